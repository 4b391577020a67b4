/*
 * Renders each WinlogWrap row with the prize name, a bean-value line, an end date as yyyy-MM-dd, a
 * receive-state badge, and a marker that is gray when ViewUtil.check accepts the win-log id and
 * orange otherwise. The isRedeemed flag given at construction is only stored and reported by
 * isRedeemedMode; renderView never reads it. Each view is looked up again on every call and kept
 * in a field, so the fields always refer to the row rendered last.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.wrap.WinlogWrap;
import com.mellelia.app.util.ViewUtil;

import java.text.SimpleDateFormat;

public class PrizeListAdapter extends AbstractSimpleListAdapter<WinlogWrap> {

	private ImageView adLogo = null;
	private TextView adName = null;
	private TextView beanValue = null; // 圈豆值
	private TextView endDate = null; // 到期日期
	private ImageView getState = null; // 领取状态
	private ImageView dealState = null;
	
	private SimpleDateFormat sdf = 
		new SimpleDateFormat("yyyy-MM-dd");
	
	private boolean isRedeemed = false;
	public PrizeListAdapter(Context context, int resource,boolean isRedeemed) {
		super(context, resource);
		this.isRedeemed = isRedeemed;
	}
	
	public boolean isRedeemedMode() {
		return isRedeemed;
	}

	@Override
	public View renderView(int pos, WinlogWrap value, View view) {
		adLogo = ViewUtil.find(view,
				R.id.ad_logo,
				ImageView.class);
		adName = ViewUtil.find(view,
				R.id.prize_name,
				TextView.class);
		beanValue = ViewUtil.find(view,
				R.id.bean_value,
				TextView.class);
		endDate = ViewUtil.find(view,
				R.id.end_date,
				TextView.class);
		getState = ViewUtil.find(view,
				R.id.get_state,
				ImageView.class);
		dealState = ViewUtil.find(view, 
				R.id.is_deal, 
				ImageView.class);
		
		adName.setText(value.getPrizeName());

		// For example, a worth of 20 gives 可兑换20圈豆; zero or a negative worth gives the fixed
		// not-exchangeable text.
		if(value.getWorthCoin() > 0) {
			beanValue.setText("可兑换"+value.getWorthCoin()+"圈豆");
		} else {
			beanValue.setText("不可兑换圈豆");
		}

		// Any failure while formatting, such as a null end time, is printed and swallowed, and
		// endDate then keeps whatever text the recycled row had.
		try {
			  endDate.setText("截止日期："+sdf.format(value.getEndTime()));
		} catch(Throwable t) {
			t.printStackTrace();
		}

		// The badge is cleared to an empty drawable first; any state other than received, redeemed
		// or expired falls to the default branch and hides it.
		getState.setImageDrawable(view.getResources().getDrawable( R.drawable.null_image));
		switch(value.getReceiveState()) {
			default: {
				getState.setVisibility(View.GONE);
				break;
			}
			case received: {
				getState.setVisibility(View.VISIBLE);
				getState.setImageResource(R.drawable.got);
				break;
			}
			case redeemed: {
				getState.setVisibility(View.VISIBLE);
				getState.setImageResource(R.drawable.exchanged);
				break;
			}
			case expired: {
				getState.setVisibility(View.VISIBLE);
				getState.setImageResource(R.drawable.past_due);
				break;
			}
		}
		
		if(ViewUtil.check(value.getWinLogId())) {
			dealState.setImageResource(R.drawable.list_item_gray);
		} else {
			dealState.setImageResource(R.drawable.list_item_orange);
		}

		return view;
	}

	
	
}
