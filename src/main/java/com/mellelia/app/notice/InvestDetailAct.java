/*
 * Shows the detail page of one investment notice in a WebView. onCreate takes the InvestmentInfo
 * passed under the "invest" extra, wires the listeners and starts GetInvestDetailAgent with its
 * id; the reload button reruns the same agent. On success, HTML built by ContentUtil is loaded and
 * the item is marked read in the local database. If a user id is present, a points entry is also
 * sent through a second agent. Failures of either request only show a toast.
 */
package com.mellelia.app.notice;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RadioButton;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.agent.AddUserPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetInvestDetailAgent;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.InvestmentInfo;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ContentUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

public class InvestDetailAct extends BaseActivity {

    /**
     * Set in onCreate from the intent; the detail listener reads its id, so callbacks rely on
     * onCreate having run first.
     */
    private InvestmentInfo invest = null;


    private GetInvestDetailAgent agent = new GetInvestDetailAgent();

    private AddUserPointsLogAgent addPointsLogAgent = new AddUserPointsLogAgent();
    /**
     * Points logging is fire-and-forget: the user only hears about it when it fails.
     */
    private AgentListener<Object> addPointsLogLis = new AgentListener<Object>() {
        @Override
        public void onStarted(long seq) {
        }

        @Override
        public void onSucceeded(Object result, long seq) {
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            ViewUtil.showToast(ErrorUtil.format(R.string.err_save_points_failed, errCode));
        }
    };
    private AgentListener<InvestmentInfo> lis = new AgentListener<InvestmentInfo>() {

        @Override
        public void onStarted(long seq) {
            // While loading, the spinner shows and the WebView is hidden rather than removed, so
            // it keeps its place in the layout.
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            ((WebView) findViewById(R.id.webView)).setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSucceeded(InvestmentInfo result, long seq) {
            // The page is built locally by ContentUtil.generateContent and loaded with a null base
            // URL, then the WebView is made visible again.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            ((WebView) findViewById(R.id.webView)).loadDataWithBaseURL(null, ContentUtil.generateContent(result), "text/html", "utf-8", null);
            ((WebView) findViewById(R.id.webView)).setVisibility(View.VISIBLE);

            // Marks the item read using the id from the intent extra, not the returned result.
            AppUtil.getDBHelper().setReadStateReadedById(invest.getId());

            // With an empty user id no points are sent, and a toast says none were earned.
            if (!StringUtil.isEmpty(AppUtil.getUserId())) {
                // Records points under the invest rule name with the user id and item id; skipped
                // when the result is null or the id is empty.
                if (result != null && !StringUtil.isEmpty(invest.getId())) {
                    addPointsLogAgent.setParams(PointsRuleType.invest.name(), AppUtil.getUserId(), invest.getId());
                    addPointsLogAgent.start();
                }
            } else {
                ViewUtil.showToast(R.string.no_points_got);
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            // On failure the spinner is hidden but the WebView stays invisible, leaving the reload
            // button as the way to retry.
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titled_webview_act);
        ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
        ViewUtil.find(this, R.id.reloadBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload reuses the parameters set in onCreate, so it fetches the same item again.
                agent.start();
            }
        });
        ViewUtil.find(this, R.id.titleBtn, RadioButton.class).setText(R.string.notice_invest);
        // The caller must put an InvestmentInfo under "invest"; the id is read from it a few lines
        // below.
        invest = (InvestmentInfo) getIntent().getSerializableExtra("invest");

        addPointsLogAgent.addListener(addPointsLogLis);

        // Listeners are added before start so the first onStarted callback is not missed.
        agent.addListener(lis);
        agent.setParams(invest.getId());
        agent.start();
    }
}
