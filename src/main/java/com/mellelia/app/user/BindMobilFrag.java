/*
 * Runs a two-step flow for binding a new mobile number to the signed-up user. A click on the phone
 * button checks the entered number locally, then checkMobileBindedAgent asks the server whether it
 * is already bound. Only a clear "not bound" answer starts sendAgent, and its result opens a code
 * pane that turns the same button into a submit for checkVerificationCodeAgent, whose success
 * closes the activity. phoneNum remembers the number the pane was opened for, and editing the
 * phone field to another number resets the pane. A Handler countdown on count keeps the resend
 * button disabled for about sixty seconds.
 */
package com.mellelia.app.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mitavio.util.StringUtil;
import com.mitavio.util.Validator;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.CheckMobileBindedAgent;
import com.mellelia.app.agent.CheckVerificationCodeAgent;
import com.mellelia.app.agent.SendVerificationCodeToMobileForBindMobileAgent;
import com.mellelia.app.enums.VerificationType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.ErrorCodeFormater;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

public class BindMobilFrag extends Fragment {
    @Bind(R.id.phoneEdTx)
    EditText phoneEdTx;
    @Bind(R.id.codeEdTx)
    EditText codeEdTx;
    @Bind(R.id.errorMobile)
    TextView errorText;
    @Bind(R.id.codeError)
    TextView codeError;
    @Bind(R.id.codeBt)
    Button codeBt;
    @Bind(R.id.phoneBt)
    Button phoneBt;
    @Bind(R.id.codeLi)
    LinearLayout codeLi;
    /**
     * Shared by all three agent listeners: each onStarted replaces it, and the matching
     * onSucceeded or onFailed dismisses whichever dialog it refers to then.
     */
    ProgressDialog pd;
    /**
     * Trimmed phone text captured at the last send click; the bind-status check, the first send
     * and the bind submit all use it.
     */
    String editStr;
    /**
     * Number the code pane is open for; null before the first pane and empty after hideCodePane,
     * which switches off the text watcher's reset.
     */
    String phoneNum;
    InputMethodManager imm;
    /**
     * Its mobile is compared with the entered number on every valid send click, so it must be
     * non-null by then.
     */
    private SignupUser user;
    private CheckMobileBindedAgent checkMobileBindedAgent = new CheckMobileBindedAgent();
    SendVerificationCodeToMobileForBindMobileAgent sendAgent = new SendVerificationCodeToMobileForBindMobileAgent();
    CheckVerificationCodeAgent checkVerificationCodeAgent = new CheckVerificationCodeAgent();
    /**
     * 98 by 35 dp layout params reused for codeBt; hideCodePane sets their bottom margin to 5 dp.
     */
    LinearLayout.LayoutParams bottomParam;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.bind_mobile_frag, parent, false);
        // Binding has to come before init, which uses the bound views.
        ButterKnife.bind(this, root);
        init();
        // Read from the hosting activity's intent, not from this fragment's arguments.
        user = (SignupUser) getActivity().getIntent().getSerializableExtra("user");
        // sendLis is the phone button's first handler; showCodePane replaces it and hideCodePane
        // puts it back.
        phoneBt.setOnClickListener(sendLis);
        checkMobileBindedAgent.addListener(checkMobileBindedLis);
        return root;
    }

    View.OnClickListener sendLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            editStr = phoneEdTx.getText().toString().trim();
            // Empty input asks for a number; an invalid format shows a format error; a valid
            // number unlike the user's current one goes to the server check; the user's own number
            // shows an already-bound message.
            if (!StringUtil.isEmpty(editStr)) {
                if(!Validator.isValidMobile(editStr))
                {
                    // Hiding the code error leaves only one error line on screen.
                    codeError.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("请输入正确的手机号");
                }else if(!editStr.equals(user.getMobile()))
                {
                    checkMobileBindedAgent.setParams(editStr);
                    checkMobileBindedAgent.start();
                }else
                {
                    codeError.setVisibility(View.GONE);
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("当前手机号已绑定,请更换");
                }
            }else{
                errorText.setVisibility(View.VISIBLE);
                errorText.setText("请输入手机号");
            }
        }
    };

    void init(){
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        phoneEdTx.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the EditText still handle the touch itself after focus is
                // requested.
                phoneEdTx.requestFocus();
                return false;
            }
        });

        phoneEdTx.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String newstr = s.toString().trim();
                // Resets only while a pane is open and the field holds different non-empty text;
                // clearing the field completely keeps the pane.
                if(!StringUtil.isEmpty(phoneNum) && !StringUtil.isEmpty(newstr) && !newstr.equals(phoneNum)) {
                    hideCodePane();
                }
            }
        });

        //注册发送验证码监听器
        sendAgent.addListener(new AgentListener<Boolean>() {
            @Override
            public void onStarted(long seq) {
                pd = ViewUtil.initProgressDialog(getActivity(), "正在发送验证短信...");
                pd.show();
            }

            @Override
            public void onSucceeded(Boolean result, long seq) {
                pd.dismiss();
                // Both true and false open the code pane so the user can retry; only true clears
                // the number error.
                if (result) {
                    errorText.setVisibility(View.GONE);
                    ViewUtil.showToast("发送成功");
                    showCodePane();
                } else {
                    ViewUtil.showToast("发送失败");
                    showCodePane();
                }
            }

            @Override
            public void onFailed(String errMsg, int errCode, long seq) {
                pd.dismiss();
                ViewUtil.showToast("发送失败");
                // The failure toast always shows first; a 500 adds a network message, 100151 shows
                // the already-bound error without opening the pane, and any other code shows the
                // formatted error and still opens it.
                if (errCode == 500) {
                    ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
                } else if (errCode == 100151)
                {
                    errorText.setVisibility(View.VISIBLE);
                    errorText.setText("该手机号已经被绑定");
                }else{
                    ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
                    showCodePane();
                }
            }
        });

        //注册校验验证码监听器
        checkVerificationCodeAgent.addListener(new AgentListener<Boolean>() {
            @Override
            public void onStarted(long seq) {
                pd = ViewUtil.initProgressDialog(getActivity(), "正在验证...");
                pd.show();
            }

            @Override
            public void onSucceeded(Boolean result, long seq) {
                pd.dismiss();
                // True closes the hosting activity; false keeps the pane open and shows the
                // wrong-code message for another try.
                if(result)
                {
                    ViewUtil.showToast("手机号绑定成功");
                    getActivity().finish();
                }else{
                    codeError.setVisibility(View.VISIBLE);
                    codeError.setText("验证码不正确");
                }
            }

            @Override
            public void onFailed(String errMsg, int errCode, long seq) {
                pd.dismiss();
                if (errCode == 500) {
                    ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
                } else {
                    ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
                }
            }
        });

        //注册重新发送验证码监听器
        codeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend targets phoneNum, the number the pane was opened for, not the current
                // field text.
                sendAgent.setParams(phoneNum);
                sendAgent.start();
            }
        });

        // Stays disabled until the countdown finishes.
        codeBt.setEnabled(false);
        // dip2px turns dp into pixels for the current display.
        bottomParam = new LinearLayout.LayoutParams(ViewUtil.dip2px(getActivity(), 98),ViewUtil.dip2px(getActivity(), 35));
    }

    void hideCodePane(){
        phoneNum = "";
        codeLi.setVisibility(View.GONE);
        phoneBt.setText("发送验证码");
        phoneBt.setOnClickListener(sendLis);
        // With count at 0, a pending countdown tick takes its final branch, stops rescheduling and
        // re-enables codeBt.
        count = 0;
        codeEdTx.setError(null);
        codeEdTx.setText(null);
        bottomParam.bottomMargin = ViewUtil.dip2px(getActivity(), 5);
        codeBt.setLayoutParams(bottomParam);
    }

    void showCodePane() {
        codeEdTx.setError(null);
        codeEdTx.setText(null);
        // Set before the pane shows, so from now on the text watcher compares edits with this
        // number.
        phoneNum = editStr;
        codeLi.setVisibility(View.VISIBLE);
        phoneBt.setText("绑定");
        // A new listener each time the pane opens; it submits editStr with the trimmed code under
        // the bindMobile type.
        phoneBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String codeStr = codeEdTx.getText().toString().trim();
                if(!StringUtil.isEmpty(codeStr))
                {
                    checkVerificationCodeAgent.setParams(VerificationType.bindMobile,editStr,codeEdTx.getText().toString().trim());
                    checkVerificationCodeAgent.start();
                }else {
                    errorText.setVisibility(View.GONE);
                    codeError.setVisibility(View.VISIBLE);
                    codeError.setText("请输入验证码");
                    // Reapplies bottomParam with whatever bottom margin it last got.
                    codeBt.setLayoutParams(bottomParam);
                }
            }
        });
        codeBt.setEnabled(false);
        runCount();
    }

    Handler countHandler = new Handler();
    int count = 60;
    /**
     * The first tick runs at once and shows 59, then one tick per second; sixty ticks later count
     * is 0 and the next tick re-enables the button with the yellow background.
     */
    private void runCount(){
        codeBt.setEnabled(false);
        codeBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_gray_btn));
        count = 60;
        countHandler.post(new Runnable() {
            @Override
            public void run() {
                // Once the fragment is no longer added, the tick returns without rescheduling,
                // which ends the loop.
                boolean c = isAdded();
                if(c)
                {
                    if(count > 0){
                        count--;
                        codeBt.setText(count + "秒后重发");
                        countHandler.postDelayed(this, 1000);
                    }else{
                        count = 0;
                        codeBt.setText("重发验证码");
                        codeBt.setEnabled(true);
                        codeBt.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_yellow_btn));
                    }
                }
            }
        });
    }

    private AgentListener<Boolean> checkMobileBindedLis = new AgentListener<Boolean>() {
        @Override
        public void onStarted(long seq) {
            pd = ViewUtil.initProgressDialog(getActivity(),"检查绑定情况...");
            pd.show();
        }

        @Override
        public void onSucceeded(Boolean result, long seq) {
            pd.dismiss();
            // A null result counts as already bound, so only an explicit false goes on to send a
            // code.
            if(result == null || result){
                errorText.setVisibility(View.VISIBLE);
                errorText.setText(getResources().getString(R.string.bind_mobile_error));
            }else{
                // Sends the code to editStr, the number that was just checked.
                sendAgent.setParams(editStr);
                sendAgent.start();
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            pd.dismiss();
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(ErrorCodeFormater.formate(errMsg, errCode));
        }
    };

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Zeroing count makes any tick still running while the fragment is added stop instead of
        // counting on.
        count = 0;
    }
}
