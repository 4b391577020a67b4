/*
 * Renders each ReadCardDetailLog row with its log time as yyyy-MM-dd HH:mm and an amount labeled
 * by type. Type 2 shows as a top-up (充值) with a + sign and the add background; every other type
 * shows as spending (消费) with the reduce background. Both pass the amount through
 * AppUtil.formatIntToDouble and color the money text white.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.ReadCardDetailLog;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WHTLogListAdapter
	extends AbstractSimpleListAdapter<ReadCardDetailLog> {

	public WHTLogListAdapter(Context context, int resource) {
		super(context, resource);
	}

	public View renderView(int pos,ReadCardDetailLog n, View view) {
		//设置元素的值
		Date date = n.getLogTime();
		// A new formatter is built for each row, so no formatter state is shared between calls.
		SimpleDateFormat myFmt = new SimpleDateFormat("yyyy-MM-dd HH:mm"); 
		ViewUtil.find(view, 
				R.id.time, 
				TextView.class).setText(
				myFmt.format(date));
		
		// Every view is set in both branches, so a recycled row never keeps the other type's label
		// or background.
		if(n.getType() == 2){
			ViewUtil.find(view, 
					R.id.type, 
					TextView.class).setText("充值");
			ViewUtil.find(view, 
					R.id.money, 
					TextView.class).setText("+"+AppUtil.formatIntToDouble(n.getMoney()));
			ViewUtil.find(view, 
					R.id.money, 
					TextView.class).setTextColor(view.getResources().getColor(R.color.white));
			
			ViewUtil.find(view, 
					R.id.numberBg, 
					RelativeLayout.class).setBackgroundDrawable(view.getResources().getDrawable(R.drawable.wht_item_numbg_add));
		}else{
			ViewUtil.find(view, 
					R.id.type, 
					TextView.class).setText("消费");
			ViewUtil.find(view, 
					R.id.money, 
					TextView.class).setText(""+AppUtil.formatIntToDouble(n.getMoney()));
			ViewUtil.find(view, 
					R.id.money, 
					TextView.class).setTextColor(view.getResources().getColor(R.color.white));
			ViewUtil.find(view, 
					R.id.numberBg, 
					RelativeLayout.class).setBackgroundDrawable(view.getResources().getDrawable(R.drawable.wht_item_numbg_reduce));
		}
		
		return view;
	}

}
