/*
 * Second step of binding a mobile number: shows the number from the "userMobile" intent extra and
 * starts a 60-second countdown during which resending is disabled. Next validates a non-empty code
 * and sends it through CheckVerificationCodeAgent. On success it stores the mobile, hides the
 * inputs, stops the countdown and starts a short redirect countdown that leaves for the feedback
 * screen, returns result 101, or opens MainAct, depending on intent extras. Resend runs its own
 * agent and restarts the countdown. Both listeners share the ProgressDialog field pd, and the
 * timers post UI changes back through AppUtil.invokeLater.
 */
package com.mellelia.app.user;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.CheckVerificationCodeAgent;
import com.mellelia.app.agent.SendVerificationCodeToMobileForBindMobileAgent;
import com.mellelia.app.enums.VerificationType;
import com.mellelia.app.feedback.FeedbackMainAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.ViewUtil;

import java.util.Timer;
import java.util.TimerTask;

public class CheckMobilFrag extends Fragment{
    private CheckVerificationCodeAgent checkAgent = null;
    private SendVerificationCodeToMobileForBindMobileAgent reSendCodeToMobileAgent=null;
    private String mobile = null;
    private Button nextBtn=null;
    private Button reSendBtn=null;
    private ProgressDialog pd;
    /**
     * Replaced by each startTimer call, and cancelled when the countdown ends, on a successful
     * check and in onDestroy.
     */
    private Timer activateTimer = null;
    private TimerTask redirectTask;
    /**
     * Scheduled only from a successful check, since a TimerTask can be scheduled at most once.
     */
    private final Timer redirectTimer = new Timer();
    /**
     * Redirect countdown in one-second ticks: redirectAdd counts up on the UI thread until it
     * equals redirectDelay.
     */
    int redirectDelay = 2;
    int redirectAdd = 0;
    
    private View.OnClickListener reSendClickLis = new View.OnClickListener() { 
        @Override
        public void onClick(View v) {
            // Resends to the same number read from the intent in onCreateView.
            reSendCodeToMobileAgent.setParams(mobile);
            reSendCodeToMobileAgent.start();
        }
    };
    private View.OnClickListener nextClickLis = new View.OnClickListener() { 
        @Override
        public void onClick(View v) {
            EditText verifyCodeTx = ViewUtil.find(getActivity(), R.id.verifyCodeEdTx, EditText.class);
            String checkCode = verifyCodeTx.getText().toString().trim();
            // Only an empty code is rejected locally; whether it is correct is left to the agent.
            if (validateForm(checkCode)) {
                checkAgent.setParams(VerificationType.bindMobile, mobile, checkCode);
                checkAgent.start();
            }
        }
    };
    
