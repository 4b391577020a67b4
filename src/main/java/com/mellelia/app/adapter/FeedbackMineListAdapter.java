/*
 * Renders the current user's own feedback rows with modify time, description, and a reply block
 * that is shown only when reply text exists.
 */
package com.mellelia.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.R;
import com.mellelia.app.model.Feedback;
import com.mellelia.app.util.FormatUtil;
import com.mellelia.app.util.ViewUtil;

public class FeedbackMineListAdapter extends AbstractSimpleListAdapter<Feedback> {

	public FeedbackMineListAdapter(Context context, int resource) {

		super(context, resource);
	}

	@Override
	public View renderView(int pos, Feedback item, View view) {

		ViewUtil.find(view, R.id.time, TextView.class).setText(
				FormatUtil.formatForTitle(item.getModifyTime()));

		ViewUtil.find(view, R.id.content, TextView.class).setText(
				item.getDescription());

		// An empty reply hides both the reply text and its divider line1; a non-empty one sets the
		// text and shows both. Both branches set visibility, so each render fixes the state
		// whatever the view showed before.
		String feedbackContent = item.getFeedbackContnet();

		if (!StringUtil.isEmpty(feedbackContent)) {

			ViewUtil.find(view, R.id.feedbackContent, TextView.class).setText(
					feedbackContent);

			ViewUtil.find(view, R.id.feedbackContent, TextView.class)
					.setVisibility(View.VISIBLE);

			ViewUtil.find(view, R.id.line1, View.class).setVisibility(
					View.VISIBLE);

		} else {
			ViewUtil.find(view, R.id.feedbackContent, TextView.class)
					.setVisibility(View.GONE);

			ViewUtil.find(view, R.id.line1, View.class).setVisibility(View.GONE);
		}

		return view;
	}

}
