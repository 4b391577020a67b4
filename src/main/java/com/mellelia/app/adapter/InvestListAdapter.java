/*
 * Renders investment info rows with title, publisher, formatted publish time and a left marker
 * image.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.InvestmentInfo;
import com.mellelia.app.util.FormatUtil;
import com.mellelia.app.util.ViewUtil;

public class InvestListAdapter extends
		AbstractSimpleListAdapter<InvestmentInfo> {

	public InvestListAdapter(Context context, int resource) {

		super(context, resource);
	}

	@Override
	public View renderView(int pos, InvestmentInfo item, View view) {

		ViewUtil.find(view, R.id.title, TextView.class)
				.setText(item.getTitle());
		
		ViewUtil.find(view, R.id.publisher, TextView.class).setText(
				item.getPublisher());

		ViewUtil.find(view, R.id.publishTime, TextView.class).setText(
				FormatUtil.formatForTitle(item.getPublishTime()));

		// The marker is gray when ViewUtil.check returns true for the item id and green otherwise.
		// Both branches set the image, so each render sets it whatever the view held before.
		if (ViewUtil.check(item.getId())) {

			ViewUtil.find(view, R.id.leftImg, ImageView.class).setImageResource(
					R.drawable.list_item_gray);
		} else {
			ViewUtil.find(view, R.id.leftImg, ImageView.class).setImageResource(
					R.drawable.list_item_green);
		}

		return view;
	}

}