    private AgentListener<Boolean> reSendCodeToMobileLis = new AgentListener<Boolean>() {
        @Override
        public void onStarted(long seq) {
            // Each start builds a new dialog in pd, which onSucceeded and onFailed dismiss.
            pd = new ProgressDialog(getActivity(), R.style.waitDialog);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	pd.setCanceledOnTouchOutside(false);
            pd.setMessage("正在发送...");
            pd.setCancelable(false);
            pd.show();
        }
        @Override
        public void onSucceeded(Boolean result, long seq) {
            // A null or false result still dismisses the dialog and restarts the countdown; only
            // the success text depends on true.
            if (result!=null) {
                if(result){
                    pd.setMessage("发送成功！");
                }
            }
            
            pd.dismiss();
            reSendBtn.setEnabled(false);
            reSendBtn.setBackgroundColor(getResources().getColor(R.color.gray_btn));
            final TextView promptInfo = ViewUtil.find(getActivity(),R.id.promptInfoTxtView, TextView.class);
            // Resend is enabled only after the previous countdown has cancelled its timer, so
            // replacing activateTimer here leaves no older countdown running.
            startTimer(promptInfo);
            
        }
        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            pd.dismiss();
            // Status 500 shows the network message with its code in regErrorMsg. Other codes show
            // the server's message under the code field.
            if(500==errCode){
                TextView regErrorMsg = ViewUtil.find(getActivity(), R.id.regErrorMsg, TextView.class);
                regErrorMsg.setVisibility(View.VISIBLE);
                regErrorMsg.setText(ErrorUtil.format(R.string.err_network_failed,errCode));
            }else{
                TextView errorMsg = ViewUtil.find(getActivity(), R.id.verifyCodeErrMsgEdTx, TextView.class);
                errorMsg.setVisibility(View.VISIBLE);
                errorMsg.setText(errMsg);
            }
        }
    };
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.check_mobile_frag, container,false);
        // Read as a serializable extra and cast, so the extra must be a String or absent.
        mobile = (String)this.getActivity().getIntent().getSerializableExtra("userMobile");
        TextView mobileTxt = ViewUtil.find(rootView ,R.id.mobileTxtView,TextView.class);
        mobileTxt.setText(mobile);
        
        nextBtn = ViewUtil.find(rootView ,R.id.nextBtn,Button.class);
        reSendBtn = ViewUtil.find(rootView ,R.id.reSendBtn,Button.class);
        final TextView promptInfo = ViewUtil.find(rootView ,R.id.promptInfoTxtView,TextView.class);
        TextView titleInfoTxt = ViewUtil.find(rootView ,R.id.titleInfoTxtView,TextView.class);
        titleInfoTxt.setText(Html.fromHtml("我们已经发送了<font color=\"#8DBB52\">验证码</font>到你的手机"));
        promptInfo.setText(Html.fromHtml("接收短信大约需要<font color=\"#EB7755\">60</font>秒"));
        
        reSendCodeToMobileAgent = new SendVerificationCodeToMobileForBindMobileAgent();
        reSendCodeToMobileAgent.addListener(reSendCodeToMobileLis);
        nextBtn.setOnClickListener(nextClickLis);
        reSendBtn.setOnClickListener(reSendClickLis);
        // Stays disabled until the countdown started below reaches zero.
        reSendBtn.setEnabled(false);
        checkAgent = new CheckVerificationCodeAgent();
        checkAgent.addListener(checkAgentLis);
        
        // Counts down after a successful check, then leaves for the calling screen
        redirectTask = new TimerTask() {
            @Override
            public void run() { 
                   // Ticks every 1000 ms from time 0. With redirectDelay 2, the first tick shows
                   // 2, the second shows 1, and the third finds redirectAdd == 2 and navigates.
                   // This assumes each posted update has run before the next tick, because
                   // redirectAdd is only incremented on the UI thread.
                   if(redirectAdd == redirectDelay){
                       // Cancelled before navigating so the navigation runs once.
                       redirectTimer.cancel();
                       final Activity act = CheckMobilFrag.this.getActivity();
                       // The fragment may already be detached when the tick fires, and then
                       // nothing happens.
                       if(act == null){
                           return;
                       }
                       String feedbackValue = act.getIntent().getStringExtra("feedback");
                       boolean regist = act.getIntent().getBooleanExtra("regist", false);
                       // A "feedback" extra wins over "regist". Registration returns result 101
                       // and finishes, and every other case opens MainAct with CLEAR_TOP.
                       if(("feedback").equals(feedbackValue)){
                           Intent intent = new Intent(act, FeedbackMainAct.class);
                           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                           act.startActivity(intent);
                       }else if (regist) {
                           act.setResult(101);
                           act.finish();
                       }
                       else{
                           Intent intent = new Intent(act, MainAct.class); 
                           intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                           act.startActivity(intent);
                       }
                   }else{
                       AppUtil.invokeLater(new Runnable() {
                           public void run() {
                               promptInfo.setText(Html.fromHtml("<font color=\"#EB7755\">" + (redirectDelay - redirectAdd)+"</font>秒后页面将自动跳转"));
                               redirectAdd++;
                           }
                       });
                   }
                
            }
        };
        
        reSendBtn.setBackgroundColor(getResources().getColor(R.color.gray_btn));
        // Starts the first countdown as soon as the view exists, since a code has already been
        // sent.
        startTimer(promptInfo);
        return rootView;
    }
    
    
    
    // Ticks a 60 second countdown, then re-enables the resend button
    private void startTimer(final TextView promptInfo){
        activateTimer = new Timer();
        TimerTask activateTask = new TimerTask() {
           // Counters live in the task, so each startTimer call starts again from 60.
           int  activateDelay = 60; 
           int  activateAdd = 0;
           @Override
           public void run() {
               // Tick 0 shows 60 and each tick adds one, so after 60 increments the 61st tick
               // (about 60 s in) cancels the timer and re-enables resend.
               if(activateAdd == activateDelay){
                   activateTimer.cancel();
                   AppUtil.invokeLater(new Runnable() {  
                       public void run() {
                           // The posted runnable may run after the fragment is detached or the
                           // activity is finishing, so the button is touched only while both are
                           // still live.
                           if(getActivity()!=null && !getActivity().isFinishing() && reSendBtn!=null){
                               reSendBtn.setEnabled(true);
                               reSendBtn.setBackgroundColor(getResources().getColor(R.color.gray_btn));
                               promptInfo.setText(Html.fromHtml(getString(R.string.resend_code_tip)));
                           }
                           
                       }
                   });
                   
               }else{
                   AppUtil.invokeLater(new Runnable() {
                       public void run() {
                           // activateAdd advances only while attached, so the count pauses while
                           // the fragment has no activity.
                           if(getActivity()!=null && promptInfo!=null){
                               promptInfo.setText(Html.fromHtml("接收短信大约需要<font color=\"#EB7755\">" + (activateDelay-activateAdd)+"</font>秒" ));
                               activateAdd++;   
                           }
                          
                       }
                   });
               }
               
           }
       };
       // Delay 0 and period 1000 ms, so the first tick runs at once.
       activateTimer.schedule(activateTask, 0,1000); 
    }
        
    
    private AgentListener<Boolean> checkAgentLis = new AgentListener<Boolean>() {
        @Override
        public void onStarted(long seq) {
            // Clears any earlier error before a new check.
            TextView errorMsg = ViewUtil.find(getActivity(),R.id.verifyCodeErrMsgEdTx, TextView.class);
            errorMsg.setVisibility(View.GONE);
            pd = new ProgressDialog(getActivity(), R.style.waitDialog);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        	pd.setCanceledOnTouchOutside(false);
            pd.setMessage("请等待...");
            pd.setCancelable(false);
            pd.show();
        }
        @Override
        public void onSucceeded(Boolean result, long seq) {
            pd.dismiss();
            if (result!=null && result) {
                AppUtil.setUserMobile(mobile);
                nextBtn.setVisibility(View.GONE);
                reSendBtn.setVisibility(View.GONE);
                EditText verifyCodeTx = ViewUtil.find(getActivity(), R.id.verifyCodeEdTx, EditText.class);
                verifyCodeTx.setVisibility(View.GONE);
                TextView titleInfoTxtView = ViewUtil.find(getActivity(),R.id.titleInfoTxtView, TextView.class);
                titleInfoTxtView.setVisibility(View.GONE);
                TextView mobileTxt = ViewUtil.find(getActivity(), R.id.mobileTxtView, TextView.class);
                mobileTxt.setText("验证成功！");
                TextView promptInfoTxtView = ViewUtil.find(getActivity(), R.id.promptInfoTxtView, TextView.class);
                promptInfoTxtView.setVisibility(View.VISIBLE);
                promptInfoTxtView.setText("验证成功！");
                // Stops the countdown so that it can no longer re-enable resend or overwrite the
                // success text, then starts the redirect.
                activateTimer.cancel();
                redirectTimer.schedule(redirectTask, 0, 1000);
            }
            else{
                // A false or null result means the code was rejected.
                TextView errorMsg = ViewUtil.find(getActivity(),R.id.verifyCodeErrMsgEdTx, TextView.class);
                errorMsg.setVisibility(View.VISIBLE);
                errorMsg.setText(getString(R.string.verify_mobile_error));
            }
        }
        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            pd.dismiss();
            // Same split as the resend listener: 500 goes to regErrorMsg, anything else shows the
            // server's message under the code field.
            if(500==errCode){
                TextView regErrorMsg = ViewUtil.find(getActivity(), R.id.regErrorMsg, TextView.class);
                regErrorMsg.setVisibility(View.VISIBLE);
                regErrorMsg.setText(ErrorUtil.format(R.string.err_network_failed,errCode));
            }else{
                TextView errorMsg = ViewUtil.find(getActivity(), R.id.verifyCodeErrMsgEdTx, TextView.class);
                errorMsg.setVisibility(View.VISIBLE);
                errorMsg.setText(errMsg);
                
            }
            
        }
    };
    
    @Override
    public void onDestroy() {
        // activateTimer is null only if onCreateView never ran. Cancelling redirectTimer is
        // allowed even if it was never scheduled.
        if (activateTimer != null) {
            activateTimer.cancel();
        }
        redirectTimer.cancel();
        super.onDestroy();
    }
    
    /**
     * Shows the empty-code error, hides the prompt and returns false when StringUtil.isEmpty
     * reports the trimmed code empty. Otherwise returns true and leaves the views as they are.
     */
    private boolean validateForm(String checkCode){
        boolean valid = true;
        TextView errorMsg = ViewUtil.find(getActivity(), R.id.verifyCodeErrMsgEdTx, TextView.class);
        
         
        if(StringUtil.isEmpty(checkCode)){
            errorMsg.setText(getString(R.string.verify_code_empty));
            errorMsg.setVisibility(View.VISIBLE);
            ViewUtil.find(getActivity(), R.id.promptInfoTxtView, TextView.class).setVisibility(View.GONE);
            valid=false;
        }
        
        return valid;
    }
}
