/*
 * Shows the points ranking as a titled list, fetched when the view is created and again on each
 * tap of the error panel. onCreateView inflates the list layout, puts a fresh error panel into the
 * activity's frame container, binds the adapter and creates the progress dialog before starting
 * the agent. The listener shows the dialog on start. A non-empty result fills the activity's title
 * and the adapter, while an empty result or a failure hides the list and shows the panel with a
 * message. Every callback leaves the list root and the error panel in opposite visibility.
 */
package com.mellelia.app.points;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.adapter.PointsRankListAdapter;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetPointsRankAgent;
import com.mellelia.app.model.wrap.PointsHotlistWrap;
import com.mellelia.app.util.ViewUtil;

/**
 * * 说明：积分排行榜的fragment
 */
public class PointsRankFrag extends Fragment
{
    /**
     * Found in the host activity, not in this fragment's layout, and filled from the ranking
     * result's title.
     */
    private TextView        title           = null;
    private PointsRankListAdapter listAdp         = null;
    private GetPointsRankAgent    getPointsRankAgent = new GetPointsRankAgent();
    /**
     * Kept in a field so the listener can hide or show it; this is also the view returned to the
     * fragment framework.
     */
    private View                  rootView        = null;
    /**
     * Inflated on its own and placed in the activity's frame container, outside the fragment root,
     * so it can show while the list is hidden.
     */
    private View                  errorPage       = null;
    private FrameLayout           frameContainer  = null;

    /**
     * The callbacks call pd.show() and pd.dismiss(), so onCreateView assigns pd before it starts
     * the agent.
     */
    private AgentListener<PointsHotlistWrap> lis             = new AgentListener<PointsHotlistWrap>()
                                                                {
                                                                    @Override
                                                                    public void onStarted(long seq)
                                                                    {
                                                                        pd.show();
                                                                    }

                                                                    @Override
                                                                    public void onSucceeded(PointsHotlistWrap result, long seq)
                                                                    {
                                                                        pd.dismiss();
                                                                        rootView.setVisibility(View.VISIBLE);
                                                                        errorPage.setVisibility(View.GONE);

                                                                        // 处理结果
                                                                        if (result.getList() != null && result.getList().size() > 0)
                                                                        {
                                                                        	// The title changes only when entries exist, so an
                                                                        	// empty ranking leaves the earlier title text in
                                                                        	// place.
                                                                        	title.setText(result.getTitle());
                                                                            listAdp.setList(result.getList());
                                                                        }
                                                                        else
                                                                        {
                                                                            // An empty list is treated as not yet published: the
                                                                            // panel shows a friendly message and hides the
                                                                            // crying icon, which the failure path turns back on.
                                                                            rootView.setVisibility(View.GONE);
                                                                            errorPage.setVisibility(View.VISIBLE);
                                                                            ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText("榜单尚未发布，敬请期待:)");
                                                                            ViewUtil.find(errorPage, R.id.cry_icon_image, ImageView.class).setVisibility(View.GONE);
                                                                        }
                                                                    }

                                                                    @Override
                                                                    public void onFailed(String errMsg, int errCode, long seq)
                                                                    {
                                                                        pd.dismiss();
                                                                        rootView.setVisibility(View.GONE);
                                                                        errorPage.setVisibility(View.VISIBLE);
                                                                        // Code 500 gets the clickable network-failure string
                                                                        // resource and other codes get a fixed retry text;
                                                                        // both branches restore the crying icon that an
                                                                        // empty result may have hidden.
                                                                        if (500 == errCode)
                                                                        {
                                                                            ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText(R.string.err_network_failed_clickable);
                                                                            ViewUtil.find(errorPage, R.id.cry_icon_image, ImageView.class).setVisibility(View.VISIBLE);
                                                                        }
                                                                        else
                                                                        {
                                                                            ViewUtil.find(errorPage, R.id.cry_icon_image, ImageView.class).setVisibility(View.VISIBLE);
                                                                            ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText("抱歉，加载失败，请点击这里重试！");
                                                                        }
                                                                    }
                                                                };
    private ProgressDialog pd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState)
    {

        rootView = inflater.inflate(R.layout.points_rank_frag, parent, false);

        // The previous panel is captured before the field is overwritten, so the block below can
        // still reach it and detach it from its parent.
        View oldErrorPage = errorPage;
        errorPage = inflater.inflate(R.layout.common_error_page, parent, false);

        // 添加页面容器
        frameContainer = ViewUtil.find(getActivity(), R.id.fram_container, FrameLayout.class);
        // A new error page is added each time the view is created. The one from an earlier
        // creation is taken out of the container first.
        if (oldErrorPage != null && oldErrorPage.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) oldErrorPage.getParent()).removeView(oldErrorPage);
        }
        // After any earlier panel is removed, the container holds only the newest panel from this
        // fragment.
        frameContainer.addView(errorPage);

        // 默认隐藏错误页面
        errorPage.setVisibility(View.GONE);

        // 排名列表
        ListView listView = ViewUtil.find(rootView, R.id.listView, ListView.class);
        // Like the frame container, the title view is resolved through the activity, so both must
        // be in the activity layout.
        title = ViewUtil.find(getActivity(), R.id.title, TextView.class);
        // Rows use the parent's context and the cell_points_rank_list layout; setList in the
        // listener replaces the rows with each successful result.
        listAdp = new PointsRankListAdapter(parent.getContext(), R.layout.cell_points_rank_list);
        listView.setAdapter(listAdp);

        // 获取榜列表
        this.getPointsRankAgent.addListener(lis);

        // 加载数据
        pd = ViewUtil.initProgressDialog(getActivity(), R.string.query_waiting);
        // pd is created on the line above, before this start, because the listener's onStarted
        // shows it.
        this.getPointsRankAgent.start();

        // 事件监听
        errorPage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The retry repeats the request with no new parameters, and the listener sets both
                // panels again from the outcome.
                getPointsRankAgent.start();
            }
        });

        return rootView;
    }
}
