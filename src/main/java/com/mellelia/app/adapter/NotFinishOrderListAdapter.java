/*
 * Renders one row per unfinished user order, showing the paid amount, the recharged cash and
 * coins, the pay date and time, a status text and a refund button. Each renderView call first
 * binds the annotated fields to that row's views, resets the button to disabled, and then applies
 * the order status and after it the refund status. Later steps can overwrite earlier ones.
 * Pressing an enabled button sends the row's order number to the handler given at construction.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mellelia.app.R;
import com.mellelia.app.enums.OrderStatus;
import com.mellelia.app.enums.RefundStatus;
import com.mellelia.app.model.UserOrders;
import com.mellelia.app.util.AppUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *未完成订单界面适配器
 */
public class NotFinishOrderListAdapter extends AbstractSimpleListAdapter<UserOrders> {
    /**
     * Both formatters are static and shared by all rows: a two-digit year with month and day, and
     * a 24-hour hour with minutes.
     */
    private static final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy-MM-dd");
    private static final SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
    /**
     * Always prints two decimals, so a payAmount of 1999 shows as 19.99 after the division by 100
     * below.
     */
    private static DecimalFormat df4=new DecimalFormat("###0.00");
    /**
     * Receives the what=1 message with an order number when a row's refund button is clicked.
     */
    Handler  clickHandler;
    /**
     * These fields point at the views of the row bound most recently, so they are only valid
     * within the current renderView call.
     */
    @Bind(R.id.cash)
    TextView cash;
    @Bind(R.id.plusTv)
    TextView plusTv;
    @Bind(R.id.coins)
    TextView coins;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.date)
    TextView date;
    @Bind(R.id.time)
    TextView time;
    @Bind(R.id.status)
    TextView status;
    @Bind(R.id.btn)
    Button btn;
    @Bind(R.id.bgLi)
    LinearLayout bgLi;
    public NotFinishOrderListAdapter(Context context, int resource, Handler clickHandler) {
        super(context, resource);
        this.clickHandler = clickHandler;
    }

    @Override
    public View renderView(int pos, UserOrders orders, View view) {
        // Binding first makes every field below refer to this row's views rather than those of the
        // previous row.
        ButterKnife.bind(this, view);
        //奇偶两行背景色不一样
        if (pos%2==0) {
            bgLi.setBackgroundColor(view.getResources().getColor(R.color.order_gray));
        }else {
            bgLi.setBackgroundColor(view.getResources().getColor(R.color.order_white));
        }
        // The listener holds the position, not the order, and looks the order up in the list at
        // click time.
        MyListener listener = new MyListener(pos);

        //标题：支付金额
        title.setText(df4.format(orders.getPayAmount() / (float) 100));
        // All three are shown first; the checks below hide the ones whose amount is zero.
        cash.setVisibility(View.VISIBLE);
        plusTv.setVisibility(View.VISIBLE);
        coins.setVisibility(View.VISIBLE);

        // Disabled is the default; only the order status cases paid, waitToWrite and
        // waitToComplete enable the button.
        btn.setEnabled(false);
        btn.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.refund_btn_unable));
        //有充值金额
        if (orders.getCash() != 0) {
            cash.setText("￥" + AppUtil.formatIntToDouble(orders.getCash()));
            cash.setVisibility(View.VISIBLE);
        } else {
            plusTv.setVisibility(View.GONE);
            cash.setVisibility(View.GONE);
        }
        //有消耗乐币
        if (orders.getConsumptionCoin() != 0) {
            coins.setText(orders.getConsumptionCoin() + "");
            coins.setVisibility(View.VISIBLE);
        } else {
            plusTv.setVisibility(View.GONE);
            coins.setVisibility(View.GONE);
        }

        //充值时间：年-月-日 与 时:分
        Date payOrderTime = orders.getPayOrderTime();
        // With no pay time, the date and time views keep whatever text they already had.
        if (payOrderTime != null) {
            date.setText(simpleDateFormat.format(payOrderTime));
            time.setText(simpleDateFormat2.format(payOrderTime));
        }
        //退款单状态
        OrderStatus orderStatus = orders.getOrderStatus();
        RefundStatus dealStatus = orders.getRefundStatus();

        // With neither status, the status text is cleared and the button stays disabled, its
        // visibility unchanged.
        if (orderStatus == null && dealStatus == null) {
            status.setText("");
        } else {
            if (orderStatus != null) {
                //红色可以点
                switch (orderStatus) {
                    case paid:
                    case waitToWrite:
                    case waitToComplete:
                        status.setTextColor(Color.parseColor("#EA5656"));
                        btn.setVisibility(View.VISIBLE);
                        btn.setOnClickListener(listener);
                        btn.setEnabled(true);
                        btn.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.refund_btn_unselect));
                        status.setText("充值失败");
                        break;
                    case refunded:
                        status.setTextColor(Color.parseColor("#3BBE1C"));
                        status.setText("退款成功");
                        btn.setVisibility(View.INVISIBLE);
                        break;
                    default:
                        status.setText("");
                        btn.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            // Checked after the order status, so the refund status wins. For an order that is paid
            // and also refunding, the button is first enabled with red text and then disabled
            // again with gray text.
            if (dealStatus != null) {
                switch (dealStatus) {
                    case failToRefund:
                    case waitToDeal:
                    case refundToAlipay:
                    case refunding:
                        //灰色不可点
                        status.setTextColor(Color.parseColor("#797979"));
                        status.setText("客服处理中");
                        btn.setVisibility(View.VISIBLE);
                        btn.setEnabled(false);
                        btn.setBackgroundDrawable(view.getResources().getDrawable(R.drawable.refund_btn_unable));
                        break;
                    case refundSuccess:
                        status.setTextColor(Color.parseColor("#3BBE1C"));
                        status.setText("退款成功");
                        btn.setVisibility(View.INVISIBLE);
                        break;
                    // Any other refund status leaves what the order status switch set.
                    default:
                        break;
                }
            }
        }


        return view;
    }
    /**
     * 申请退款事件-listView的button点击事件
     */
    private class MyListener implements View.OnClickListener{
        String id;
         int mPosition;

        public MyListener(int inPosition){
            mPosition=inPosition;
        }

        @Override
        public void onClick(View v) {
            // Sends what=1 with the order number under the key "userOrders"; the stored position
            // must still index the adapter's list when the button is pressed.
            Message msg = new Message();
            Bundle bundle = new Bundle();
            bundle.putString("userOrders", list.get(mPosition).getOrderNum());
            msg.setData(bundle);
            msg.what = 1;
            clickHandler.sendMessage(msg);
        }
    }

}
