/*
 * Shows one lost-and-found entry's detail as HTML in a WebView, requested through an agent by the
 * entry's id. onCreate reads the entry from the "lost" intent extra, registers both listeners and
 * starts the detail request. On success the detail listener renders ContentUtil's HTML and marks
 * the entry read in the local database. For a user with a non-empty id it then starts a second
 * agent to log points; otherwise it only shows a toast. On failure the error panel replaces the
 * web container, and tapping the panel repeats the detail request.
 */
package com.mellelia.app.notice;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.agent.AddUserPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetLostDetailAgent;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.LostAndFound;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ContentUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

/**
 * * 说明：失物招领详细页面
 */
public class LostDetailAct extends BaseActivity
{
    /**
     * Set from the intent in onCreate; the success listener reads its id for the read flag and the
     * points log.
     */
    private LostAndFound lost                = null;

    private GetLostDetailAgent         agent            = new GetLostDetailAgent();
    private AddUserPointsLogAgent      addPointsLogAgent = new AddUserPointsLogAgent();
    private LinearLayout               errorPage        = null;
    private RelativeLayout             webviewPage      = null;

    // 记录积分的agent结果监听器
    private AgentListener<Object> addPointsLogLis   = new AgentListener<Object>()
    {
        @Override
        public void onStarted(long seq)
        {
        }

        @Override
        public void onSucceeded(Object result, long seq)
        {
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq)
        {
            // Only failure reaches the user, as a formatted message carrying errCode; start and
            // success change nothing on this screen.
            ViewUtil.showToast(ErrorUtil.format(R.string.err_save_points_failed, errCode));
        }
    };
    /**
     * 加载详细内容的agent结果监听器
     */
    private AgentListener<LostAndFound> lis              = new AgentListener<LostAndFound>()
    {
        @Override
        public void onStarted(long seq)
        {
            // The WebView is made invisible rather than gone, so it keeps its place in the layout
            // while loading.
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            ((WebView) findViewById(R.id.webView)).setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSucceeded(LostAndFound result, long seq)
        {
            errorPage.setVisibility(View.GONE);
            webviewPage.setVisibility(View.VISIBLE);

            // The HTML is rendered from a string with a null base URL, so relative links inside it
            // have no base to resolve against.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            ((WebView) findViewById(R.id.webView)).loadDataWithBaseURL(null, ContentUtil.generateContent(result), "text/html", "utf-8", null);
            ((WebView) findViewById(R.id.webView)).setVisibility(View.VISIBLE);

            // 通知更新已读状态
            AppUtil.getDBHelper().setReadStateReadedById(lost.getId());

            // Points are logged only when the user id is non-empty and both the result and the
            // entry id are present; the rule name is the name of PointsRuleType.lost.
            if (!StringUtil.isEmpty(AppUtil.getUserId()))
            {
                if (result != null && !StringUtil.isEmpty(lost.getId()))
                {
                    addPointsLogAgent.setParams(PointsRuleType.lost.name(), AppUtil.getUserId(), lost.getId());
                    addPointsLogAgent.start();
                }
            }
            else
            {
                ViewUtil.showToast(R.string.no_points_got);
            }

        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq)
        {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            errorPage.setVisibility(View.VISIBLE);
            // Error code 500 shows the clickable network-failure string resource, and every other
            // code shows a fixed retry text; in both cases the panel stays tappable for a retry.
            if (500 == errCode)
            {
                ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText(R.string.err_network_failed_clickable);
            }
            else
            {
                ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText("抱歉，加载失败，请点击这里重试！");
            }
            webviewPage.setVisibility(View.GONE);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titled_webview_act);

        errorPage = ViewUtil.find(this, R.id.onclick_area, LinearLayout.class);
        webviewPage = ViewUtil.find(this, R.id.container, RelativeLayout.class);
        errorPage.setVisibility(View.GONE);
        webviewPage.setVisibility(View.VISIBLE);

        // 设置标题栏
        ViewUtil.initCommonTitleBar(this, R.string.notice_lost, R.color.lost_found, null, 0);
        ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
        ViewUtil.find(this, R.id.backBtn, Button.class).setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back));

        // 获取参数
        lost = (LostAndFound) getIntent().getSerializableExtra("lost");

        // 加载详细
        this.addPointsLogAgent.addListener(this.addPointsLogLis);
        // Both listeners are registered before start, so they receive onStarted and the result of
        // this first request.
        this.agent.addListener(this.lis);
        this.agent.setParams(lost.getId());
        this.agent.start();

        errorPage.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The retry reuses the same entry id and is skipped when no entry was passed in.
                if (lost != null)
                {
                    agent.setParams(lost.getId());
                    agent.start();
                }
            }
        });
    }
}
