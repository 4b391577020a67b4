/*
 * Renders one points rule with its title and point value, and a gray or orange marker chosen by
 * ViewUtil.check on the rule id's enum name.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.PointsRule;
import com.mellelia.app.util.ViewUtil;

public class PointsRuleListAdapter extends AbstractSimpleListAdapter<PointsRule> {

	public PointsRuleListAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View renderView(int pos, PointsRule n, View view) {
		ViewUtil.find(view, R.id.title, TextView.class).setText(n.getTitle());
		// Integer.toString means getPoints must return a non-null value; a null would fail when
		// unboxed.
		ViewUtil.find(view, R.id.points, TextView.class).setText(Integer.toString(n.getPoints()));
		
		// The enum constant's name is the key passed to check; true gives a gray marker, false an
		// orange one.
		if (ViewUtil.check(n.getId().name())) {
			ViewUtil.find(view, R.id.leftImg, ImageView.class).setImageResource(R.drawable.list_item_gray);
		} else {
			ViewUtil.find(view, R.id.leftImg, ImageView.class).setImageResource(R.drawable.list_item_orange);
		}
		return view;
	}

}
