/*
 * Shows the points rules fetched by GetPointsRuleAgent and opens PointsRuleDetailAct with the
 * tapped rule. The request is always built from the current time and the agent's own isAfter()
 * value. The listener reads isAfter() again to decide whether results are appended or inserted at
 * the top. An error page added over the layout serves both as the empty-rule notice and as a retry
 * button that repeats the same request.
 */
package com.mellelia.app.points;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.adapter.PointsRuleListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetPointsRuleAgent;
import com.mellelia.app.model.PointsRule;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

public class PointsRuleAct extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private PointsRuleListAdapter listAdp = null;
	private GetPointsRuleAgent getPointsRuleAgent = new GetPointsRuleAgent();
	private View errorPage = null;
	private RelativeLayout parent;
	private RelativeLayout rule ;
	private Button backBtn;
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.points_rule);
		
		// 标题栏
		LinearLayout titlebar = ViewUtil.find(this, R.id.titleToolbar,
				LinearLayout.class);
		// The custom title bar gets a yellow background, a fixed title text and a back button that
		// uses the shared MainAct close listener.
		titlebar.setBackgroundColor(getResources().getColor(R.color.my_info_yellow));
		TextView title = ViewUtil.find(this, R.id.title, TextView.class);
		title.setText("积分规则");

		backBtn = ViewUtil.find(this, R.id.backBtn, Button.class);
		backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.my_info_back));
		backBtn.setOnClickListener(MainAct.CLOSEME_LISTENER);
		LayoutInflater inflater = getLayoutInflater();
		parent = ViewUtil.find(this, R.id.main, RelativeLayout.class);
		rule = ViewUtil.find(this, R.id.rl_rule, RelativeLayout.class);
		// 初始化错误页面;
		errorPage = inflater.inflate(R.layout.common_error_page, parent, false);
		parent.addView(errorPage);
		errorPage.setVisibility(View.GONE);

		ListView listView = ViewUtil.find(this, R.id.listView, ListView.class);
		listAdp = new PointsRuleListAdapter(parent.getContext(),
				R.layout.cell_points_rule_list);
		pd = ViewUtil.initProgressDialog(this, R.string.query_waiting);
		listView.setAdapter(listAdp);
		listView.setOnItemClickListener(this);
		getPointsRuleAgent.addListener(lis);
		// Passing isAfter() back keeps whatever direction the agent already has, so the branch
		// taken in onSucceeded matches the request.
		getPointsRuleAgent.setParams(AppUtil.getCurrentTime().getTime(),
				getPointsRuleAgent.isAfter());
		getPointsRuleAgent.start();
		errorPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPointsRuleAgent.setParams(AppUtil.getCurrentTime().getTime(),
						getPointsRuleAgent.isAfter());
				getPointsRuleAgent.start();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Redraws the rows each time the screen resumes, without making a new request.
		listAdp.notifyDataSetChanged();
	}

	private AgentListener<List<PointsRule>> lis = new AgentListener<List<PointsRule>>() {
		@Override
		public void onStarted(long seq) {
			pd.show();
		}

		@Override
		public void onSucceeded(List<PointsRule> result, long seq) {
			pd.dismiss();
			rule.setVisibility(View.VISIBLE);
			errorPage.setVisibility(View.GONE);
			if (!result.isEmpty()) {
				// An after-direction page goes to the end and any other goes to the top; rows
				// already shown are kept.
				if (getPointsRuleAgent.isAfter()) {
					listAdp.appendLast(result);
				} else {
					listAdp.insertBefore(result);
				}
			} else {
				// An empty result hides the rule area and reuses the error page as a
				// not-yet-published notice, adding a toast.
				rule.setVisibility(View.GONE);
				errorPage.setVisibility(View.VISIBLE);
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class)
						.setText("规则尚未发布，敬请期待:)");
				ViewUtil.showToast(R.string.no_new_rule);
			}
		}

		@Override
		public void onFailed(String errMsg, int errCode, long seq) {
			pd.dismiss();
			rule.setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);
			// Error 500 shows the network message and any other code shows a fixed retry text; the
			// page stays clickable for a retry.
			if (500 == errCode) {
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class)
						.setText(R.string.err_network_failed_clickable);
			} else {
				ViewUtil.find(errorPage, R.id.tips_info, TextView.class)
				.setText("抱歉，加载失败，请点击这里重试！");
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// No header or footer is added to this list, so pos indexes the adapter directly.
		PointsRule r = listAdp.getItem(pos);
		Intent intent = new Intent(this, PointsRuleDetailAct.class);
		intent.putExtra("pointsRule", r);
		startActivity(intent);
	}
}
