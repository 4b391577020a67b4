/*
 * Takes a card number typed by the user and binds it to the current user through
 * BindingICCardAgent. A valid click registers the listener and starts the agent. The listener
 * shows a modal spinner while the request runs, then either a success dialog that closes the
 * screen or an inline error message under the input.
 */
package com.mellelia.app.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.BindingICCardAgent;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;

public class ICCardBindingAct extends Activity {
    private BindingICCardAgent bindAgent = new BindingICCardAgent();
    private ProgressDialog pd;
    /**
     * The spinner created in onStarted is the same dialog that onSucceeded and onFailed dismiss,
     * so those callbacks depend on onStarted having run first.
     */
    private AgentListener lis = new AgentListener() {

        @Override
        public void onStarted(long seq) {
            pd = new ProgressDialog(ICCardBindingAct.this, R.style.waitDialog);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("请等待...");
            // The spinner cannot be cancelled or dismissed by an outside touch, so the user waits
            // until the agent reports back.
            pd.setCancelable(false);
            pd.show();
        }

        @Override
        public void onSucceeded(Object result, long seq) {
            pd.dismiss();
            new AlertDialog.Builder(ICCardBindingAct.this).setTitle("系统提示")
                    .setMessage(R.string.ic_card_bound_success)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Closing this activity returns to the screen that opened it, which
                            // refreshes its card status in onResume.
                            finish();
                        }
                    })
                    .show();
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            pd.dismiss();
            // Errors are written to the same text view used for input validation, replacing any
            // earlier message.
            TextView text = (TextView)findViewById(R.id.iccardError);
            if (500 == errCode)
                text.setText("2131362082(" + errCode + ")");
            else
                text.setText(errMsg + "(" + errCode + ")");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ic_card_binding_act);
        // set title
        ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
        ViewUtil.find(this, R.id.titleBtn, RadioButton.class).setText(R.string.bind_ICCard);
        ViewUtil.initUserMainTitleBar(this);

        ViewUtil.find(this, R.id.bindNextBtn, Button.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText edit = (EditText) findViewById(R.id.ICCardNumber);
                String icCardNum = edit.getText().toString();
                // Only the length is checked, and it must be exactly 10 characters. For example,
                // "123456789" (9 characters) shows the invalid-number text and sends no request.
                if (icCardNum.length() != 10)
                    ((TextView) findViewById(R.id.iccardError)).setText("无效的卡号，请重新输入");
                else {
                    // The listener is registered on each valid click, just before the agent is
                    // configured and started.
                    bindAgent.addListener(lis);
                    bindAgent.setParams(AppUtil.getUserId(), icCardNum, "", "");
                    bindAgent.start();
                }
            }
        });

    }
}
