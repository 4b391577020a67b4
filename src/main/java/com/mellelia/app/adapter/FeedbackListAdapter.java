/*
 * Renders rows of published feedback with an author icon, nickname, time, praise count,
 * description and an optional reply, and lets a signed-in user add or remove a praise on each row.
 * renderView fills a row from a PublishFeedbackWrap and attaches a MyListener bound to that row's
 * position. The listener checks for a user id, then asks the local database helper whether a
 * praise already exists. It either starts an AddPraiseAgent at once or, after a confirmation
 * dialog, a DeletePraiseAgent. Agent success callbacks change the wrapped item's praise count and
 * isZan flag, then call notifyDataSetChanged, so the next render shows the new count and icon.
 */
package com.mellelia.app.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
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

public class FeedbackListAdapter extends
		AbstractSimpleListAdapter<PublishFeedbackWrap> {

	/**
	 * Receives empty message 0 when the user confirms the dialog shown for a tap made without a
	 * user id; what that message does is up to the owner of this handler.
	 */
	private Handler handler;

	private Context Oncontext;

	public FeedbackListAdapter(Context context, int resource, Handler handler) {

		super(context, resource);
		this.handler = handler;
		this.Oncontext = context;
	}

	/**
	 * Fills the row's widgets from item on each call, and sets every part that can be shown or
	 * hidden in both branches. It attaches a fresh MyListener bound to pos each time.
	 */
	@Override
	public View renderView(int pos, PublishFeedbackWrap item, View view) {

		MyListener myListener = new MyListener(pos);

		String sex = item.getPublishFeedback().getSex();

		// Sex code "1" and "2" choose the two gendered head drawables and an empty value chooses
		// the no-sex one; any other non-empty value leaves the icon as it was.
		if (!StringUtil.isEmpty(sex)) {
			if (sex.equals("1")) {
				ViewUtil.find(view, R.id.head_icon, ImageView.class)
						.setImageDrawable(
								view.getResources().getDrawable(
										R.drawable.list_head_man));
			} else if (sex.equals("2")) {
				ViewUtil.find(view, R.id.head_icon, ImageView.class)
						.setImageDrawable(
								view.getResources().getDrawable(
										R.drawable.list_head_woman));
			}
		} else {
			ViewUtil.find(view, R.id.head_icon, ImageView.class)
					.setImageDrawable(
							view.getResources().getDrawable(
									R.drawable.list_head_nosex));
		}

		ViewUtil.find(view, R.id.nickname, TextView.class).setText(
				item.getPublishFeedback().getNickname());

		ViewUtil.find(view, R.id.time, TextView.class).setText(
				FormatUtil.formatForTitle(item.getPublishFeedback()
						.getPublishTime()));
		
		// Appending "" turns the numeric count into a string, e.g. 12 becomes "12", so the
		// CharSequence overload of setText is used.
		ViewUtil.find(view, R.id.zanCountText, TextView.class).setText(
				item.getPublishFeedback().getPraiseNum() + "");

		ViewUtil.find(view, R.id.content, TextView.class).setText(
				item.getPublishFeedback().getDescription());
		ViewUtil.find(view, R.id.zanBtn, ImageView.class).setClickable(true);

		// isZan chooses the filled or empty praise icon; the click callbacks flip this flag, so
		// after notifyDataSetChanged the icon matches the last successful request.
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
			ViewUtil.find(view, R.id.line1, View.class).setVisibility(View.GONE);
			ViewUtil.find(view, R.id.feedbackContent, TextView.class)
					.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * Handles taps on a row's praise button. mPosition is the index captured at render time and is
	 * read from the inherited list both on the tap and later in the agent callbacks. id holds the
	 * praise id found by the last tap, and the delete callback reads it again.
	 */
	private class MyListener implements View.OnClickListener {

		String id;
		int mPosition;

		public MyListener(int inPosition) {
			mPosition = inPosition;
		}

		@Override
		public void onClick(final View v) {

			// Without a user id nothing goes to the server: the dialog's positive button posts
			// message 0 to the handler, the negative one dismisses, and the method returns.
			if (StringUtil.isEmpty(AppUtil.getUserId())) {
				new AlertDialog.Builder(v.getContext())
						.setMessage("登录后才可以点支持")
						.setPositiveButton("登录",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										handler.sendEmptyMessage(0);

									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										dialog.dismiss();

									}
								}).show();
				return;
			} else {
				// The lookup uses the user id and the feedback id; a non-empty result counts as an
				// existing praise, and that value is the id sent to the delete request.
				id = AppUtil.getDBHelper().isPraiseExist(AppUtil.getUserId(),
						list.get(mPosition).getPublishFeedback().getId());
			}

			// An existing praise needs a confirmation dialog before it is deleted; otherwise the
			// add request starts at once.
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
													
													list.get(mPosition).setZan(false);
												

													FeedbackListAdapter.this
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

										// The delete request takes only the praise id, while the
										// add request takes the user id and the feedback id.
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
							// set, then the list is redrawn so the filled icon appears; no local
							// praise record is written here.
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

				addPraiseAgent.setParams(
						AppUtil.getUserId(),
						list.get(mPosition).getPublishFeedback().getId());

				addPraiseAgent.start();
			}
		}
	}
}
