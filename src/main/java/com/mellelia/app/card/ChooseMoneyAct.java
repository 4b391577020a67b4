/*
 * Lets the user pick a top-up amount from six preset layouts, optionally deduct coins, and open an
 * OrderPayFragment with the result. Tapping a layout sets chooseMoney from its tag and enables the
 * charge button; ticking the check box unlocks editText, whose watcher clamps equalMoneyInt to the
 * amount and to douBalance; chargelis checks both values and hands them to the fragment in a
 * Bundle. coinsAgent loads douBalance through coinslis, whose outcome decides whether the check
 * box or the retry text is active. While in the foreground the screen also claims IsoDep NFC tags,
 * which arrive through onNewIntent.
 */
package com.mellelia.app.card;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.scan.GetCoinLogAgent;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.LogUtil;
import com.mellelia.app.util.ViewUtil;

import java.text.DecimalFormat;

/**
 * Amounts use two units: chooseMoney is in whole currency units, while equalMoneyInt counts coins
 * at 100 per unit, so every comparison scales chooseMoney by 100; for example a pick of 50 allows
 * at most 5000 coins.
 */
public class ChooseMoneyAct extends BaseActivity {

    @Bind(R.id.editText)
    EditText editText;
    @Bind(R.id.douBalanceText)
    TextView douBalanceText;
    @Bind(R.id.equalMoney)
    TextView equalMoney;
    @Bind(R.id.chargeMoney)
    TextView chargeMoney;
    @Bind(R.id.whatsDou)
    TextView whatsDou;
    @Bind(R.id.showDou)
    TextView showDou;

    @Bind(R.id.checkBox)
    ImageView checkBox;
    @Bind(R.id.ten15Li)
    LinearLayout ten15Li;
    @Bind(R.id.tenLi)
    LinearLayout tenLi;
    @Bind(R.id.ten2Li)
    LinearLayout ten2Li;
    @Bind(R.id.ten5Li)
    LinearLayout ten5Li;
    @Bind(R.id.ten10Li)
    LinearLayout ten10Li;
    @Bind(R.id.ten20Li)
    LinearLayout ten20Li;
    @Bind(R.id.line1)
    LinearLayout line1;
    @Bind(R.id.line2)
    LinearLayout line2;
    @Bind(R.id.caution)
    TextView caution;
    @Bind(R.id.btn)
    Button btn;
    @Bind(R.id.editScroll)
    ScrollView editScroll;
    /**
     * Set in initLis; used to show the keyboard when coin input is enabled and to hide it after a
     * clamp or an untick.
     */
    InputMethodManager imm;
    private String TAG = "ChooseMoneyAct";

