/*
 * Renders each notice's title, publisher and formatted publish time, plus a colored marker image
 * on the left. The marker's color depends on the notice type and on ViewUtil.check for the notice
 * id.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.enums.NoticeType;
import com.mellelia.app.model.Notice;
import com.mellelia.app.util.FormatUtil;
import com.mellelia.app.util.ViewUtil;

public class NoticeListAdapter extends AbstractSimpleListAdapter<Notice> {

	public NoticeListAdapter(Context context, int resource) {
		super(context, resource);
	}

	/**
	 * Defaults to false when the two-argument constructor is used; the three-argument one sets it,
	 * and isUgentMode reports it.
	 */
	private boolean isUgent = false;
	public NoticeListAdapter(Context context, int resource, boolean isUgent) {
		super(context, resource);
		this.isUgent = isUgent;
	}

	public boolean isUgentMode() {
		return isUgent;
	}

	@Override
	public View renderView(int pos, Notice n, View view) {
		ViewUtil.find(view, R.id.title, TextView.class).setText(n.getTitle());
		ViewUtil.find(view, R.id.publisher, TextView.class).setText(n.getPublisher());
		ViewUtil.find(view, R.id.publishTime, TextView.class).setText(
				FormatUtil.formatForTitle(n.getPublishTime()));
		
		// When ViewUtil.check returns true for the id, the marker is gray whatever the type;
		// otherwise emergency notices get red and all others green.
		if (n.getType() == NoticeType.emergency) {
			if (ViewUtil.check(n.getId())) {
				ViewUtil.find(view, R.id.leftImg, ImageView.class).setImageResource(R.drawable.list_item_gray);
			} else {
				ViewUtil.find(view, R.id.leftImg, ImageView.class).setImageResource(R.drawable.list_item_red);
			}
		} else {
			if (ViewUtil.check(n.getId())) {
				ViewUtil.find(view, R.id.leftImg, ImageView.class).setImageResource(R.drawable.list_item_gray);
			} else {
				ViewUtil.find(view, R.id.leftImg, ImageView.class).setImageResource(R.drawable.list_item_green);
			}
		}		
		return view;
	}

}
