/*
 * Runs an NFC compatibility test before a card top-up. It animates a card sliding toward a phone
 * image, waits for an IsoDep tag while in the foreground, hands the tag to a WriteZeroAgent and
 * shows each stage on a progress bar. onResume enables foreground dispatch so tag intents reach
 * onNewIntent, which starts both the agent and a 30-second on-screen counter. Agent callbacks
 * switch between three panels (first instructions, second in progress, third shown when counting
 * ends) and record an error text for the details dialog; on success they store a preference and
 * open ChooseMoneyAct. The fields isCounting, failed and cancelAni are shared by the counter, tag
 * handling, the back key and the animation loop.
 */
package com.mellelia.app.card;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.card.WriteCardAgentListener;
import com.mellelia.app.agent.card.WriteZeroAgent;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.LogUtil;
import com.mellelia.app.util.ViewUtil;

public class WHTZeroTestActivity extends BaseActivity {
    /**
     * Reference geometry of the hand image: width 526, with the card placed 188 from the left and
     * 625 up from the bottom in the same units; onPreDraw scales these by the measured hand width.
     */
    private static final double PIC_W = 526d;
    private static final int PIC_LEFT_MARGIN = 188;
    private static final int PIC_TOP_MARGIN = 625;
    private static final int PROGRESS_MAX = 100;

    @Bind(R.id.whtHand)
    ImageView whtHand;
    @Bind(R.id.whtCard)
    ImageView whtCard;
    @Bind(R.id.possibleReason)
    TextView possibleReason;
    @Bind(R.id.showCard)
    RelativeLayout showCard;
    @Bind(R.id.progress)
    ProgressBar progress;
    @Bind(R.id.first)
    TextView first;
    @Bind(R.id.second)
    LinearLayout second;
    @Bind(R.id.third)
    LinearLayout third;
    @Bind(R.id.title)
    TextView title;
    @Bind(R.id.countTv)
    TextView countTv;
    @Bind(R.id.backBtn)
    Button backBtn;
    @Bind(R.id.btn)
    Button btn;
    @Bind(R.id.checkFailedBtn)
    Button checkFailedBtn;
    /**
     * Null on devices without NFC, in which case onResume and onPause skip the dispatch calls.
     */
    private NfcAdapter mAdapter;
    private WriteZeroAgent agent = new WriteZeroAgent();

