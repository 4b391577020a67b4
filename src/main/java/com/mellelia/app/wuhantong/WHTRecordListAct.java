/*
 * Shows the card's read log: it takes a list of ReadCardDetailLog entries from the launching
 * intent under "cardlogSaved" and hands it to a WHTLogListAdapter, or shows a toast when there is
 * nothing to list.
 */
package com.mellelia.app.wuhantong;

import android.os.Bundle;
import android.widget.ListView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.adapter.WHTLogListAdapter;
import com.mellelia.app.model.ReadCardDetailLog;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class WHTRecordListAct extends BaseActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wht_record_list);
        ViewUtil.initCommonTitleBar(this, R.string.card_record, R.color.card, null, 0);

        ListView listView = ViewUtil.find(this, R.id.listView, ListView.class);

        WHTLogListAdapter adapter = new WHTLogListAdapter(this, R.layout.cell_wht_log_item);
        listView.setAdapter(adapter);

        // The caller must store the extra as a Serializable List; the element type is not checked
        // by this cast.
        List<ReadCardDetailLog> list = (List<ReadCardDetailLog>) getIntent().getSerializableExtra("cardlogSaved");
        // The null check comes first so that a missing extra shows the toast instead of throwing
        // on size().
        if (null == list || list.size() == 0)
            ViewUtil.showToast("暂无记录");
        else
            adapter.setList(list);
    }
}
