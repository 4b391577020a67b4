/*
 * Fills each Tips row with its title, its publish time formatted by FormatUtil.formatForTitle, and
 * a left marker: gray when ViewUtil.check accepts the tip id, orange otherwise.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.Tips;
import com.mellelia.app.util.FormatUtil;
import com.mellelia.app.util.ViewUtil;

public class TipsListAdapter extends AbstractSimpleListAdapter<Tips>{

	public TipsListAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View renderView(int pos,Tips t, View view) {
		
		ViewUtil.find(view, 
				R.id.title, 
				TextView.class).setText(t.getTitle());
		ViewUtil.find(view, 
				R.id.publishTime, 
				TextView.class).setText(
						FormatUtil.
						formatForTitle(t.getPublishTime()));
		
		// Both branches set the marker, because a recycled row would otherwise keep the previous
		// tip's color.
		if(ViewUtil.check(t.getId())) {
			ViewUtil.find(view, 
					R.id.leftImg, 
					ImageView.class).setImageResource(
					R.drawable.list_item_gray);
		} else {
			ViewUtil.find(view, 
					R.id.leftImg, 
					ImageView.class).setImageResource(
					R.drawable.list_item_orange);
		}
		return view;
	}

}
