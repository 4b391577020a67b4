/*
 * Renders lost-and-found rows with title, formatted publish time and a left marker image.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.LostAndFound;
import com.mellelia.app.util.FormatUtil;
import com.mellelia.app.util.ViewUtil;

public class LostListAdapter extends
		AbstractSimpleListAdapter<LostAndFound> {

	public LostListAdapter(Context context, int resource) {

		super(context, resource);
	}

	@Override
	public View renderView(int pos, LostAndFound item, View view) {

		ViewUtil.find(view, R.id.title, TextView.class)
				.setText(item.getTitle());

		ViewUtil.find(view, R.id.publishTime, TextView.class).setText(
				FormatUtil.formatForTitle(item.getPublishTime()));

		// The marker is gray when ViewUtil.check returns true for the item id and green otherwise.
		// Both branches set the image, so a render never keeps an earlier row's marker.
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
