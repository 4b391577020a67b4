/*
 * Renders each search result with a title, formatted publish time and a left marker image, in the
 * same way as LostListAdapter.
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

/**
 * 失物招领搜索的adapter
 * 
 */
public class LostSearchAdapter extends
		AbstractSimpleListAdapter<LostAndFound> {

	public LostSearchAdapter(Context context, int resource) {

		super(context, resource);
	}

	@Override
	public View renderView(int pos, LostAndFound item, View view) {

		ViewUtil.find(view, R.id.title, TextView.class)
				.setText(item.getTitle());

		ViewUtil.find(view, R.id.publishTime, TextView.class).setText(
				FormatUtil.formatForTitle(item.getPublishTime()));


		// ViewUtil.check on the item id picks the marker: true gives the gray image and false the
		// green one. Each render sets the image in one branch or the other.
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
