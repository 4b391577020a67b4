/*
 * Renders card log rows with the time, a recharge or spending label, and a colored amount, shading
 * odd rows.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.ReadCardDetailLog;
import com.mellelia.app.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CardLogListAdapter extends AbstractSimpleListAdapter<ReadCardDetailLog> {
    public CardLogListAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View renderView(int pos, ReadCardDetailLog log, View view) {
        Date date = log.getLogTime();
        // A new formatter is made for each row and uses the default locale and time zone.
        SimpleDateFormat myFmt = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
        ViewUtil.find(view, R.id.time, TextView.class).setText(myFmt.format(date));

        // Type 2 is shown as a recharge with a green plus sign; every other type is shown as
        // spending in red, with the money value printed as returned.
        if (log.getType() == 2) {
            ViewUtil.find(view, R.id.type, TextView.class).setText("充值");
            ViewUtil.find(view, R.id.money, TextView.class).setText(Html.fromHtml("<font color='#439C12'>+" + log.getMoney() + "</font>元"));
        } else {
            ViewUtil.find(view, R.id.type, TextView.class).setText("消费");
            ViewUtil.find(view, R.id.money, TextView.class).setText(Html.fromHtml("<font color='#DF2500'>" + log.getMoney() + "</font>元"));
        }
        // Positions 1, 3, 5 and so on get the light gray background.
        if (pos % 2 == 1) {
            view.setBackgroundColor(view.getResources().getColor(R.color.light_gray));
        }
        return view;
    }

}
