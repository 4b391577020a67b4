/*
 * Builds a two-list browser: the left list shows every line from the local database, the right
 * list shows the sites of the chosen line, and tapping a site opens that site's book list. Both
 * click handlers read the lines list captured here, so it stays fixed for the life of the view.
 */
package com.mellelia.app.book;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mellelia.app.R;
import com.mellelia.app.adapter.NaviPriceListLeftAdapter;
import com.mellelia.app.adapter.PriceInquireAdapter;
import com.mellelia.app.consts.Params;
import com.mellelia.app.model.Line;
import com.mellelia.app.model.Site;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.MetroMapUtil;

import java.util.List;

/**
 * 图书浏览：左边选线路，右边选站点，打开该站点的图书列表
 */
public class BookBrowseFrag extends Fragment {

    private NaviPriceListLeftAdapter lineAdapter;
    private PriceInquireAdapter siteAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.book_browse_frag, container, false);
        // Left-list positions are used as indexes into this list, so the line adapter has to show
        // the lines in the same order.
        final List<Line> lines = AppUtil.getDBHelper().getAllLines();
        lineAdapter = new NaviPriceListLeftAdapter(getActivity(), R.layout.cell_book_query_left_list);
        lineAdapter.appendLast(lines);
        ListView lineList = (ListView) rootView.findViewById(R.id.list_left_);
        lineList.setAdapter(lineAdapter);
        siteAdapter = new PriceInquireAdapter(getActivity(), R.layout.cell_book_query_right_list);
        ListView siteList = (ListView) rootView.findViewById(R.id.listView);
        siteList.setAdapter(siteAdapter);
        // 默认第一条线路
        if (!lines.isEmpty()) {
            // With no lines in the database the site list stays empty and there is no line to
            // click.
            siteAdapter.setList(MetroMapUtil.getSitesByLineId(lines.get(0).getId()));
        }
        lineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the highlight and the right list change here and nothing is saved, so a
                // recreated view starts again on the first line.
                lineAdapter.setSelectedIndex(position);
                siteAdapter.setList(MetroMapUtil.getSitesByLineId(lines.get(position).getId()));
            }
        });
        siteList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Site site = siteAdapter.getItem(position);
                Intent intent = new Intent(getActivity(), BookBySiteAct.class);
                // BookBySiteAct receives the chosen site only through this id extra keyed by
                // Params.SITE_ID.
                intent.putExtra(Params.SITE_ID, site.getId());
                startActivity(intent);
            }
        });
        return rootView;
    }
}
