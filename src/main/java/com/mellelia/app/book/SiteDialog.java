package com.mellelia.app.book;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.mellelia.app.R;
import com.mellelia.app.adapter.PriceInquireAdapter;
import com.mellelia.app.model.Site;
import com.mellelia.app.navi.SiteSelectionListener;
import com.mellelia.app.util.MetroMapUtil;

import java.util.List;

public class SiteDialog extends Dialog implements SiteSelectionListener {
    private ListView listView = null;
    private PriceInquireAdapter priceModel = null;
    private RadioButton line1;
    private RadioButton line2;
    private RadioButton line4;
    private ImageView closeBtn;
    private List<Site> sites;
    private Site site;
    private SiteSelectionListener siteSelectionListener;

    public SiteDialog(Context context) {
        super(context, R.style.popDialog);
    }

    public SiteDialog(Context context, SiteSelectionListener siteSelectionListener) {
        super(context, R.style.popDialog);
        this.siteSelectionListener = siteSelectionListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.site_check_dialog);
        line4 = (RadioButton) findViewById(R.id.line4Btn);
        closeBtn = (ImageView) findViewById(R.id.closeBtn);
        priceModel = new PriceInquireAdapter(getContext(), R.layout.cell_site_list);
        listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(priceModel);
        sites = MetroMapUtil.getSitesByLineId("4");
        onSucceeded(sites);
        line4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                line4.setChecked(true);
                sites = MetroMapUtil.getSitesByLineId("4");
                onSucceeded(sites);
            }
        });
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SiteDialog.this.dismiss();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the adapter directly, since no header or footer is added to
                // this list.
                Site site = (Site) priceModel.getItem(position);
                siteSelectionListener.onSiteSelected(site);
                SiteDialog.this.dismiss();
            }
        });
    }

    /**
     * Required by SiteSelectionListener; the dialog itself ignores selections.
     */
    @Override
    public void onSiteSelected(Site site) {

    }

    /**
     * With a non-empty list the adapter ends up holding exactly these sites, whatever it held
     * before; an empty list leaves it unchanged.
     */
    public void onSucceeded(List<Site> sites) {
        if (!sites.isEmpty()) {
            if (priceModel.isEmpty()) {
                priceModel.appendLast(sites);
            }
            priceModel.clear();
            priceModel.appendLast(sites);
        }
    }
}
