/*
 * Shows the points rules as a list and opens a rule's detail on tap. onCreateView inflates the
 * list, adds a fresh error panel to the activity's frame container, binds the adapter with this
 * fragment as item listener and creates the progress dialog. It then starts the agent with the
 * current time and the agent's own isAfter flag. A non-empty result is appended or inserted before
 * existing rows depending on that flag, while an empty result or a failure hides the list and
 * shows the panel. Tapping the panel reissues the request with a fresh time, and onResume asks the
 * adapter to redraw.
 */
package com.mellelia.app.points;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.adapter.PointsRuleListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetPointsRuleAgent;
import com.mellelia.app.model.PointsRule;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.List;

/**
 * * 说明：积分规则的fragment
 */
public class PointsRuleFrag extends Fragment implements AdapterView.OnItemClickListener
{
    /**
     * Keeps rows across requests, because successful results are added to what is already there
     * instead of replacing it.
     */
    private PointsRuleListAdapter listAdp           = null;
    private GetPointsRuleAgent    getPointsRuleAgent = new GetPointsRuleAgent();
    /**
     * Separate from rootView and placed in the activity's frame container, so it can show while
     * the list root is hidden.
     */
    private View                  errorPage         = null;
    private FrameLayout           frameContainer    = null;
    private View                  rootView          = null;

    /**
     * The callbacks use pd, rootView, errorPage and listAdp, all of which onCreateView assigns
     * before the agent starts.
     */
    private AgentListener<List<PointsRule>> lis               = new AgentListener<List<PointsRule>>()
                                                              {
                                                                  @Override
                                                                  public void onStarted(long seq)
                                                                  {
                                                                      pd.show();
                                                                  }

                                                                  @Override
                                                                  public void onSucceeded(List<PointsRule> result, long seq)
                                                                  {
                                                                      pd.dismiss();
                                                                      rootView.setVisibility(View.VISIBLE);
                                                                      errorPage.setVisibility(View.GONE);
                                                                      // isEmpty() is called on the result directly, so the
                                                                      // agent must deliver a list, possibly empty, never
                                                                      // null.
                                                                      if (!result.isEmpty())
                                                                      {
                                                                          // isAfter chooses the side: true appends the new
                                                                          // rows after the current ones, and false puts them
                                                                          // ahead. The same flag went into setParams, so the
                                                                          // request and the insertion side come from one agent
                                                                          // state.
                                                                          if (getPointsRuleAgent.isAfter())
                                                                          {
                                                                              listAdp.appendLast(result);
                                                                          }
                                                                          else
                                                                          {
                                                                              listAdp.insertBefore(result);
                                                                          }
                                                                      }
                                                                      else
                                                                      {
                                                                          // An empty batch is shown as not yet published, with
                                                                          // the panel text plus a toast.
                                                                          rootView.setVisibility(View.GONE);
                                                                          errorPage.setVisibility(View.VISIBLE);
                                                                          ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText("规则尚未发布，敬请期待:)");
                                                                          ViewUtil.showToast(R.string.no_new_rule);
                                                                      }
                                                                  }

                                                                  @Override
                                                                  public void onFailed(String errMsg, int errCode, long seq)
                                                                  {
                                                                      pd.dismiss();
                                                                      rootView.setVisibility(View.GONE);
                                                                      errorPage.setVisibility(View.VISIBLE);
                                                                      // Code 500 shows the clickable network-failure
                                                                      // string resource, and any other code shows a fixed
                                                                      // retry text.
                                                                      if (500 == errCode)
                                                                      {
                                                                          ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText(R.string.err_network_failed_clickable);
                                                                      }
                                                                      else
                                                                      {
                                                                          ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText("抱歉，加载失败，请点击这里重试！");
                                                                      }
                                                                  }
                                                              };
    /**
     * Created in onCreateView from the host activity, shown on start and dismissed on each
     * outcome.
     */
    private ProgressDialog            pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.simple_list_frag, parent, false);

        // A new panel is inflated on every view creation and added to the container below.
        errorPage = inflater.inflate(R.layout.common_error_page, parent, false);

        // 添加页面容器
        frameContainer = ViewUtil.find(getActivity(), R.id.fram_container, FrameLayout.class);
        frameContainer.addView(errorPage);

        // 默认隐藏错误页面
        errorPage.setVisibility(View.GONE);

        // 规则列表
        ListView listView = ViewUtil.find(rootView, R.id.listView, ListView.class);
        // The adapter exists before the first request starts, so the listener's append and insert
        // calls have rows to work on.
        listAdp = new PointsRuleListAdapter(parent.getContext(), R.layout.cell_points_rule_list);
        pd = ViewUtil.initProgressDialog(getActivity(), R.string.query_waiting);
        listView.setAdapter(listAdp);
        listView.setOnItemClickListener(this);

        // 获取规则列表
        this.getPointsRuleAgent.addListener(lis);

        // 加载数据
        this.getPointsRuleAgent.setParams(AppUtil.getCurrentTime().getTime(), this.getPointsRuleAgent.isAfter());
        // The query time is the getTime() value of AppUtil.getCurrentTime() at creation, with the
        // direction taken from the agent's current isAfter flag.
        this.getPointsRuleAgent.start();

        // 事件监听
        errorPage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The retry takes a new current time instead of the one from creation and leaves
                // the direction flag unchanged.
                getPointsRuleAgent.setParams(AppUtil.getCurrentTime().getTime(), getPointsRuleAgent.isAfter());
                getPointsRuleAgent.start();
            }
        });

        return rootView;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws the list whenever the fragment resumes, without fetching again.
        this.listAdp.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
    {
        // pos indexes the adapter directly; this class adds no header to the list, so the tapped
        // row and the adapter position match.
        PointsRule r = listAdp.getItem(pos);

        Intent intent = new Intent(getActivity(), PointsRuleDetailAct.class);
        // Passed under the "pointsRule" key; putExtra only accepts the rule if PointsRule is
        // Serializable or Parcelable.
        intent.putExtra("pointsRule", r);
        startActivity(intent);
    }

}
