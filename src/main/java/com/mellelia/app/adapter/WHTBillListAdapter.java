/*
 * Renders each WHTBill row with its amount prefixed by +, the card number, the date, and an action
 * button whose background is gray for Type.done bills and blue otherwise. Each render attaches a
 * new MyListener to the button, which replaces the listener a recycled row had. A click only shows
 * a toast. Rows alternate light gray and white backgrounds by position parity.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.common.WHTBill;
import com.mellelia.app.util.FormatUtil;
import com.mellelia.app.util.ViewUtil;

public class WHTBillListAdapter extends AbstractSimpleListAdapter<WHTBill> {
	
    public WHTBillListAdapter(Context context, int resource) {
		super(context, resource);
	}
    
    /**
     * Keeps the row position it was built with; onClick uses neither that position nor the id
     * field.
     */
    private class MyListener implements View.OnClickListener {		
		int mPosition;
		String id;
		public MyListener(int inPosition) {
			mPosition = inPosition;
		}
		public void onClick(View v) {
			ViewUtil.showToast("进入写卡过程");
		}
	}
    
	public View renderView(int pos,WHTBill whtBill, View view) {
		MyListener myListener = new MyListener(pos);
		//设置元素的值
		ViewUtil.find(view, 
				R.id.money, 
				TextView.class).setText("+"+whtBill.getMoney());
		
		ViewUtil.find(view, 
				R.id.cardNum, 
				TextView.class).setText("卡号："+whtBill.getCardNum());
		
		ViewUtil.find(view, 
				R.id.time, 
				TextView.class).setText(
				FormatUtil.formatOnlyDate(
						whtBill.getDate()));
		
		//设置按钮
		if(WHTBill.Type.done ==
			whtBill.getType()) {
			ViewUtil.find(view, R.id.btn, 
					Button.class).setBackgroundDrawable(
							view.getResources().
							getDrawable(R.drawable.
							common_gray_btn));
		} else {
			ViewUtil.find(view, R.id.btn, 
					Button.class).setBackgroundDrawable(
							view.getResources().
							getDrawable(R.drawable.
							common_blue_btn));
		}
	
		ViewUtil.find(view, R.id.btn,
				Button.class).setOnClickListener(myListener);
		//设置标签背景
		if (pos % 2 == 1){
			view.setBackgroundColor(view.getResources().getColor(R.color.light_gray));
		}else{
			view.setBackgroundColor(view.getResources().getColor(R.color.white));
		}
		
		return view;
	}
	
}
