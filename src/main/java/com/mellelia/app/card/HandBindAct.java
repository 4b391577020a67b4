/*
 * Binds a card by a typed-in number: the button checks that the trimmed input is 10 characters
 * long and that a user is logged in, then sends a bind request through BindingICCardAgent. Errors
 * appear in the iccardError text. A true result returns the number to the caller under
 * bindedCardNum with result code 1221 and finishes the activity.
 */
package com.mellelia.app.card;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.BindingICCardAgent;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;

public class HandBindAct extends BaseActivity{

    private EditText edit;
    private ProgressDialog pd;
    private BindingICCardAgent bindAgent = new BindingICCardAgent();
    private AgentListener<Boolean> lis = new AgentListener<Boolean>() {

        // Each new request first clears the previous error text.
        public void onStarted(long seq) {
            ((TextView) findViewById(R.id.iccardError)).setText("");
            pd.show();
        }

        public void onSucceeded(Boolean result,long seq) {
            pd.dismiss();
            // A null result only dismisses the dialog; false shows a failure toast and keeps the
            // screen open for another try.
            if (result != null) {
                if(result){
                    ViewUtil.showToast("绑定成功");
                    Intent intent = new Intent();
                    final String icCardNum = edit.getText().toString().trim();
                    intent.putExtra("bindedCardNum", icCardNum);
                    setResult(1221, intent);
                    finish();
                }else {
                    ViewUtil.showToast("绑定失败");
                }
            }
        }

        public void onFailed(String errMsg, int errCode, long seq) {
            pd.dismiss();
            TextView text = (TextView) findViewById(R.id.iccardError);
            // Code 500 is shown as a network failure; other codes show the server's message, both
            // with the code in parentheses.
            if(500 == errCode) {
                text.setText(getString(R.string.err_network_failed) + "(" + errCode + ")");
            } else {
                text.setText(errMsg + "(" + errCode + ")");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_hand_bind);
        ViewUtil.initCommonTitleBar(this, R.string.card_hand_bind, R.color.card, null, 0);
        pd = ViewUtil.initProgressDialog(this,"正在绑定...");
        pd.setCancelable(true);

        Button btn = ViewUtil.find(this, R.id.btn, Button.class);
        edit = ViewUtil.find(this,R.id.edit, EditText.class);

        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final String icCardNum = edit.getText().toString().trim();
                // Only length is checked: " 123456789 " trims to 9 characters and is rejected,
                // while any 10 characters pass.
                if (icCardNum.length() != 10) {//判断是否为10位卡号，不是则不允许绑定，并给出提示
                    ((TextView) findViewById(R.id.iccardError)).setText("无效的卡号，请重新输入");
                    return;
                }
                String userId = AppUtil.getUserId();
                if(StringUtil.isEmpty(userId)){//检测是否登录
                    ViewUtil.showToast("请先登录");
                }else {
                    bindAgent.addListener(lis);
                    // The last two arguments carry physical and logical card numbers in the NFC
                    // flow; for a typed number they stay empty.
                    bindAgent.setParams(AppUtil.getUserId(), icCardNum, "","");
                    bindAgent.start();
                }
            }
        });
    }
}
