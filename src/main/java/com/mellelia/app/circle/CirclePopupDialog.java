/*
 * CirclePopupDialog is a dialog for a chosen metro site. It opens CircleDetailAct on the store tab
 * or the coupon tab, or opens NaviDetailAct for exit details, and two further buttons only dismiss
 * it. Each navigation button sends curSite when it is clicked, so setCurSite must be called before
 * the user can press one.
 */
package com.mellelia.app.circle;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.Site;
import com.mellelia.app.navi.NaviDetailAct;
import com.mellelia.app.util.ViewUtil;

public class CirclePopupDialog extends Dialog {

	private Site curSite;

	public CirclePopupDialog(Context context) {
		super(context, R.style.popDialog);
		setContentView(R.layout.pop_diag_circle);

		// isCoupon false makes CircleDetailAct open on the store tab.
		ViewUtil.find(this, R.id.storeBtn, Button.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CircleDetailAct.class);
				intent.putExtra("site", curSite);
				intent.putExtra("isCoupon", false);
				// The dialog is dismissed before the new activity starts, and curSite is still
				// read in this listener.
				dismiss();
				getContext().startActivity(intent);
			}
		});

		// isCoupon true makes CircleDetailAct open on the coupon tab.
		ViewUtil.find(this, R.id.couponBtn, Button.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getContext(), CircleDetailAct.class);
				intent.putExtra("site", curSite);
				intent.putExtra("isCoupon", true);
				dismiss();
				getContext().startActivity(intent);
			}
		});

		ViewUtil.find(this, R.id.exitTxtBtn, Button.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the navigation detail screen with isExit set to true.
				Intent intent = new Intent(getContext(), NaviDetailAct.class);
				intent.putExtra("site", curSite);
				intent.putExtra("isExit", true);
				dismiss();
				getContext().startActivity(intent);
			}
		});
		ViewUtil.find(this, R.id.shutDownBtn, Button.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		ViewUtil.find(this, R.id.closeBtn, ImageView.class).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Stores the site for the buttons, fills the title component, and renders the first and last
	 * train information as HTML.
	 */
	public void setCurSite(Site s) {
		curSite = s;
		ViewUtil.initSiteNameComponent(ViewUtil.find(this, R.id.siteTitle, View.class), curSite);
		ViewUtil.find(this, R.id.siteTime, TextView.class).setText(Html.fromHtml(curSite.getFirstLastTrainsInfo()));
	}
}
