/*
 * Settings screen that handles taps on four areas: back closes it, help and about open their
 * screens, and check-update starts the update agent. While the check runs, the agent listener
 * shows a waiting dialog. It then reports that there is no update, offers to download the update
 * found through UpdateManager, or reports the failure.
 */
package com.mellelia.app.user;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.CheckUpdateAgent;
import com.mellelia.app.common.SoftwareInfo;
import com.mellelia.app.util.UpdateManager;
import com.mellelia.app.util.ViewUtil;

public class SystemSetAct extends BaseActivity implements View.OnClickListener {

    /**
     * One agent is reused for every check-update tap; checkUpdateLis is attached to it once, in
     * init.
     */
    private CheckUpdateAgent checkUpdateAgent = new CheckUpdateAgent(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_set_act);
        init();
    }

    private void init() {
        ViewUtil.find(this, R.id.back_area, LinearLayout.class).setOnClickListener(this);
        ViewUtil.find(this, R.id.check_update_area, RelativeLayout.class).setOnClickListener(this);
        ViewUtil.find(this, R.id.help_area, RelativeLayout.class).setOnClickListener(this);
        ViewUtil.find(this, R.id.about_area, RelativeLayout.class).setOnClickListener(this);
        checkUpdateAgent.addListener(checkUpdateLis);
    }

    @Override
    public void onClick(View v) {
        // One handler serves all four areas and dispatches on the clicked view's id; any other id
        // is ignored.
        int id = v.getId();
        if (id == R.id.back_area) {
            finish();
        } else if (id == R.id.check_update_area) {
            checkUpdateAgent.start();
        } else if (id == R.id.help_area) {
            Intent helpIntent = new Intent(this, HelpAct.class);
            startActivity(helpIntent);
        } else if (id == R.id.about_area) {
            Intent aboutIntent = new Intent(this, AboutAct.class);
            startActivity(aboutIntent);
        }
    }

    private AgentListener<SoftwareInfo> checkUpdateLis = new AgentListener<SoftwareInfo>() {

        // Created on the first onStarted and reused for later checks, so repeated checks do not
        // build new progress dialogs.
        private ProgressDialog diag;

        @Override
        public void onStarted(long seq) {
            if (diag == null) {
                diag = ViewUtil.initProgressDialog(SystemSetAct.this, R.string.query_waiting);
            }
            diag.show();
        }

        @Override
        public void onSucceeded(final SoftwareInfo result, long seq) {
            // Depends on onStarted having created diag before a result arrives; the waiting dialog
            // is closed on every outcome before the next dialog appears.
            diag.dismiss();
            // A null result means no newer version is available; only a non-null result carries
            // the download URL.
            if (result == null) {
                new AlertDialog.Builder(SystemSetAct.this).setTitle("提示").setMessage("已经是最新版本了:)").setPositiveButton("好的", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            } else {
                new AlertDialog.Builder(SystemSetAct.this)
                        .setTitle("确认")
                        .setMessage("“武汉地铁生活圈”有更新，是否现在下载更新？")
                        .setPositiveButton(
                                "是",
                                new android.content.DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The download starts only after the user confirms, using
                                        // the URL from the result that the final parameter keeps
                                        // for this callback.
                                        UpdateManager mUpdateManager = new UpdateManager(SystemSetAct.this, result.getUrl());
                                        mUpdateManager.checkUpdateInfo();
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton("否", new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            diag.dismiss();
            new AlertDialog.Builder(SystemSetAct.this).setTitle("错误").setMessage("检测新版本失败，请稍候重试").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }

    };
}
