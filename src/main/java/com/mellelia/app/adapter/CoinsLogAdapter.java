/*
 * Renders coin log rows. Each render binds the row's views into the adapter's fields with
 * ButterKnife, then sets alternating backgrounds, date and time, the signed coin count, the source
 * type and an optional order number.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mitavio.util.StringUtil;
import com.mellelia.app.R;
import com.mellelia.app.enums.CoinLogOperateType;
import com.mellelia.app.model.CoinLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CoinsLogAdapter extends AbstractSimpleListAdapter<CoinLog> {

    /**
     * Two-digit year, month and day; simpleDateFormat2 gives hours and minutes. Both are shared by
     * every instance.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");
    private static final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");

    /**
     * These fields point at the views of the row currently being rendered and are overwritten on
     * each renderView call.
     */
    @Bind(R.id.date)
    TextView date;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.number)
    TextView numberTv;
    @Bind(R.id.type)
    TextView type;
    @Bind(R.id.orderNum)
    TextView orderNum;
    @Bind(R.id.bgLi)
    LinearLayout bgLi;

    public CoinsLogAdapter(Context context, int resource) {
        super(context, resource);
    }

    @Override
    public View renderView(int pos, CoinLog coinLog, View view) {
        // Binding the adapter itself to the row must come before any use of the fields below.
        ButterKnife.bind(this, view);
        
        // Both branches set a color, so a recycled row always gets the color that matches its new
        // position: even rows gray, odd rows white.
        if(pos%2==0){
            bgLi.setBackgroundColor(view.getResources().getColor(R.color.order_gray));
        }else{
            bgLi.setBackgroundColor(view.getResources().getColor(R.color.order_white));
        }
        
        Date payOrderTime = coinLog.getLogDate();
        if (payOrderTime != null) {
            date.setText(simpleDateFormat.format(payOrderTime));
            time.setText(simpleDateFormat2.format(payOrderTime));
        }else{
            // Empty text clears a date left over from a recycled row.
            date.setText("");
            time.setText("");
        }
        
        int number = coinLog.getCoins();
        CoinLogOperateType coinLogOperateType = coinLog.getOperateType();
        String operate = "";
        
        // add gives "+" in green and reduce gives "-" in red; any other value leaves the sign
        // empty and the color unchanged. Example: add with 50 coins shows "+50".
        if (coinLogOperateType != null) {
            switch (coinLogOperateType) {
                case add:
                    operate="+";
                    numberTv.setTextColor(Color.parseColor("#0F9E07"));
                    break;
                case reduce:
                    operate="-";
                    numberTv.setTextColor(Color.parseColor("#D81010"));
                    break;
            }
            
            numberTv.setText(operate+number);
        }else{
            // A null operate type shows the bare number with no sign.
            numberTv.setText(""+number);
        }
        
        if (coinLog.getSourceType() != null) {
            type.setText(coinLog.getSourceType().toString());
        }

        // The order number is shown with its label only when it is non-empty; otherwise the view
        // is hidden and cleared.
        if (!StringUtil.isEmpty(coinLog.getOrderNum())) {
            orderNum.setVisibility(View.VISIBLE);
            orderNum.setText("订单号:"+coinLog.getOrderNum());
        }else{
            orderNum.setVisibility(View.GONE);
            orderNum.setText("");
        }
        return view;
    }

}
