/*
 * BusinessCirclePopupDialog is a dialog in the popDialog style that shows a business circle's name
 * and description, and its close icon dismisses it.
 */
package com.mellelia.app.circle;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.R;
import com.mellelia.app.model.BusinessCircle;
import com.mellelia.app.util.FormatUtil;
import com.mellelia.app.util.ViewUtil;

public class BusinessCirclePopupDialog extends Dialog {

	public BusinessCirclePopupDialog(Context context) {
		super(context, R.style.popDialog);
		setContentView(R.layout.pop_diag_business_circle);
		
		ViewUtil.find(this, R.id.closeBtn, ImageView.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * The name is unescaped before it is shown. An empty description shows a fixed placeholder
	 * text. Any other description is unescaped and then rendered as HTML.
	 */
	public void setCurCircle(BusinessCircle c) {
		ViewUtil.find(this, R.id.title, TextView.class).setText(FormatUtil.unescape(c.getName()));
		if(StringUtil.isEmpty(c.getDescription())){
			ViewUtil.find(this, R.id.circleInfo, TextView.class).setText("无");
		}else{
			ViewUtil.find(this, R.id.circleInfo, TextView.class).setText(Html.fromHtml(FormatUtil.unescape(c.getDescription())));
		}
		
	}
}
