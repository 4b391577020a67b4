/*
 * Shows the card bill screen: it loads the layout and title bar, attaches a WHTBillListAdapter to
 * the list view, then fills the adapter with one hard-coded WHTBill added three times.
 */
package com.mellelia.app.wuhantong;

import android.os.Bundle;
import android.widget.ListView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.adapter.WHTBillListAdapter;
import com.mellelia.app.common.WHTBill;
import com.mellelia.app.util.ViewUtil;

import java.util.Date;

public class WHTBillAct extends BaseActivity {

    private ListView listView;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wht_bill_act);
        ViewUtil.initCommonTitleBar(this, R.string.card_bill, R.color.gray_btn, null, 0);
        listView = ViewUtil.find(this, R.id.listView, ListView.class);
        // Each row is inflated from cell_bill_item; the adapter is attached before items are
        // added, so the list fills from whatever the adapter holds.
        WHTBillListAdapter adapter = new WHTBillListAdapter(this, R.layout.cell_bill_item);
        listView.setAdapter(adapter);

        WHTBill bill = new WHTBill();
        bill.setId("sdfa");
        bill.setCardNum("9898989898");
        bill.setDate(new Date());
        bill.setMoney(20);
        bill.setType(WHTBill.Type.notWrite);
        // One bill object is added three times, so all three rows share one instance and any
        // change to it shows in every row.
        adapter.add(bill);
        adapter.add(bill);
        adapter.add(bill);
    }
}
