/*
 * Renders one ranking row with its rank number, total points, nickname and mobile number. The
 * color of the rank badge and of the points text is chosen from the rank band.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.ViewUtil;

public class PointsRankListAdapter extends AbstractSimpleListAdapter<SignupUser> {

	public PointsRankListAdapter(Context context, int resource) {
		super(context, resource);
	}

	@Override
	public View renderView(int pos0, SignupUser n, View view) {
		// Ranks are shown from 1, so the row at list position 0 reads "1".
		int pos = pos0 + 1;
		ViewUtil.find(view, R.id.rankNumber, TextView.class).setText(String.valueOf(pos));
		
		// Bands: ranks 1 to 5 red, 6 to 7 orange, 8 to 9 green, 10 and above blue. The row at
		// position 6 has rank 7 and is orange.
		if (pos >= 0 && pos <= 5) {
			ViewUtil.find(view, R.id.rankNumber, TextView.class).setBackgroundResource(R.drawable.list_item_rank_red);
			ViewUtil.find(view, R.id.usablePoints, TextView.class).setTextColor(view.getResources().getColor(R.color.list_rank_red));
		} else if (pos > 5 && pos <= 7) {
			ViewUtil.find(view, R.id.rankNumber, TextView.class).setBackgroundResource(R.drawable.list_item_rank_orange);
			ViewUtil.find(view, R.id.usablePoints, TextView.class).setTextColor(view.getResources().getColor(R.color.list_rank_orange));
		} else if (pos > 7 && pos <= 9) {
			ViewUtil.find(view, R.id.rankNumber, TextView.class).setBackgroundResource(R.drawable.list_item_rank_green);
			ViewUtil.find(view, R.id.usablePoints, TextView.class).setTextColor(view.getResources().getColor(R.color.list_rank_green));
		} else {
			ViewUtil.find(view, R.id.rankNumber, TextView.class).setBackgroundResource(R.drawable.list_item_rank_blue);
			ViewUtil.find(view, R.id.usablePoints, TextView.class).setTextColor(view.getResources().getColor(R.color.list_rank_blue));
		}
		
		// Marks the row view itself as not clickable on every render.
		view.setClickable(false);
		// Points are shown with String.valueOf on getTotalPoints, while the view is named
		// usablePoints.
		ViewUtil.find(view, R.id.usablePoints, TextView.class).setText(String.valueOf(n.getTotalPoints()));
		ViewUtil.find(view, R.id.nickname, TextView.class).setText(n.getNickname());
		ViewUtil.find(view, R.id.mobileNumber, TextView.class).setText(n.getMobile());
		
		return view;
	}

}
