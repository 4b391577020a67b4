/*
 * Renders a ranked list of feedback items and lets the user add or remove a praise on each row.
 * renderView picks a rank icon from the row position, fills the text fields and praise icon from
 * the PublishFeedbackWrap, and binds a MyListener to that position. A tap asks the local database
 * helper for an existing praise. If one is found, a confirmation dialog leads to a
 * DeletePraiseAgent; if not, an AddPraiseAgent starts at once. Success callbacks change the item's
 * praise count and isZan flag and redraw the list.
 */
package com.mellelia.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.R;
import com.mellelia.app.agent.AddPraiseAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.DeletePraiseAgent;
import com.mellelia.app.common.PublishFeedbackWrap;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.FormatUtil;
import com.mellelia.app.util.ViewUtil;

public class HotFeedbackListAdapter extends
		AbstractSimpleListAdapter<PublishFeedbackWrap> {

	public HotFeedbackListAdapter(Context context, int resource) {
		super(context, resource);

	}

	@Override
	public View renderView(int pos, PublishFeedbackWrap item, View view) {

		MyListener myListener = new MyListener(pos);

		// Positions 0, 1 and 2 get the three rank icons; every later position, e.g. 3 or 10, gets
		// feed_diamond. The icon follows the row position, not any field of the item.
		switch (pos) {
		case 0:
			ViewUtil.find(view, R.id.head_icon, ImageView.class)
					.setImageDrawable(
							view.getResources().getDrawable(
									R.drawable.feed_rank1));
			break;

		case 1:
			ViewUtil.find(view, R.id.head_icon, ImageView.class)
					.setImageDrawable(
							view.getResources().getDrawable(
									R.drawable.feed_rank2));
			break;

		case 2:
			ViewUtil.find(view, R.id.head_icon, ImageView.class)
					.setImageDrawable(
							view.getResources().getDrawable(
									R.drawable.feed_rank3));
			break;

		default:
			ViewUtil.find(view, R.id.head_icon, ImageView.class)
					.setImageDrawable(
							view.getResources().getDrawable(
									R.drawable.feed_diamond));
			break;
		}

		ViewUtil.find(view, R.id.nickname, TextView.class).setText(
				item.getPublishFeedback().getNickname());

		ViewUtil.find(view, R.id.time, TextView.class).setText(
				FormatUtil.formatForTitle(item.getPublishFeedback()
						.getPublishTime()));

		// Appending "" turns the numeric count into a string, e.g. 7 becomes "7", so the
		// CharSequence overload of setText is used.
		ViewUtil.find(view, R.id.zanCountText, TextView.class).setText(
				item.getPublishFeedback().getPraiseNum() + "");

		ViewUtil.find(view, R.id.content, TextView.class).setText(
				item.getPublishFeedback().getDescription());

		// isZan chooses the filled or empty praise icon; the click callbacks flip the flag, so the
		// redraw after a successful request shows the new state.
		if (item.isZan()) {
			ViewUtil.find(view, R.id.zanBtn, ImageView.class).setImageDrawable(
					view.getResources().getDrawable(R.drawable.zan));
		} else {
			ViewUtil.find(view, R.id.zanBtn, ImageView.class).setImageDrawable(
					view.getResources().getDrawable(R.drawable.nozan));
		}

		ViewUtil.find(view, R.id.zanBtn, ImageView.class).setOnClickListener(
				myListener);

		String feedbackContent = item.getPublishFeedback().getFeedback();

		// A non-empty reply sets the text and shows both it and the divider line1; an empty one
		// hides both, so each render sets the state whatever the view showed before.
		if (!StringUtil.isEmpty(feedbackContent)) {

			ViewUtil.find(view, R.id.feedbackContent, TextView.class).setText(
					feedbackContent);

			ViewUtil.find(view, R.id.line1, View.class).setVisibility(
					View.VISIBLE);
			ViewUtil.find(view, R.id.feedbackContent, TextView.class)
					.setVisibility(View.VISIBLE);

		} else {
			ViewUtil.find(view, R.id.line1, View.class)
					.setVisibility(View.GONE);
			ViewUtil.find(view, R.id.feedbackContent, TextView.class)
					.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Handles taps on a row's praise button; mPosition is the index captured at render time and is
	 * read from the inherited list both on the tap and later in the agent callbacks.
	 */
	private class MyListener implements View.OnClickListener {

		int mPosition;

		public MyListener(int inPosition) {
			mPosition = inPosition;
		}

		@Override
		public void onClick(final View v) {

			// The lookup uses the current user id and the feedback id. A non-empty result counts
			// as an existing praise, and its value is sent to the delete request and removed
			// locally on success. Because it is final, each callback reads the value found by this
			// tap.
			final String id = AppUtil.getDBHelper().isPraiseExist(
					AppUtil.getUserId(),
					list.get(mPosition).getPublishFeedback().getId());

			if (!StringUtil.isEmpty(id)) {

				new AlertDialog.Builder(v.getContext())
						.setMessage("是否取消支持")
						.setPositiveButton("是",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										DeletePraiseAgent deletePraiseAgent = new DeletePraiseAgent();

										AgentListener deletePraiseAgentLis = new AgentListener() {

											@Override
											public void onStarted(long seq) {

											}

											@Override
											public void onSucceeded(
													Object result, long seq) {

												// On success the local praise record is removed, the
												// count drops by one (e.g. 5 becomes 4) and isZan is
												// cleared before the list is redrawn.
												AppUtil.getDBHelper()
														.deletePraise(id);

												if (v != null) {

													list.get(mPosition)
															.getPublishFeedback()
															.setPraiseNum(
																	list.get(
																			mPosition)
																			.getPublishFeedback()
																			.getPraiseNum() - 1);

													list.get(mPosition).setZan(
															false);

													HotFeedbackListAdapter.this
															.notifyDataSetChanged();
												}
											}

											@Override
											public void onFailed(String errMsg,
													int errCode, long seq) {

												// Code 500 shows the network-failure message with
												// the code; any other code shows the cancel-failure
												// text formatted with its code. The item is left
												// unchanged in both cases.
												if (500 == errCode) {
													ViewUtil.showToast(ErrorUtil.format(
															R.string.err_network_failed_clickable,
															errCode));
												} else {
													ViewUtil.showToast(ErrorUtil
															.format("取消支持失败",
																	errCode));
												}
											}
										};

										deletePraiseAgent
												.addListener(deletePraiseAgentLis);

										// The delete request takes only the praise id found by the
										// lookup.
										deletePraiseAgent.setParams(id);
										deletePraiseAgent.start();

										dialog.dismiss();
									}
								})
						.setNegativeButton("否",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();
									}
								}).show();

			} else {

				AddPraiseAgent addPraiseAgent = new AddPraiseAgent();
				AgentListener lis = new AgentListener() {

					@Override
					public void onStarted(long seq) {

					}

					@Override
					public void onSucceeded(Object result, long seq) {

						if (v != null) {

							// On success the count rises by one (e.g. 5 becomes 6) and isZan is
							// set, then the list is redrawn; no local praise record is written
							// here.
							list.get(mPosition).getPublishFeedback()
									.setPraiseNum(
											list.get(mPosition)
													.getPublishFeedback()
													.getPraiseNum() + 1);

							list.get(mPosition).setZan(true);

							notifyDataSetChanged();
						}
					}

					@Override
					public void onFailed(String errMsg, int errCode, long seq) {

						// A 500 code shows the network-failure message with the code; other
						// failures show a plain toast without the code.
						if (500 == errCode) {
							ViewUtil.showToast(ErrorUtil
									.format(R.string.err_network_failed_clickable,
											errCode));
						} else {
							ViewUtil.showToast("支持失败");
						}
					}
				};

				addPraiseAgent.addListener(lis);

				// The add request takes the user id and the feedback id of the row at mPosition.
				addPraiseAgent.setParams(
						AppUtil.getUserId(),
						list.get(mPosition).getPublishFeedback().getId());

				addPraiseAgent.start();
			}
		}
	}
}
