/*
 * Asks the user to pick a sex and saves the choice at once: a tap on either area sets the value on
 * the user object, passes it to the agent and starts it. The agent listener closes the dialog when
 * the reply is non-empty and shows a toast on failure, leaving the dialog open for another try.
 */
package com.mellelia.app.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mitavio.util.StringUtil;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.ModifyUserInfoAgent;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

/**
 * 引导填性别
 */
public class SexDialog extends Dialog {

    private LinearLayout boyArea;
    private LinearLayout girlArea;
    /**
     * Only the three-argument constructor sets this, and both click handlers call setSex on it.
     */
    private SignupUser user;
    private Context context = null;
    private ModifyUserInfoAgent agent = new ModifyUserInfoAgent();
    private AgentListener<String> agentListener = new AgentListener<String>() {
        @Override
        public void onStarted(long seq) {

        }

        @Override
        public void onSucceeded(String result, long seq) {
            // An empty reply leaves the dialog open.
            if (!StringUtil.isEmpty(result)) {
                dismiss();
            }

        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            // Code 500 is shown as a network error and any other code as a generic failure, both
            // with the code.
            if (errCode == 500) {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
            } else {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
            }
        }
    };

    public SexDialog(Context context) {
        super(context);
    }

    public SexDialog(Context context, int theme, SignupUser user) {
        super(context, theme);
        this.context = context;
        this.user = user;
    }

    protected SexDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sex_dialog);
        this.boyArea = ViewUtil.find(this, R.id.boy_area, LinearLayout.class);
        this.girlArea = ViewUtil.find(this, R.id.girl_area, LinearLayout.class);
        // Registered in onCreate, before the click handlers are set, so it is in place before
        // either area can start the agent.
        agent.addListener(agentListener);
        boyArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The boy area sends "1" and the girl area "0"; each tap sends a new request with
                // the whole user object.
                user.setSex("1");
                agent.setParams(user);
                agent.start();
            }
        });
        girlArea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                user.setSex("0");
                agent.setParams(user);
                agent.start();
            }
        });
    }

}
