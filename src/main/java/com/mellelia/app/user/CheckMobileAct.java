/*
 * Runs the second step of binding a phone number: the number arrives in the launching intent, the
 * user types the SMS code, checkAgent checks the pair, and reSendCodeToMobileAgent can ask for a
 * new code. Two timers drive the page. activateTimer counts down 60 one-second ticks before the
 * resend button is enabled. redirectTimer starts only after a successful check, counts down
 * redirectDelay ticks and then leaves the page. Both timer tasks run off the UI thread and post
 * their view updates through AppUtil.invokeLater, while agent callbacks share the single pd field
 * for their progress dialogs.
 */
package com.mellelia.app.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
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

/**
 * 绑定手机号码(验证)
 */
public class CheckMobileAct extends BaseActivity
{
    // 校验验证码所需agent
    private CheckVerificationCodeAgent checkAgent = null;

    // 重发验证码所需agent
    private SendVerificationCodeToMobileForBindMobileAgent reSendCodeToMobileAgent = null;

    // 上一个页面传过来的手机号码
    private String mobile = null;

    private Button nextBtn = null;
    private Button reSendBtn = null;
    /**
     * Replaced by each startTimer call; reassigning it is harmless because the resend button, the
     * only later path into startTimer, is enabled only after the previous countdown has cancelled
     * its own timer.
     */
    private Timer activateTimer = null;
    private ProgressDialog pd;
    /**
     * Built once in onCreate and scheduled on redirectTimer only from a successful check; a
     * TimerTask can be scheduled at most once, so a second schedule would throw
     * IllegalStateException.
     */
    private TimerTask redirectTask;
    /**
     * Final and created with the activity, so onDestroy can cancel it without a null check even if
     * it was never scheduled.
     */
    private final Timer redirectTimer = new Timer();
    //验证成功后跳转前的等待秒数
    int redirectDelay = 2;
    //已等待的秒数
    int redirectAdd = 0;

    /**
     * 重发验证码监听器
     */
    private View.OnClickListener reSendClickLis = new View.OnClickListener()
    {
        // Sends a new code to the same number received at creation; the listener's success
        // callback then disables this button and restarts the 60-second countdown.
        public void onClick(View v)
        {
            // 替换最新的手机号号码,发送请求
            reSendCodeToMobileAgent.setParams(mobile);
            reSendCodeToMobileAgent.start();
        }
    };

