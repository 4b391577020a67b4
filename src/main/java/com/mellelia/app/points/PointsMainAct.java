/*
 * Shows a points ranking fetched by GetPointsRankAgent, with a progress dialog while loading and
 * one error page that serves both as the empty-state notice and as a retry button. The agent's
 * listener switches between the list area and the error page: a non-empty result fills the adapter
 * and the title, while an empty list or a failure shows the error page with a message. The title
 * bar's right button opens an article of type activityIntroduce.
 */
package com.mellelia.app.points;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.adapter.PointsRankListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetPointsRankAgent;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.model.wrap.PointsHotlistWrap;
import com.mellelia.app.util.ViewUtil;

public class PointsMainAct extends BaseActivity {
	private PointsRankListAdapter listAdp = null;
	private GetPointsRankAgent getPointsRankAgent = new GetPointsRankAgent();
	private View errorPage = null;
	private FrameLayout frameContainer = null;
	private RelativeLayout parent;
	private TextView title;
	private LinearLayout llmain;
	private ProgressDialog pd;
	View.OnClickListener infoLis = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(PointsMainAct.this,
					ContentArticleAct.class);
			intent.putExtra("articleType", ArticleType.activityIntroduce);
			startActivity(intent);

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_main);
		ViewUtil.initCommonTitleBar(this, R.string.points_rank,
				R.color.points, null, 0);

		// Replaces the right title-bar button's image with an info icon; the same button is wired
		// to infoLis below.
		ViewUtil.find(this,R.id.rightBtn,ImageButton.class)
		.setBackgroundDrawable(getResources().getDrawable( R.drawable.common_info_icon ));

		parent = ViewUtil.find(this, R.id.main, RelativeLayout.class);
		ViewUtil.find(this, R.id.rightBtn, ImageButton.class).setOnClickListener(infoLis);
		llmain = ViewUtil.find(this, R.id.ll_points, LinearLayout.class);
		LayoutInflater inflater = getLayoutInflater();
		// 初始化错误页面;
		errorPage = inflater.inflate(R.layout.common_error_page, parent, false);
		parent.addView(errorPage);
		errorPage.setVisibility(View.GONE);

		ListView listView = ViewUtil.find(this, R.id.listView, ListView.class);
		title=ViewUtil.find(this, R.id.title, TextView.class);
		listAdp = new PointsRankListAdapter(parent.getContext(),
				R.layout.cell_points_rank_list);
		listView.setAdapter(listAdp);
		getPointsRankAgent.addListener(lis);
		pd = ViewUtil.initProgressDialog(this, R.string.query_waiting);
		// Started only after the listener and progress dialog exist, because onStarted shows pd.
		getPointsRankAgent.start();
		errorPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry reruns the same request, and the listener resets both views whatever the
				// outcome.
				getPointsRankAgent.start();
			}
		});
	}

	private AgentListener<PointsHotlistWrap> lis = new AgentListener<PointsHotlistWrap>() {
		@Override
		public void onStarted(long seq) {
			pd.show();
		}

		@Override
		public void onSucceeded(PointsHotlistWrap result, long seq) {
			pd.dismiss();
			llmain.setVisibility(View.VISIBLE);
			errorPage.setVisibility(View.GONE);

			// The null test comes first so that size() is never called on a null list; the title
			// is set only when there are ranks to show.
			if (null!=result.getList() && result.getList().size() > 0) {
						title.setText(result.getTitle());
						listAdp.setList(result.getList());
			} else {

				llmain.setVisibility(View.GONE);
				errorPage.setVisibility(View.VISIBLE);
				// The empty state reuses the error page with a waiting message and hides the
				// crying icon, which onFailed shows again.
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class)
						.setText("榜单尚未发布，敬请期待:)");
				ViewUtil.find(errorPage, R.id.cry_icon_image, ImageView.class)
						.setVisibility(View.GONE);
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			llmain.setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);
			// Error 500 shows the network message and other codes show a fixed retry message; both
			// branches show the icon.
			if (500 == errCode) {
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class)
						.setText(R.string.err_network_failed_clickable);
				ViewUtil.find(errorPage, R.id.cry_icon_image, ImageView.class)
						.setVisibility(View.VISIBLE);
			} else {
				ViewUtil.find(errorPage, R.id.cry_icon_image, ImageView.class)
						.setVisibility(View.VISIBLE);
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class)
						.setText("抱歉，加载失败，请点击这里重试！");
			}
		}
	};
}
