/*
 * Edits the nickname of the SignupUser passed as the "user" extra. A stored nickname may carry a
 * '#' suffix: the field shows only the part before the first '#', and checkError compares new
 * input against that same part. Saving writes the field text into the user and starts
 * UpdateNickNameAgent. Its listener shows a progress dialog and finishes the screen only when a
 * non-null result arrives.
 */
package com.mellelia.app.user;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.UpdateNickNameAgent;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;

public class ModifyNicknameAct extends BaseActivity {

    private LinearLayout backArea;
    private EditText nameEt;
    private Button saveBtn;
    private TextView errorText;
    /**
     * agent
     */
    private UpdateNickNameAgent updateNickNameAgent = new UpdateNickNameAgent();
    /**
     * user
     */
    private SignupUser user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.modify_nikename_act);

        backArea = ViewUtil.find(this, R.id.back_area, LinearLayout.class);
        backArea.setOnClickListener(MainAct.CLOSEME_LISTENER);
        errorText = (TextView) findViewById(R.id.errorText);
        nameEt = ViewUtil.find(this, R.id.name, EditText.class);
        saveBtn = ViewUtil.find(this, R.id.save_btn, Button.class);

        user = (SignupUser) getIntent().getSerializableExtra("user");

        if (!StringUtil.isEmpty(user.getNickname())) {
            String name = user.getNickname();
            // For example, "Amy#07" is shown as "Amy", and a name without '#' is shown whole.
            if (name.contains("#")) {
                nameEt.setText(name.substring(0, name.indexOf("#")));
            } else {
                nameEt.setText(user.getNickname());
            }
        }

        // add listener
        updateNickNameAgent.addListener(agentListener);

        saveBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkError()) {
                    user.setNickname(nameEt.getText().toString());
                    updateNickNameAgent.setParams(user);
                    updateNickNameAgent.start();
                }
            }
        });
    }

    /**
     * The checks run in order and stop at the first failure, each writing its message to the same
     * errorText: empty input, a length outside 2 to 40, a '#' in the input, and then equality with
     * the old name. Unlike the real name on the ID-card screen, a nickname is required here.
     */
    public boolean checkError() {
        String nickname = nameEt.getText().toString().trim();
        if (StringUtil.isEmpty(nickname)) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getResources().getString(R.string.nice_name_empty));
            return false;
        }
        int len = nickname.length();
        if (len < 2 || len > 40) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getResources().getString(R.string.verify_nickname_unaccept));
            return false;
        }
        
        if (nickname.contains("#")) {
            errorText.setVisibility(View.VISIBLE);
            errorText.setText("名字中不可以带#");
            return false;
        } else {
            // When the old nickname contains '#', the input is compared with the part before it
            // and the method returns at once. The whole-name comparison below therefore runs only
            // for old names without '#'. For example, old "Amy#07" rejects "Amy" and accepts
            // "Bob".
            String name = user.getNickname();
            if (name.contains("#")) {
                if (nickname.equals(name.substring(0, name.indexOf("#")))) {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("不可与旧名重复");
                    return false;
                } else {
                    return true;
                }
            }
            if (nickname.equals(user.getNickname())) {
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("不可与旧名重复");
                return false;
            }
        }
        return true;
    }

    ProgressDialog pd;
    /**
     * Declared with the raw AgentListener type, so onSucceeded receives a plain Object.
     */
    private AgentListener agentListener = new AgentListener() {

        @Override
        public void onStarted(long seq) {
            pd = ViewUtil.initProgressDialog(ModifyNicknameAct.this, "正在保存...");
            pd.show();
        }

        @Override
        public void onSucceeded(Object result, long seq) {
            pd.dismiss();
            // A null result is treated as a failure even though the agent reported success, so the
            // screen stays open and shows a retry toast.
            if (result != null) {
                finish();
            } else {
                ViewUtil.showToast("修改失败，请重试");
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            pd.dismiss();
            if (errCode == 500) {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
            } else {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key press stores 1 under "myInfo" before the default key handling runs.
        PrefUtils.putInt(getApplicationContext(), "myInfo", 1);
        return super.onKeyDown(keyCode, event);
    }
}