    /**
     * 点击下一步监听器
     */
    private View.OnClickListener nextClickLis = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            // The code is trimmed, so input made only of spaces counts as empty in validateForm.
            String code = ViewUtil.find(CheckMobileAct.this, R.id.verifyCodeEdTx, EditText.class).getText().toString().trim();
            // 验证表单
            if (validateForm(code))
            {
                // 获得输入的验证码及手机号,进行校验
                checkAgent.setParams(VerificationType.bindMobile, mobile, code);
                // The server decides whether the code matches; checkAgentLis handles both its
                // answer and transport failures.
                checkAgent.start();
            }
        }
    };

    /**
     * 重新发送验证码回调
     */
    private AgentListener<Boolean> reSendCodeToMobileLis = new AgentListener<Boolean>()
    {
        public void onStarted(long seq)
        {
            // Each request builds a new dialog into the shared pd field, which the matching
            // onSucceeded or onFailed dismisses; touch and back cannot cancel it, so the user
            // waits for the response.
            pd = new ProgressDialog(CheckMobileAct.this, R.style.waitDialog);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("正在发送...");
            pd.setCancelable(false);
            pd.show();
        }

        public void onSucceeded(Boolean result, long seq)
        {
            // Null or false only skips the success text; the dialog is still dismissed and the
            // countdown still restarts below.
            if (result != null && result)
            {
                pd.setMessage("发送成功！");
            }

            pd.dismiss();

            //设置重新发送按钮为不可用状态，并计时
            reSendBtn.setEnabled(false);
            reSendBtn.setBackgroundColor(getResources().getColor(R.color.gray_btn));
            TextView promptInfo = ViewUtil.find(CheckMobileAct.this, R.id.promptInfoTxtView, TextView.class);
            // Starts a fresh 60-tick countdown that re-enables the resend button when it ends.
            startTimer(promptInfo);
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq)
        {
            pd.dismiss();
            // Error code 500 is reported as a network failure in the general error label; any
            // other code shows the server's message under the code field.
            if (500 == errCode)
            {
                TextView regErrorMsg = ViewUtil.find(CheckMobileAct.this, R.id.regErrorMsg, TextView.class);
                regErrorMsg.setVisibility(View.VISIBLE);
                regErrorMsg.setText(ErrorUtil.format(R.string.err_network_failed, errCode));
            }
            else
            {
                TextView errorMsg = ViewUtil.find(CheckMobileAct.this, R.id.verifyCodeErrMsgEdTx, TextView.class);
                errorMsg.setVisibility(View.VISIBLE);
                errorMsg.setText(errMsg);
            }
        }
    };

    /**
     * 检查验证信息回调
     */
    private AgentListener<Boolean> checkAgentLis = new AgentListener<Boolean>()
    {
        // Hides any earlier code error before the new check starts.
        public void onStarted(long seq)
        {
            // 去掉错误信息
            ViewUtil.find(CheckMobileAct.this, R.id.verifyCodeErrMsgEdTx, TextView.class).setVisibility(View.GONE);

            pd = new ProgressDialog(CheckMobileAct.this, R.style.waitDialog);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("请等待...");
            pd.setCancelable(false);
            pd.show();
        }

        public void onSucceeded(Boolean result, long seq)
        {
        	
            pd.dismiss();
            // Only a true result counts as a match; null or false shows the verify_mobile_error
            // text and leaves the form usable for another try.
            if (result != null && result)
            {
                // Stores the now-verified number as the user's mobile before any view changes.
                AppUtil.setUserMobile(mobile);

                //隐藏输入控件，显示验证成功提示
                String doneTip = "验证成功！";
                // Hides every input control, so neither another check nor a resend can start while
                // the redirect counts down.
                nextBtn.setVisibility(View.GONE);
                reSendBtn.setVisibility(View.GONE);
                ViewUtil.find(CheckMobileAct.this, R.id.verifyCodeEdTx, EditText.class).setVisibility(View.GONE);
                ViewUtil.find(CheckMobileAct.this, R.id.titleInfoTxtView, TextView.class).setVisibility(View.GONE); //用户状态标签
                ViewUtil.find(CheckMobileAct.this, R.id.mobileTxtView, TextView.class).setText(doneTip); //手机号码标签
                TextView promptInfoTxtView = ViewUtil.find(CheckMobileAct.this, R.id.promptInfoTxtView, TextView.class);
                promptInfoTxtView.setVisibility(View.VISIBLE); //页尾提示字串标签
                promptInfoTxtView.setText(doneTip);
                //在验证成功后就关闭Timer，不等其自然结束
                activateTimer.cancel();
                // Ticks start at once and repeat every 1000 ms; cancelling activateTimer first
                // keeps its countdown from overwriting promptInfo or re-enabling the resend
                // button.
                redirectTimer.schedule(redirectTask, 0, 1000);//每隔1秒执行一次

            }
            else
            {
                TextView errorMsg = ViewUtil.find(CheckMobileAct.this, R.id.verifyCodeErrMsgEdTx, TextView.class);
                errorMsg.setVisibility(View.VISIBLE);
                errorMsg.setText(getString(R.string.verify_mobile_error));
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq)
        {
            pd.dismiss();

            // Same split as the resend listener: 500 goes to the network-error label, other codes
            // show the server message.
            if (500 == errCode)
            {
                TextView regErrorMsg = ViewUtil.find(CheckMobileAct.this, R.id.regErrorMsg, TextView.class);
                regErrorMsg.setVisibility(View.VISIBLE);
                regErrorMsg.setText(ErrorUtil.format(R.string.err_network_failed, errCode));
            }
            else
            {
                TextView errorMsg = ViewUtil.find(CheckMobileAct.this, R.id.verifyCodeErrMsgEdTx, TextView.class);
                errorMsg.setVisibility(View.VISIBLE);
                errorMsg.setText(errMsg);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.user_check_mobile);

        // 标题栏
        ViewUtil.initCommonTitleBar(this, R.string.note_verification, R.color.my_info_yellow, null, 0);
        // The number is read as a serializable extra and cast to String, so the caller must put a
        // String under userMobile; if it is absent, mobile is null.
        mobile = (String) getIntent().getSerializableExtra("userMobile");//获取上一页带过来的手机号

        // 手机号
        TextView mobileTxt = ViewUtil.find(this, R.id.mobileTxtView, TextView.class);
        mobileTxt.setText(mobile);

        // 下一步
        nextBtn = ViewUtil.find(this, R.id.nextBtn, Button.class);

        // 重新发送
        reSendBtn = ViewUtil.find(this, R.id.reSendBtn, Button.class);

        //页尾提示信息
        TextView promptInfo = ViewUtil.find(this, R.id.promptInfoTxtView, TextView.class);
        ViewUtil.find(this, R.id.titleInfoTxtView, TextView.class).setText(Html.fromHtml("我们已经发送了<font color=\"#8DBB52\">验证码</font>到你的手机"));

        // Initial text matching the first countdown tick, which replaces it straight away because
        // the timer starts with no delay.
        promptInfo.setText(Html.fromHtml("接收短信大约需要<font color=\"#EB7755\">" + 60 + "</font>秒"));

        // 初始化重发验证码agent
        reSendCodeToMobileAgent = new SendVerificationCodeToMobileForBindMobileAgent();
        reSendCodeToMobileAgent.addListener(reSendCodeToMobileLis);

        // 添加页面元素监听器
        nextBtn.setOnClickListener(nextClickLis);
        reSendBtn.setOnClickListener(reSendClickLis);
        // Disabled until the first countdown, started at the end of onCreate, reaches zero.
        reSendBtn.setEnabled(false);

        // 初始化校验验证码agent
        checkAgent = new CheckVerificationCodeAgent();
        checkAgent.addListener(checkAgentLis);

        //验证成功后的页面跳转计时
        redirectTask = new TimerTask()
        {
            @Override
            public void run()
            {
                // With redirectDelay 2, the first two ticks show 2 and then 1 seconds, and the
                // third tick, once redirectAdd has reached 2, stops the timer and navigates.
                if (redirectAdd == redirectDelay)
                {
                    // Cancelled before navigating so the task runs no further ticks.
                    redirectTimer.cancel();
                    //判断是否是从反馈意见页面过来，如果是返回主界面时进入我的意见反馈页面
                    String feedbackValue = CheckMobileAct.this.getIntent().getStringExtra("feedback");
                    boolean regist = CheckMobileAct.this.getIntent().getBooleanExtra("regist", false);
                    // Routing comes from the launching intent: a feedback extra equal to
                    // "feedback" opens FeedbackMainAct; otherwise a true regist extra returns
                    // result code 101 to the caller and closes this page; otherwise MainAct opens.
                    // Both opened screens use FLAG_ACTIVITY_CLEAR_TOP.
                    if ("feedback".equals(feedbackValue))
                    {
                        Intent intent = new Intent(CheckMobileAct.this, FeedbackMainAct.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                    else
                    {
                        if (regist)
                        {
                            setResult(101);
                            finish();
                        }
                        else
                        {
                            Intent intent = new Intent(CheckMobileAct.this, MainAct.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                }
                else
                {
                    // The label update and the increment run together on the UI thread, so
                    // redirectAdd advances only after the posted runnable has run.
                    AppUtil.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            promptInfo.setText(Html.fromHtml("<font color=\"#EB7755\">" + (redirectDelay - redirectAdd) + "</font>秒后页面将自动跳转"));
                            redirectAdd++;
                        }
                    });

                }
            }
        };

        // Gives the resend button the same gray look set after each resend, then starts the first
        // countdown as soon as the page opens.
        reSendBtn.setBackgroundColor(getResources().getColor(R.color.gray_btn));
        startTimer(promptInfo);
    }

    @Override
    protected void onDestroy()
    {
        // activateTimer is null only if startTimer never ran; cancelling both timers stops ticks
        // from posting updates to a destroyed activity.
        if (activateTimer != null)
        {
            activateTimer.cancel();
        }
        redirectTimer.cancel();
        super.onDestroy();
    }

    //由onCreate和重发成功回调分别调用
    private void startTimer(final TextView promptInfo)
    {
        //重发倒计时，60秒后方可重发
        activateTimer = new Timer();
        // Counts from activateDelay down to 1, one tick per second starting at once. On the tick
        // where activateAdd equals activateDelay it cancels its timer and enables resending, which
        // with 60 is about 60 seconds after the start.
        TimerTask activateTask = new TimerTask()
        {
            // Counters live in each task, so every startTimer call restarts from 60 wherever an
            // earlier countdown stopped.
            int activateDelay = 60;
            int activateAdd = 0;

            @Override
            public void run()
            {
                if (activateAdd == activateDelay)
                {
                    activateTimer.cancel();
                    AppUtil.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // Skips the update when the activity is finishing, since the tick may
                            // fire after the user has left.
                            if (CheckMobileAct.this == null || CheckMobileAct.this.isFinishing() || reSendBtn == null)
                            {
                                return;
                            }

                            reSendBtn.setEnabled(true);
                            reSendBtn.setBackgroundColor(getResources().getColor(R.color.gray_btn));
                            //倒计时结束，重发按钮可用

                            promptInfo.setText(Html.fromHtml(getString(R.string.resend_code_tip)));
                        }
                    });
                }
                else
                {
                    AppUtil.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (CheckMobileAct.this == null || promptInfo == null)
                            {
                                return;
                            }
                            // Shows the remaining seconds, e.g. 60 on the first tick and 1 on the
                            // sixtieth, before advancing the counter.
                            promptInfo.setText(Html.fromHtml("接收短信大约需要<font color=\"#EB7755\">" + (activateDelay - activateAdd) + "</font>秒"));
                            activateAdd++;

                        }
                    });
                }
            }
        };
        //每隔1秒更新一次倒计时
        activateTimer.schedule(activateTask, 0, 1000);
    }

    /**
     * 验证表单是否合法，并显示对于错误信息
     */
    private boolean validateForm(String code)
    {
        // Only emptiness is checked here; any non-empty code goes to the server for verification.
        boolean result = true;

        TextView errorMsg = ViewUtil.find(this, R.id.verifyCodeErrMsgEdTx, TextView.class);

        // 验证码未输入
        if (StringUtil.isEmpty(code))
        {
            // The bottom prompt hidden below stays hidden, because the countdown only changes its
            // text, until a successful check makes it visible again.
            errorMsg.setText(getString(R.string.verify_code_empty));
            errorMsg.setVisibility(View.VISIBLE);
            //隐藏提示信息
            ViewUtil.find(this, R.id.promptInfoTxtView, TextView.class).setVisibility(View.GONE);
            result = false;
        }

        return result;
    }

}