    /**
     * Null on devices without NFC, which is why onResume checks it before enabling foreground
     * dispatch.
     */
    private NfcAdapter mAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choose_money_act);
        ButterKnife.bind(this);
        ViewUtil.find(this, R.id.title, TextView.class).setText(R.string.card);
        ViewUtil.find(this, R.id.titleToolbar, LinearLayout.class).setBackgroundColor(
                getResources().getColor(R.color.card));
        ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goBack();
                    }
                });
        ViewUtil.find(this, R.id.backBtn, Button.class).setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back));
        // The charge button starts disabled and only onClick(LinearLayout) enables it, so no
        // charge can be attempted before an amount layout has been tapped.
        btn.setOnClickListener(chargelis);
        btn.setEnabled(false);
        // Both need the fields bound above; initLis also starts the first coin fetch.
        initView();
        initLis();
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        Intent intent = getIntent();
        // Routes the launching intent through the same handler as intents delivered later by
        // foreground dispatch.
        onNewIntent(intent);
    }

    /**
     * Returns to CardMainAct with CLEAR_TOP, which removes activities above an existing
     * CardMainAct in the task, then finishes this one; the card info extra is forwarded only when
     * the launching intent set done to true.
     */
    void goBack() {
        Intent intent = new Intent(ChooseMoneyAct.this, CardMainAct.class);
        boolean done = getIntent().getBooleanExtra("done", false);
        if (done) {
            intent.putExtra("cardinfo", getIntent().getSerializableExtra("cardinfo"));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed (result stays true) and sent to goBack, so the default finish never
        // runs; other keys fall through to the base class.
        boolean result = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                goBack();
            }
            break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    private void initView() {
        whatsDou.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        ViewTreeObserver viewTreeObserver = caution.getViewTreeObserver();
        viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onPreDraw() {
                // The listener removes itself before measuring, so the sizing runs once, on the
                // first pre-draw pass, when caution already has its measured width.
                caution.getViewTreeObserver().removeOnPreDrawListener(this);
                // Size the text so the first clause of the caution fits on one line
                int width = caution.getMeasuredWidth();
                int lineLen = getResources().getString(R.string.charge_caution).indexOf("；");
                // Dividing the width by the character count before the full-width semicolon gives
                // a pixel size per character; for example a 900 px wide view and a 30-character
                // clause give 30, and setTextSize then takes one pixel off as margin.
                int textwidth = (int) Math.round(width / (float) lineLen);
                caution.setTextSize(TypedValue.COMPLEX_UNIT_PX, textwidth - 1);
                // Returning false cancels this one draw pass, so the next pass draws the text at
                // its new size.
                return false;
            }
        });
    }

    @OnClick(R.id.whatsDou)
    public void whatsDouClick() {
        // Opens the article screen with the coin-info article type; no result is expected back.
        Intent in = new Intent(this, ContentArticleAct.class);
        in.putExtra("articleType", ArticleType.coinsInfo);
        startActivity(in);
    }

    /**
     * Shown by initLis until the first fetch result replaces it in coinslis; the watcher and
     * chargelis compare coin input against it.
     */
    private int douBalance = 89;
    /**
     * Coins to deduct; it is 0 whenever the box is unchecked or the field is empty.
     */
    private int equalMoneyInt = 0;

    private void initLis() {
        // The check box keeps its checked state as a Boolean tag rather than a field; false here
        // means unchecked.
        checkBox.setTag(false);
        douBalanceText.setText("(现有圈豆" + douBalance + "个)");
        // Disabled views deliver no clicks, so the retry listener below fires only after coinslis
        // enables this text on a failed, null or zero-balance fetch.
        douBalanceText.setEnabled(false);
        douBalanceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                coinsAgent.setParams(AppUtil.getUserId());
                coinsAgent.start();
            }
        });
        editText.setAlpha(0.5f);
        editText.setEnabled(false);
        showDou.setVisibility(View.INVISIBLE);
        editText.addTextChangedListener(new EditChangedListener());
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guards run in this order: offer a refetch while the balance text is enabled,
                // then require an amount, then reject a zero balance; the tick toggles only after
                // all three pass.
                if (douBalanceText.isEnabled()) {
                    new AlertDialog.Builder(ChooseMoneyAct.this).setMessage("请点击重新获取圈豆").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            coinsAgent.setParams(AppUtil.getUserId());
                            coinsAgent.start();
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                }
                if (chooseMoney == 0) {
                    new AlertDialog.Builder(ChooseMoneyAct.this).setMessage("请先选择充值金额").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                }
                if (douBalance == 0) {
                    ViewUtil.showToast("圈豆余额不足");
                    return;
                }
                if (checkBox.getTag() != null && ((boolean) checkBox.getTag())) {
                    checkBox.setTag(false);
                    checkBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_normal));
                    editText.setAlpha(0.5f);
                    editText.setEnabled(false);
                    equalMoney.setText("抵扣0元");
                    // Clearing the text runs the watcher, which zeroes equalMoneyInt and writes a
                    // formatted charge; the next line then replaces that with the plain whole
                    // amount.
                    editText.setText("");
                    chargeMoney.setText("" + chooseMoney + "元");
                    equalMoneyInt = 0;
                    imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                } else {
                    checkBox.setTag(true);
                    editText.setAlpha(1.0f);
                    editText.setEnabled(true);
                    equalMoney.setVisibility(View.VISIBLE);
                    checkBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_pressed));
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
                    LogUtil.e("editScroll.getHeight()" + editScroll.getHeight());
                    // The scroll runs 300 ms later, giving the keyboard request above time to take
                    // effect; ScrollView clamps the target, so asking for its own height lands at
                    // the bottom of the content.
                    new Handler().postDelayed(new Runnable() { // 使用handler的postDelayed实现延时
                        @Override
                        public void run() {
                            try {
                                editScroll.scrollTo(0, editScroll.getHeight());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 300);
                }
            }
        });
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                new Handler().postDelayed(new Runnable() { // 使用handler的postDelayed实现延时
                    @Override
                    public void run() {
                        try {
                            editScroll.scrollTo(0, editScroll.getHeight());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 300);
                // Returning false leaves the touch to the EditText, so it still takes focus and
                // places the cursor; the delayed scroll only runs alongside.
                return false;
            }
        });

        // Each amount layout carries its value as an Integer tag that onClick(LinearLayout)
        // unboxes into chooseMoney; ten15Li maps to 150.
        tenLi.setTag(10);
        ten2Li.setTag(20);
        ten5Li.setTag(50);
        ten10Li.setTag(100);
        ten20Li.setTag(200);
        ten15Li.setTag(150);
        // The listener is added once here; later fetches from the retry text or the refetch dialog
        // reuse it.
        coinsAgent.addListener(coinslis);
        coinsAgent.setParams(AppUtil.getUserId());
        coinsAgent.start();

    }

    View.OnClickListener chargelis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // isFastClick filters repeat taps before any dialog or fragment is created.
            if (!ViewUtil.isFastClick()) {
                // With chooseMoney 0 the amount prompt wins even if coins were entered; with an
                // amount set but equalMoneyInt 120 against a balance of 89, the message states the
                // 120 coins.
                if (chooseMoney == 0 || equalMoneyInt > douBalance) {
                    String error = "圈豆不足" + equalMoneyInt + "个";
                    if (chooseMoney == 0) {
                        error = "请先选择充值金额";
                    }
                    new AlertDialog.Builder(ChooseMoneyAct.this).setMessage(error).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Dismissing resets the coin input and the charge text; clearing
                            // editText also runs the watcher once more.
                            equalMoneyInt = 0;
                            editText.setText("");
                            equalMoney.setText("抵扣0元");
                            chargeMoney.setText(getResources().getString(R.string.text_space_yuan));
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                }
                // Coins worth more than the chosen amount, for example 6000 against a pick of 50
                // (5000), are rejected with the same reset.
                if (chooseMoney * 100 - equalMoneyInt < 0) {
                    new AlertDialog.Builder(ChooseMoneyAct.this).setMessage("圈豆数大于相称的充值金额，请重新选择").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            equalMoneyInt = 0;
                            editText.setText("");
                            equalMoney.setText("抵扣0元");
                            chargeMoney.setText(getResources().getString(R.string.text_space_yuan));
                            dialog.dismiss();
                        }
                    }).show();
                    return;
                }
                // When coins cover the amount exactly, for example 1000 coins on a pick of 10,
                // needCharge is cleared and the fragment receives a zero remainder; the path below
                // differs only in leaving needCharge as it is.
                if (chooseMoney * 100 - equalMoneyInt == 0) {
                    needCharge = false;
                    orderPayFragment = new OrderPayFragment();
                    moneyStr = AppUtil.formatIntToDouble(chooseMoney * 100 - equalMoneyInt);
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    // moneyStr must be set before this call, since orderPayFragmentBundle copies
                    // it along with chooseMoney and equalMoneyInt.
                    orderPayFragment.setArguments(orderPayFragmentBundle());
                    // Not cancelable, so back or an outside tap cannot dismiss the payment dialog.
                    orderPayFragment.setCancelable(false);
                    orderPayFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
                    orderPayFragment.show(ft, "orderPayFragment");
                    return;
                }
                moneyStr = AppUtil.formatIntToDouble(chooseMoney * 100 - equalMoneyInt);
                orderPayFragment = new OrderPayFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                orderPayFragment.setArguments(orderPayFragmentBundle());
                orderPayFragment.setCancelable(false);
                orderPayFragment.setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog);
                orderPayFragment.show(ft, "orderPayFragment");
            }
        }
    };
    /**
     * Starts true and is set false only on the full-coin path in chargelis.
     */
    boolean needCharge = true;
    /**
     * Remaining amount after the coin deduction, formatted by AppUtil.formatIntToDouble from the
     * scaled value.
     */
    String moneyStr = "";

    /**
     * Chosen amount in whole units; 0 means nothing has been picked yet, which the check box and
     * chargelis both test.
     */
    int chooseMoney = 0;
    @OnClick({R.id.ten15Li, R.id.tenLi, R.id.ten2Li, R.id.ten5Li, R.id.ten10Li, R.id.ten20Li})
    public void onClick(LinearLayout curView) {
        btn.setEnabled(true);
        btn.setBackgroundDrawable(getResources()
                .getDrawable(R.drawable.common_orange_second));
        // Every child of line1 and line2 is reset before the tapped one is highlighted. This
        // assumes each child is a LinearLayout whose first child is a TextView; a child of any
        // other type fails the cast.
        for (int i = 0; i < line1.getChildCount(); i++) {
            LinearLayout curLi = (LinearLayout) line1.getChildAt(i);
            line1.getChildAt(i).setBackgroundDrawable(
                    getResources().getDrawable(
                            R.drawable.money_btn_deselect));
            ((TextView) curLi.getChildAt(0)).setTextColor(Color
                    .parseColor("#00B99A"));
        }
        for (int i = 0; i < line2.getChildCount(); i++) {
            LinearLayout curLi = (LinearLayout) line2.getChildAt(i);
            line2.getChildAt(i).setBackgroundDrawable(
                    getResources().getDrawable(
                            R.drawable.money_btn_deselect));
            ((TextView) curLi.getChildAt(0)).setTextColor(Color
                    .parseColor("#00B99A"));
        }
        curView.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.quandou_select_bg));
        ((TextView) curView.getChildAt(0)).setTextColor(Color
                .parseColor("#ffffff"));
        Log.e(TAG, "" + curView.getTag());
        // A layout without a tag changes only the highlight and leaves chooseMoney as it was.
        if (curView.getTag() != null) {
            chooseMoney = (int) curView.getTag();
            DecimalFormat df = new DecimalFormat("#,###");
            showDou.setVisibility(View.VISIBLE);
            showDou.setText("充值" + chooseMoney + "元");
            // With coins already entered, the remaining charge is recomputed for the new amount;
            // for example switching to 20 with 500 coins formats 2000 - 500 = 1500.
            if (equalMoneyInt != 0) {
                chargeMoney.setText(AppUtil.formatIntToDouble(chooseMoney * 100 - equalMoneyInt) + "元");
            } else {
                chargeMoney.setText("" + chooseMoney + "元");
            }
        }
    }

    OrderPayFragment orderPayFragment;

    /**
     * Packs the three values the payment fragment reads; a key renamed here must match what
     * OrderPayFragment reads.
     */
    private Bundle orderPayFragmentBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("chooseMoney", chooseMoney);
        bundle.putInt("equalMoneyInt", equalMoneyInt);
        bundle.putString("moneyStr", moneyStr);
        return bundle;
    }

    /**
     * Fetches the current user's coin data; every start call here is preceded by setParams with
     * the user id.
     */
    private GetCoinLogAgent coinsAgent = new GetCoinLogAgent();
    private AgentListener<SignupUser> coinslis = new AgentListener<SignupUser>() {
        @Override
        public void onStarted(long seq) {
            // Blocks ticking the box while a fetch is in progress; onSucceeded re-enables it for a
            // non-zero balance, and the other outcomes leave it off.
            checkBox.setEnabled(false);
        }

        @Override
        public void onSucceeded(SignupUser result, long seq) {
            // A null result is treated like a failure: the text becomes a clickable retry link and
            // the box stays disabled.
            if (result != null) {
                douBalance = result.getUsableCoins();
                douBalanceText.setEnabled(false);
                douBalanceText.setText("(现有圈豆" + douBalance + "个)");
                checkBox.setEnabled(true);
                // A zero balance shows the disabled box image and turns the balance text into a
                // retry link.
                if (douBalance == 0) {
                    douBalanceText.setEnabled(true);
                    checkBox.setBackgroundDrawable(getResources().getDrawable(R.drawable.checkbox_disable));
                    checkBox.setEnabled(false);
                }
            } else {
                douBalanceText.setText("获取圈豆失败，请点击这里重试");
                douBalanceText.setEnabled(true);
                checkBox.setEnabled(false);
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            douBalanceText.setText("获取圈豆失败，请点击这里重新获取圈豆");
            douBalanceText.setEnabled(true);
            checkBox.setEnabled(false);
        }
    };

    /**
     * Keeps equalMoneyInt in step with the coin field, limited by both the chosen amount and
     * douBalance.
     */
    class EditChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // s 输入框中原来的内容
            if (DEBUG)
                Log.e(TAG, "输入文本之前的状态");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // s 输入框中变化后的内容
            // count 输入一次性输入的字符数
            if (DEBUG)
                Log.e(TAG, "输入文字中的状态，count是一次性输入字符数");
        }

        @Override
        public void afterTextChanged(Editable s) {
            // s 输入结束后的结果
            if (DEBUG)
                Log.e(TAG, "输入文字后的状态");
            if (s.length() > 0) {
                // Seven digits keep the parsed value at most 9,999,999, well within int range;
                // longer input is cleared and the charge falls back to the full amount.
                if (s.length() > 7) {
                    ViewUtil.showToast("数字超长，请重新输入");
                    equalMoneyInt = 0;
                    editText.setText("");
                    equalMoney.setText("抵扣0元");
                    chargeMoney.setText(AppUtil.formatIntToDouble((chooseMoney * 100)) + "元");
                } else {
                    // Integer.parseInt reads the text as decimal, so leading zeros are ignored, and
                    // throws NumberFormatException on non-numeric text.
                    equalMoneyInt = Integer.parseInt(s.toString(), 10);
                    // setText inside afterTextChanged runs this watcher again with the clamped
                    // text, so one clamp can lead to the next: with chooseMoney 10 and douBalance
                    // 89, typing 5000 first becomes 1000, the amount cap, and the re-entry then
                    // cuts it to 89.
                    if ((chooseMoney * 100 - equalMoneyInt) < 0) {
                        equalMoneyInt = chooseMoney * 100;
                        editText.setText(equalMoneyInt + "");
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    } else if (equalMoneyInt - douBalance > 0) {
                        equalMoneyInt = douBalance;
                        editText.setText(equalMoneyInt + "");
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                    // Coins are shown as money by dividing by 100; for example 89 coins show a
                    // deduction of 0.89.
                    equalMoney.setText("抵扣 " + (equalMoneyInt) / 100f + "元");
                    chargeMoney.setText(AppUtil.formatIntToDouble((chooseMoney * 100 - equalMoneyInt)) + "元");
                }
            } else {
                // An empty field means no deduction, so the charge shows the full scaled amount.
                equalMoneyInt = 0;
                equalMoney.setText("抵扣0元");
                chargeMoney.setText(AppUtil.formatIntToDouble((chooseMoney * 100 - equalMoneyInt)) + "元");
            }
        }
    }

    /**
     * Gates only the watcher's log lines.
     */
    private boolean DEBUG = true;


    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Only tech-discovered intents are examined; the tag is read from the extras, and any
        // other action, including a plain launch passed in from onCreate, passes through
        // unchanged.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

        // 创建一个PendingIntent对象，然后调用NfcAdapter的enableForegroundDispatch()方法，
        // 让当前的Activity处于前台时优先截获NFC标签。
        PendingIntent mPendingIntent = PendingIntent.getActivity(this,
                0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                0);
        // 创建intent过滤器
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        // Together with the IsoDep tech list, this filter means only tags supporting that
        // technology are redirected here; SINGLE_TOP on the pending intent delivers them to this
        // running instance through onNewIntent rather than starting a new one.
        IntentFilter[] mFilters = new IntentFilter[]{
                ndef,
        };

        // 设置过滤类型
        String[][] mTechLists = new String[][]{
                {IsoDep.class.getName()}};

        // 确认过滤
        if (mAdapter != null) mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);


    }


}