    /**
     * True from a tag's arrival until the counter ends or onFailed clears it; while true, new tags
     * are refused and back does not close the screen.
     */
    boolean isCounting = false;
    /**
     * Seconds shown in countTv, reset to 0 by runCount and capped at 30.
     */
    int count = 0;
    Handler countHandler = new Handler();
    /**
     * Agent callbacks, wired in onCreate; each stage moves the progress bar a quarter further: 25,
     * 50, 75, 100.
     */
    WriteCardAgentListener agentLis = new WriteCardAgentListener() {
        @Override
        public void onStarted(long seq) {
            LogUtil.e("开始了");
            first.setVisibility(View.GONE);
            // Setting cancelAni ends the card animation loop at its next handoff, and the
            // clearAnimation below stops the current run at once.
            cancelAni=true;
            progress.setMax(PROGRESS_MAX);
            progress.setProgress(25);
            whtCard.clearAnimation();
            // Back button and title stay hidden until the counter ends.
            backBtn.setVisibility(View.INVISIBLE);
            title.setVisibility(View.INVISIBLE);
            third.setVisibility(View.GONE);
            first.setVisibility(View.GONE);
            second.setVisibility(View.VISIBLE);

        }

        @Override
        public void onInitSucceed(long seq) {
            LogUtil.e("第一阶段ok");
            progress.setProgress(50);
        }

        @Override
        public void onApplySucceed(long seq) {
            LogUtil.e("第二阶段ok");
            progress.setProgress(75);


        }

        @Override
        public void onSucceed(Object result, long seq) {
            LogUtil.e("全部ok");
            // After reaching 100 the test is marked passed, and 2000 ms later ChooseMoneyAct opens
            // and this activity finishes; isCounting is not cleared here, so the counter keeps
            // ticking until then.
            progress.setProgress(100);
            //标记测试通过
            AppUtil.setPreference("if_write_check", true);
            //选择充值金额
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent i = new Intent(WHTZeroTestActivity.this, ChooseMoneyAct.class);
                    // Passes cardinfo on unchanged from the intent that launched this activity.
                    i.putExtra("cardinfo", getIntent().getSerializableExtra("cardinfo"));
                    startActivity(i);
                    finish();
                }
            }, 2000);
            // Clearing errorStr makes checkFailedBtnClick show nothing after a success.
            errorStr = "";
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            LogUtil.e("失败" + errMsg);
            errorStr = ErrorUtil.format(errMsg, errCode);
            // With isCounting false, the counter's next tick, within a second, takes its else
            // branch and shows the third panel; failed then blocks further tags until btn is
            // pressed.
            isCounting = false;
            failed = true;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wht_zero_test_act);
        ViewUtil.initCommonTitleBar(this, R.string.card, R.color.card, null, 0);
        ButterKnife.bind(this);

        // Starts the slide-and-fade loop at once, so the instructions panel shows it before any
        // tag arrives.
        startCardAnim(whtCard);

        possibleReason.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        getClickableSpan();


        // Placing the card needs measured sizes, which exist only after layout, so it runs in a
        // one-shot pre-draw listener.
        ViewTreeObserver obs = showCard.getViewTreeObserver();
        obs.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes the placement run once instead of on
                        // every frame.
                        showCard.getViewTreeObserver().removeOnPreDrawListener(this);

                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);

                        int whtHandW = whtHand.getMeasuredWidth();
                        // Example with a hand 263 px wide: top = showCard height - 263*625/526 =
                        // height - 312, and left = 263*188/526 = 94, so the card keeps the same
                        // spot on the hand at any scale.
                        params.topMargin = showCard.getMeasuredHeight() - (int) (whtHandW * PIC_TOP_MARGIN / PIC_W);//所占父空间Hight
                        params.leftMargin = (int) (whtHandW * PIC_LEFT_MARGIN / PIC_W);

                        whtCard.setLayoutParams(params);

                        // Returning false cancels this draw pass, so the next pass uses the new
                        // margins.
                        return false;
                    }
                });

        mAdapter = NfcAdapter.getDefaultAdapter(this);
        // The listener must be set before onNewIntent below, which may start the agent.
        agent.setListener(agentLis);
        Intent intent = getIntent();
        // Passing the launch intent through onNewIntent lets an activity opened by an NFC tech
        // intent begin the test at once; other actions are ignored there.
        onNewIntent(intent);

        // btn restarts the test after a failure or timeout: it clears the counter text, restarts
        // the animation loop, shows the instructions again and clears failed so the next tag is
        // accepted.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countTv.setText("");
                cancelAni=false;
                startCardAnim(whtCard);
                third.setVisibility(View.GONE);
                second.setVisibility(View.GONE);
                first.setVisibility(View.VISIBLE);
                failed = false;
            }
        });
    }

    /**
     * Ticks once per 1000 ms on the main-thread handler until 30 ticks or until isCounting turns
     * false; either way the else branch reveals back button, title and third panel. With nothing
     * clearing isCounting, count shows 1 to 30 and the 31st run, about 30 s in, ends it.
     */
    private void runCount(){
        count = 0;
        isCounting = true;
        countHandler.post(new Runnable() {
            @Override
            public void run() {


                if (isCounting && count < 30) {
                    count++;
                    countTv.setText(count + "");
                    countHandler.postDelayed(this, 1000);
                } else {
                    isCounting = false;
                    backBtn.setVisibility(View.VISIBLE);
                    title.setVisibility(View.VISIBLE);
                    third.setVisibility(View.VISIBLE);
                    second.setVisibility(View.GONE);
                    first.setVisibility(View.GONE);
                }

            }
        });
    }

    @OnClick(R.id.possibleReason)
    public void possibleReasonClick() {
        Intent intent = new Intent(this, ContentArticleAct.class);
        intent.putExtra("articleType", ArticleType.writeCardFail);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SINGLE_TOP reuses this instance, so a tag intent arrives in onNewIntent instead of
        // opening a new copy.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter intentFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter[] mFilters = {intentFilter};
        // Only tags exposing IsoDep are dispatched to this activity.
        String[][] mTechLists = {{IsoDep.class.getName()}};
        if (mAdapter != null) {
            mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mAdapter != null) {
            // Foreground dispatch must be turned off before the activity leaves the foreground,
            // mirroring onResume.
            mAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {

            // While counting, a new tag only gets a wait toast; after a failure, tags are ignored
            // silently until btn clears failed.
            if (isCounting) {
                ViewUtil.showToast("正在检测，请等待...");
            } else if (!failed) {

                try {
                    Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                    // runCount comes first, so if start reports a failure straight away,
                    // onFailed's clearing of isCounting is not overwritten.
                    runCount();
                    agent.setParams(tagFromIntent);
                    agent.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Fills first with a white, non-underlined span over the whole prompt, whose click only shows
     * a toast, followed by a blue underlined link that opens the how-to-open article.
     */
    private void getClickableSpan() {
        String url_2 = "如何打开NFC？";
        String url_1 = "这是您首次使用充值NFC充值，需要对您的手机进行兼容性测试。请将您的卡片贴在手机背面并保持5秒以上。";


        SpannableString spStr2 = new SpannableString(url_2);
        ClickableSpan clickSpan2 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#3399FF"));
                ds.setUnderlineText(true);

            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(WHTZeroTestActivity.this, ContentArticleAct.class);
                intent.putExtra("articleType", ArticleType.howToOpen);
                startActivity(intent);
            }
        };
        // SPAN_EXCLUSIVE_EXCLUSIVE over the full length covers the whole string without spreading
        // onto text appended after it.
        spStr2.setSpan(clickSpan2, 0, url_2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spStr1 = new SpannableString(url_1);
        ClickableSpan clickSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.WHITE);
                ds.setUnderlineText(false);

            }

            @Override
            public void onClick(View widget) {
                ViewUtil.showToast("请帖卡");
            }
        };
        spStr1.setSpan(clickSpan1, 0, url_1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the tap flash over the spans.
        first.setHighlightColor(0x00000000);
        first.append(spStr1);
        first.append(spStr2);
        // LinkMovementMethod routes taps to the ClickableSpans; without it neither span reacts.
        first.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Loops two animations on the card: a 2 s slide from half its own width back to rest, then
     * after a 3 s hold a 1 s fade to transparent, then the slide again. Each end callback checks
     * cancelAni, so the loop runs until that flag is set. Earlier animations are cleared first so
     * a repeat call starts clean.
     */
    void startCardAnim(final ImageView whtCard) {
        whtCard.clearAnimation();
        whtCard.setAnimation(null);
        //淡出

        final AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setDuration(1 * 1000);
        // The start offset holds the card fully visible for 3 s after the slide before fading.
        alphaAnimation.setStartOffset(3 * 1000);

//移动
        final TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        translateAnimation.setDuration(2 * 1000);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                LogUtil.e("translateAnimation onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                LogUtil.e("translateAnimation onAnimationEnd");
                if (cancelAni){
                    whtCard.clearAnimation();
                } else {
                    whtCard.startAnimation(alphaAnimation);
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

                LogUtil.e("translateAnimation onAnimationRepeat");
            }
        });


        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                LogUtil.e("alphaAnimation onAnimationStart");


            }

            @Override
            public void onAnimationEnd(Animation animation) {

                LogUtil.e("alphaAnimation onAnimationEnd");
                if (cancelAni){
                    whtCard.clearAnimation();
                } else {
                    whtCard.startAnimation(translateAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

                LogUtil.e("alphaAnimation onAnimationRepeat");


            }
        });
        whtCard.startAnimation(translateAnimation);
    }
    /**
     * Set by onFailed and cleared only by btn; while true, tag intents are ignored.
     */
    boolean failed = false;
    /**
     * Last formatted failure text; emptied on success.
     */
    String errorStr = "";
    /**
     * Stops the animation loop when true; onStarted sets it and btn clears it.
     */
    boolean cancelAni=false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While counting, back returns false without finishing, so the screen stays up; otherwise
        // back finishes directly.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isCounting) {
                return false;
            } else {
                finish();
                return true;
            }

        } else
            return super.onKeyDown(keyCode, event);
    }

    @OnClick(R.id.checkFailedBtn)
    public void checkFailedBtnClick() {
        // The dialog appears only when a failure text is stored; before any failure or after a
        // success the button does nothing.
        if (!StringUtil.isEmpty(errorStr)) {
            new AlertDialog.Builder(this)
                    .setTitle("错误信息")
                    .setMessage("" + errorStr)
                    .setNegativeButton("关闭",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
        }
    }

}
