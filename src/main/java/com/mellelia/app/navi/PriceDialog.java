/*
 * Dialog for picking a station for the fare query. A left list shows every line from the database,
 * and a right list shows the stations of the selected line. Tapping a station passes it to the
 * listener given to the constructor and closes the dialog. The lists are built in onCreate, which
 * starts with the first line's stations, and onSucceeded is the single place the right list is
 * refilled.
 */
package com.mellelia.app.navi;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.mellelia.app.R;
import com.mellelia.app.adapter.NaviPriceListLeftAdapter;
import com.mellelia.app.adapter.PriceInquireAdapter;
import com.mellelia.app.model.Line;
import com.mellelia.app.model.Site;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.MetroMapUtil;

import java.util.List;

public class PriceDialog extends Dialog implements SiteSelectionListener {

    private ImageView closeBtn;

    private ListView listView = null;
    private ListView listViewLeft = null;
    private NaviPriceListLeftAdapter listLeftAdapter = null;
    private PriceInquireAdapter priceModel = null;

    private SiteSelectionListener siteSelectionListener;

    /**
     * With this constructor no listener is set, so tapping a station only closes the dialog.
     */
    public PriceDialog(Context context) {
        super(context, R.style.popDialog);
    }

    public PriceDialog(Context context, SiteSelectionListener siteSelectionListener) {
        super(context, R.style.popDialog);
        this.siteSelectionListener = siteSelectionListener;
    }

    /**
     * Stations of the line currently shown in the right list, replaced each time a line is chosen.
     */
    private List<Site> sites;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.price_inquiry_dialog);
        // At least one line must exist in the database, since lines.get(0) below throws on an
        // empty list.
        final List<Line> lines = AppUtil.getDBHelper().getAllLines();
        closeBtn = (ImageView) findViewById(R.id.closeBtn);
        priceModel = new PriceInquireAdapter(getContext(), R.layout.cell_site_list);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(priceModel);
        listViewLeft = (ListView) findViewById(R.id.list_left_);
        listLeftAdapter = new NaviPriceListLeftAdapter(getContext(), R.layout.left_list_item);
        listLeftAdapter.appendLast(lines);
        listViewLeft.setAdapter(listLeftAdapter);

        //默认第一条线路
        sites = MetroMapUtil.getSitesByLineId(lines.get(0).getId());
        onSucceeded(sites);
        listViewLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Line line = (Line) listLeftAdapter.getItem(position);

                // Only line ids "1" to "4" reload the station list and move the left-side
                // highlight; a tap on any other line changes nothing. Each case reads
                // lines.get(position) from the same list the left adapter was filled from.
                switch (line.getId()) {
                    case "1":
                        sites = MetroMapUtil.getSitesByLineId(lines.get(position).getId());
                        onSucceeded(sites);
                        listLeftAdapter.setSelectedIndex(position);
                        break;
                    case "2":
                        sites = MetroMapUtil.getSitesByLineId(lines.get(position).getId());
                        onSucceeded(sites);
                        listLeftAdapter.setSelectedIndex(position);
                        break;
                    case "3":
                        sites = MetroMapUtil.getSitesByLineId(lines.get(position).getId());
                        onSucceeded(sites);
                        listLeftAdapter.setSelectedIndex(position);
                        break;
                    case "4":
                        sites = MetroMapUtil.getSitesByLineId(lines.get(position).getId());
                        onSucceeded(sites);
                        listLeftAdapter.setSelectedIndex(position);
                        break;
                    default:
                        break;
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Site site = (Site) priceModel.getItem(position);
                //回调选中的站点后关闭弹窗
                if (siteSelectionListener != null) {
                    // The listener is called before dismiss, so it receives the choice while the
                    // dialog is still open.
                    siteSelectionListener.onSiteSelected(site);
                }
                PriceDialog.this.dismiss();
            }
        });
        //关闭弹窗
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PriceDialog.this.dismiss();
            }
        });

    }

    public void onSucceeded(List<Site> sites) {
        // An empty list keeps the previous stations on screen. Otherwise the adapter is cleared
        // when it already has rows and then refilled, so old and new stations never mix.
        if (!sites.isEmpty()) {
            if (priceModel.isEmpty()) {
                priceModel.appendLast(sites);
            } else {
                priceModel.clear();
                priceModel.appendLast(sites);
            }
        }
    }

    @Override
    public void onSiteSelected(Site site) {

    }

}
