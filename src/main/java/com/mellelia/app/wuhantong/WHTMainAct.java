/*
 * Activity for NFC cards: it reads a card's number, balance and records over NFC, binds the card
 * to the logged-in user, and unbinds it after the user re-enters a password. Foreground dispatch
 * set up in onResume routes IsoDep tag intents to onNewIntent, which reads the card, refreshes the
 * screen and wires the record and bind buttons. For a logged-in user, onCreate also fetches the
 * user's bound card number, then fills the screen from the local card table, since a balance
 * exists only if the card was read before. Unbinding runs a fixed chain: Dialog2 confirms, Dialog
 * takes the password, the login agent checks it, then the unbind agent runs. The progress dialog
 * field pd is shared by the bind and unbind flows, and each flow creates it before starting an
 * agent whose onStarted shows it.
 */
package com.mellelia.app.wuhantong;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavio.codec.MD5;
import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.BindingICCardAgent;
import com.mellelia.app.agent.GetSignupUserByIdAgent;
import com.mellelia.app.agent.ICCardUnboundAgent;
import com.mellelia.app.agent.LoginAgent;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.db.DBHelper;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.login.LoginAct;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.NFCCardException;
import com.mellelia.app.util.NFCCardUtils;
import com.mellelia.app.util.ViewUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * @Description: 武汉通主界面
 */
public class WHTMainAct extends BaseActivity {

    /**
     * Card number bound to the current user, set from the server lookup or after a successful
     * bind; onNewIntent caches a read card only when its number matches this, and Dialog2 shows
     * it.
     */
    String bindedCardNum;

    /**
     * Spinner shown while the bound card number is loading; it is assigned in initBind or
     * initReadCard, which must run before any listener uses it.
     */
    ProgressBar cardNumPb;

    // 绑定后获取信息
    private GetSignupUserByIdAgent getUserInfoAgent = new GetSignupUserByIdAgent();

    /**
     * Null on devices without NFC; onPause and onResume check for null before using it.
     */
    private NfcAdapter mAdapter;

    /**
     * Picks the bound or unbound layout from whether a user id is stored, then handles the
     * launching intent in case a tag started the activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wht_main_notbind);
        // 标题栏
        ViewUtil.initCommonTitleBar(this, R.string.card, R.color.card, null, 0);
        // Must run first: it attaches the agent listeners and creates loginAgent, which the unbind
        // dialog uses later.
        init();
        // An empty user id means nobody is logged in, so the not-bound layout and intro animation
        // are shown instead of querying the server.
        String userId = AppUtil.getUserId();
        if (StringUtil.isEmpty(userId)) {
            // 未绑定
            initNotBind();
        } else {
            // 已经绑定，查询是否存在有卡交易记录 显示卡号，余额等
            initBind();
            // initBind has already assigned cardNumPb, which the listener's onStarted shows.
            getUserInfoAgent.setParams(AppUtil.getUserId());
            getUserInfoAgent.addListener(getSignUpInfoAgentLis);
            getUserInfoAgent.start();

        }
        // nfc读卡
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        ifOpenNfc(mAdapter);
        Intent intent = getIntent();
        // Passing the launch intent through the NFC path handles a tag that started the activity;
        // for any other action onNewIntent does nothing.
        onNewIntent(intent);
    }

    /**
     * One-time setup of underlined links, hidden views and agent listeners; each agent gets
     * exactly one listener per activity instance.
     */
    void init() {
        // The unbind link stays hidden until the server confirms a bound card number.
        TextView cancelBind = ViewUtil.find(this, R.id.cancelBind, TextView.class);
        cancelBind.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        cancelBind.setVisibility(View.GONE);
        TextView howToOpenNfc = ViewUtil.find(this, R.id.howToOpenNfc, TextView.class);
        howToOpenNfc.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        howToOpenNfc.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WHTMainAct.this, ContentArticleAct.class);
                intent.putExtra("articleType", ArticleType.howToOpen);
                startActivity(intent);
            }
        });
        // 查看最近交易记录
        TextView record = ViewUtil.find(this, R.id.record, TextView.class);
        TextView noRecord = ViewUtil.find(this, R.id.noRecord, TextView.class);
        noRecord.setVisibility(View.GONE);
        record.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);

        // Bind results come back through bindAgentlis, which relies on pd having been created
        // before start.
        bindAgent.addListener(bindAgentlis);

        icCardUnboundAgent.addListener(icCardUnboundAgentLis);

        // 解绑的验证
        loginAgent = new LoginAgent();
        // Created here rather than at declaration; Dialog's confirm button reads act.loginAgent,
        // so it must exist before the password dialog opens.
        loginAgent.addListener(loginAgentLis);
    }

    /**
     * Layout for a logged-in user before any card data arrives: card details visible, bind button,
     * intro and animation hidden.
     */
    void initBind() {
        // 显示已绑定布局
        ViewUtil.find(this, R.id.bindedLayout, LinearLayout.class).setVisibility(View.VISIBLE);
        // 卡片信息布局
        ViewUtil.find(this, R.id.cardDetail, LinearLayout.class).setVisibility(View.VISIBLE);
        // 绑定按钮
        ViewUtil.find(this, R.id.bindBtn, Button.class).setVisibility(View.GONE);
        // 介绍部分
        ViewUtil.find(this, R.id.desc, LinearLayout.class).setVisibility(View.GONE);
        // 手机靠近武汉通动画
        ViewUtil.find(this, R.id.showCard, RelativeLayout.class).setVisibility(View.GONE);

        cardNumPb = ViewUtil.find(this, R.id.cardNumPb, ProgressBar.class);

        Button cardRecordBtn = ViewUtil.find(this, R.id.cardRecordBtn, Button.class);
        Button bindBtn = ViewUtil.find(this, R.id.bindBtn, Button.class);
        // Both buttons are enabled here; initNotBind greys their backgrounds but leaves them
        // enabled.
        cardRecordBtn.setEnabled(true);
        bindBtn.setEnabled(true);
    }

    /**
     * Layout after a fresh NFC read: like initBind, but the bind button is shown so the read card
     * can be bound.
     */
    void initReadCard() {
        // 显示已绑定布局
        ViewUtil.find(this, R.id.bindedLayout, LinearLayout.class).setVisibility(View.VISIBLE);
        // 卡片信息布局
        ViewUtil.find(this, R.id.cardDetail, LinearLayout.class).setVisibility(View.VISIBLE);
        // 绑定按钮
        ViewUtil.find(this, R.id.bindBtn, Button.class).setVisibility(View.VISIBLE);
        // 介绍部分
        ViewUtil.find(this, R.id.desc, LinearLayout.class).setVisibility(View.GONE);
        // 手机靠近武汉通动画
        ViewUtil.find(this, R.id.showCard, RelativeLayout.class).setVisibility(View.GONE);
        // 天数描述
        TextView timeDesc = ViewUtil.find(this, R.id.timeDesc, TextView.class);
        // The days-since-read label applies only to balances from the local table, so it is hidden
        // when the balance comes straight off the card.
        timeDesc.setVisibility(View.GONE);
        // 无最近交易
        TextView noRecord = ViewUtil.find(this, R.id.noRecord, TextView.class);
        noRecord.setVisibility(View.GONE);
        // Reassigned because a read can happen in the not-bound layout, where initBind never ran.
        cardNumPb = ViewUtil.find(this, R.id.cardNumPb, ProgressBar.class);
    }

    /**
     * Layout for a user with no binding: intro and tap-the-card animation shown, card details
     * hidden, both buttons greyed.
     */
    void initNotBind() {
        // 隐藏已绑定布局
        ViewUtil.find(this, R.id.bindedLayout, LinearLayout.class).setVisibility(View.GONE);
        // 卡片信息布局
        ViewUtil.find(this, R.id.cardDetail, LinearLayout.class).setVisibility(View.GONE);
        // 绑定按钮
        ViewUtil.find(this, R.id.bindBtn, Button.class).setVisibility(View.VISIBLE);
        // 介绍部分
        ViewUtil.find(this, R.id.desc, LinearLayout.class).setVisibility(View.VISIBLE);
        // 手机靠近武汉通动画
        ViewUtil.find(this, R.id.showCard, RelativeLayout.class).setVisibility(View.VISIBLE);
        ImageView whtCard = ViewUtil.find(this, R.id.whtCard, ImageView.class);
        // Starts the looping hint animation on the card image.
        startCardAnim(whtCard);
        Button cardRecordBtn = ViewUtil.find(this, R.id.cardRecordBtn, Button.class);
        cardRecordBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_gray_btn));
        Button bindBtn = ViewUtil.find(this, R.id.bindBtn, Button.class);
        bindBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_gray_btn));
    }

    /**
     * Builds a repeating slide-then-fade hint: the card moves left for 2 seconds, holds, and fades
     * out during its last second.
     */
    void startCardAnim(ImageView whtCard) {
        AnimationSet set = new AnimationSet(false);
        set.setRepeatMode(Animation.RESTART);
        // Horizontal slide only; both Y values are 0 relative to the parent, so the image keeps
        // its vertical position.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.3f, Animation.RELATIVE_TO_PARENT, -0.2f - whtCard.getMeasuredWidth(),
                Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        // Compresses the slide into the first two-thirds of the 3000 ms run, then clamps to the
        // end.
        translateAnimation.setInterpolator(new Interpolator() {

            @Override
            public float getInterpolation(float input) {
                // For example, at 1000 ms input is 0.333, giving 0.5 (halfway); at 2000 ms input
                // is 0.667, giving 1; from there to 3000 ms the result stays 1 and the card holds
                // still.
                float ret = input / 0.6666667f;
                return ret < 1f ? ret : 1f;
            }
        });
        // A repeat count of -1 is Animation.INFINITE, so the slide loops until the view's
        // animation is replaced or cleared.
        translateAnimation.setRepeatCount(-1);
        translateAnimation.setDuration(3000);
        // Fades from fully opaque to fully transparent.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        alphaAnimation.setRepeatCount(-1);
        // With the 2000 ms offset below, the first fade covers 2000–3000 ms, the same window in
        // which the slide holds at its end point.
        alphaAnimation.setDuration(1000);
        // 2000ms后开始淡出
        alphaAnimation.setStartOffset(2000);
        // The set was built with shareInterpolator false, so each child keeps its own
        // interpolator.
        set.addAnimation(translateAnimation);
        set.addAnimation(alphaAnimation);
        // Starts on the current image; calling this again replaces the running set.
        whtCard.startAnimation(set);
    }

    // nfc读卡
    @Override
    public void onNewIntent(Intent intent) {
        // Handles both real tag intents delivered through foreground dispatch and the launch
        // intent forwarded from onCreate.
        super.onNewIntent(intent);
        String action = intent.getAction();
        // Only TECH_DISCOVERED matches the foreground dispatch filter; other actions, including a
        // normal launch, are ignored.
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            // Extra set by the platform on NFC intents.
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            try {
                // Stored in the field so later click handlers and the bind request use this read;
                // a read that fails with NFCCardException leaves the previous value in place.
                this.card = NFCCardUtils.getCardInfo(tagFromIntent);
                // A null read shows a toast asking the user to tap the card again; the screen is
                // left unchanged.
                if (this.card != null) {
                    // 更新当前卡数据库
                    if (!StringUtil.isEmpty(bindedCardNum) && bindedCardNum.equals(this.card.getCardNum())) {
                        // Caching only the bound card lets the onCreate path show its last balance
                        // and read time without a tap.
                        DBHelper dbHelper = AppUtil.getDBHelper();
                        dbHelper.addOrUpdateCard(this.card);
                    }
                    // Switches to the just-read layout before filling its views; this also assigns
                    // cardNumPb, used two lines below.
                    initReadCard();
                    TextView cardNum = ViewUtil.find(this, R.id.cardNumMain, TextView.class);
                    cardNum.setText(this.card.getCardNum());
                    cardNum.setVisibility(View.VISIBLE);
                    // Hides the spinner in case the server lookup for the bound number is still
                    // running.
                    cardNumPb.setVisibility(View.GONE);
                    TextView balance = ViewUtil.find(this, R.id.balance, TextView.class);
                    // The balance is an integer that AppUtil.formatIntToDouble turns into decimal
                    // text.
                    balance.setText(AppUtil.formatIntToDouble(this.card.getBalance()));
                    // 查看最近交易记录
                    TextView record = ViewUtil.find(this, R.id.record, TextView.class);
                    // The record link and button both pass the card read in this intent; the DB
                    // path in getSignUpInfoAgentLis passes a stored log id instead.
                    record.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WHTMainAct.this, WHTRecordListAct.class);
                            // The anonymous class reads the card field at click time, so a later
                            // read changes what this link opens.
                            intent.putExtra("cardinfo", card);
                            startActivity(intent);
                        }
                    });
                    Button cardRecordBtn = ViewUtil.find(this, R.id.cardRecordBtn, Button.class);
                    // Orange and blue backgrounds mark both buttons as active after a successful
                    // read.
                    cardRecordBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_orange_btn));
                    Button bindBtn = ViewUtil.find(this, R.id.bindBtn, Button.class);
                    bindBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_blue_btn));
                    // Replaces any listener set by an earlier read or by the server lookup.
                    cardRecordBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(WHTMainAct.this, WHTRecordListAct.class);
                            intent.putExtra("cardinfo", card);
                            startActivity(intent);
                        }
                    });
                    // Re-enables the buttons in case the no-record path or an earlier bind result
                    // disabled them.
                    cardRecordBtn.setEnabled(true);
                    bindBtn.setEnabled(true);
                    // 绑定按钮
                    bindBtn.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // 登录判断
                            String userId = AppUtil.getUserId();
                            // Binding needs a logged-in user; otherwise login runs first and the
                            // bind resumes in onActivityResult.
                            if (StringUtil.isEmpty(userId)) {
                                // 去登陆
                                Intent intent = new Intent(WHTMainAct.this, LoginAct.class);
                                // Request code 10 is not checked on return; onActivityResult acts
                                // on result code 11 only.
                                startActivityForResult(intent, 10);
                            } else {
                                // 发送绑定agent
                                pd = ViewUtil.initProgressDialog(WHTMainAct.this, "正在绑定...");
                                // pd must exist before start, because bindAgentlis.onStarted shows
                                // it and its other callbacks dismiss it.
                                pd.setCancelable(true);
                                // Sends the user id together with the card, physical and logical
                                // numbers from the last read.
                                bindAgent.setParams(AppUtil.getUserId(), WHTMainAct.this.card.getCardNum(),
                                        WHTMainAct.this.card.getPhyCardNum(), WHTMainAct.this.card.getLogicCardNum());
                                bindAgent.start();
                            }
                        }
                    });
                } else {
                    // A failed parse from the utility yields this toast rather than an exception.
                    ViewUtil.showToast("请重新贴卡");
                }
            } catch (NFCCardException e) {
                // A read exception is only logged; the screen keeps its previous state.
                e.printStackTrace();
            }
        }
    }

    /**
     * Resumes a bind that was waiting on login.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 11 is the result code LoginAct returns after a login; any other code leaves the card
        // unbound.
        if (11 == resultCode) {
            pd = ViewUtil.initProgressDialog(this, "正在绑定...");
            pd.setCancelable(true);
            // This retry sends the card number with empty physical and logical numbers, unlike the
            // direct bind, which sends all three.
            bindAgent.setParams(AppUtil.getUserId(), WHTMainAct.this.card.getCardNum(), "", "");
            bindAgent.start();
        }
    }

    /**
     * Foreground dispatch may only be active while the activity is resumed, so it is turned off
     * here and turned back on in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mAdapter != null) {
            // Skipped when the device has no NFC adapter.
            mAdapter.disableForegroundDispatch(this);
        }
    }

    /**
     * Tells the user when NFC is missing or switched off; it only informs and never enables NFC
     * itself.
     */
    void ifOpenNfc(NfcAdapter mAdapter) {
        // A null adapter means the device has no NFC hardware.
        if (mAdapter == null) {
            ViewUtil.showToast("没有NFC功能");
        } else if (mAdapter != null && mAdapter.isEnabled() == false) {
            // NFC is present but off: offers to open the system NFC settings page.
            new AlertDialog.Builder(WHTMainAct.this)
                    .setTitle("打开设置")
                    .setMessage("NFC已关闭，需先打开。可在系统设置-无线和网络里开启。")
                    .setPositiveButton("是", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Opens the settings screen; after the user returns, onResume
                            // registers dispatch again, but this check does not run again.
                            startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                            dialog.dismiss();
                        }
                    }).setNegativeButton("否", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    /**
     * Registers this activity to receive NFC tag intents ahead of other apps while it is in the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // SINGLE_TOP delivers the tag intent to onNewIntent on this instance rather than starting
        // a new activity.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
                // Only TECH_DISCOVERED intents are matched.
                IntentFilter intentFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
                IntentFilter[] mFilters = {intentFilter};
        // A tag matches only if it supports IsoDep, the ISO 14443-4 transport used to talk to the
        // card.
        String[][] mTechLists = {{IsoDep.class.getName()}};
        if (mAdapter != null) {
            // Skipped when the device has no NFC adapter.
            mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        }
    }

    /**
     * Handles the server lookup of the logged-in user's bound card; the result decides between the
     * bound screen and the not-bound screen.
     */
    private AgentListener<SignupUser> getSignUpInfoAgentLis = new AgentListener<SignupUser>() {

        @Override
        public void onStarted(long seq) {
            // The spinner stands in for the card number until a result arrives.
            cardNumPb.setVisibility(View.VISIBLE);
        }

        @Override
        public void onSucceeded(SignupUser result, long seq) {
            // A null result changes nothing; the spinner keeps showing.
            if (result != null) {
                // A user record with an empty card number means no card is bound, handled in the
                // else branch below.
                if (!StringUtil.isEmpty(result.getIcCardNum())) {
                    cardNumPb.setVisibility(View.GONE);
                    // Later NFC reads compare against this to decide whether to cache the card.
                    bindedCardNum = result.getIcCardNum();
                    // 显示卡号
                    TextView cardNum = ViewUtil.find(WHTMainAct.this, R.id.cardNumMain, TextView.class);
                    cardNum.setText(bindedCardNum);
                    cardNum.setVisibility(View.VISIBLE);

                    // The local table holds the last read of this card, written by onNewIntent
                    // when the bound card was tapped.
                    DBHelper dbHelper = AppUtil.getDBHelper();
                    // Final so the click handlers below can capture it.
                    final ReadCardInfo card = dbHelper.getCardInfo(result.getIcCardNum());
                    // A stored read gives the balance and read time; without one the screen shows
                    // that there are no recent transactions.
                    if (card != null) {
                        // 显示余额
                        TextView balance = ViewUtil.find(WHTMainAct.this, R.id.balance, TextView.class);
                        // This balance is as of the last read, not a live value; the label below
                        // says how old it is.
                        balance.setText(AppUtil.formatIntToDouble(card.getBalance()));
                        // 天数描述
                        TextView timeDesc = ViewUtil.find(WHTMainAct.this, R.id.timeDesc, TextView.class);
                        timeDesc.setVisibility(View.VISIBLE);
                        // 距上次读卡的天数
                        Date insertTime = dbHelper.getInsertTimeByCardNum(card.getCardNum());
                        // Only day-of-year values are compared, so the year of the read is
                        // ignored.
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(insertTime);
                        int cardTime = calendar.get(Calendar.DAY_OF_YEAR);
                        Calendar now = Calendar.getInstance();
                        int nowTime = now.get(Calendar.DAY_OF_YEAR);
                        // The difference picks the label: 0 today, 1 yesterday, 2 the day before,
                        // more than 2 a count of days.
                        switch (nowTime - cardTime) {
                        case 0:
                            timeDesc.setText("今天");
                            break;
                        case 1:
                            timeDesc.setText("昨天");
                            break;
                        case 2:
                            timeDesc.setText("前天");
                            break;
                        default:
                            // For example, read on day 40 and now day 43 gives 3, shown as 3 days
                            // ago; read on day 360 and now day 2 gives -358, so the label is
                            // hidden.
                            if (nowTime - cardTime > 0) {
                                timeDesc.setText((nowTime - cardTime) + "天前");
                            } else {
                                timeDesc.setVisibility(View.GONE);
                            }
                            break;
                        }
                        // Unlike the NFC path, these handlers send the stored log id, looked up
                        // when clicked rather than now.
                        TextView record = ViewUtil.find(WHTMainAct.this, R.id.record, TextView.class);
                        record.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The extra name differs from the NFC path, so the record screen
                                // can tell a stored log id from a live card.
                                Intent intent = new Intent(WHTMainAct.this, WHTRecordListAct.class);
                                // 保存过的logId
                                intent.putExtra("cardlogSaved",
                                        dbHelper.getLogIdByCardNum(card.getCardNum()));
                                startActivity(intent);
                            }
                        });
                        Button cardRecordBtn = ViewUtil.find(WHTMainAct.this, R.id.cardRecordBtn, Button.class);
                        cardRecordBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_orange_btn));
                        Button bindBtn = ViewUtil.find(WHTMainAct.this, R.id.bindBtn, Button.class);
                        // The bind button is hidden because this card is already bound.
                        bindBtn.setVisibility(View.GONE);
                        // Does the same as the record link above, so both open the same stored
                        // log.
                        cardRecordBtn.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(WHTMainAct.this, WHTRecordListAct.class);
                                // 保存过的logId
                                intent.putExtra("cardlogSaved",
                                        dbHelper.getLogIdByCardNum(card.getCardNum()));
                                startActivity(intent);
                            }
                        });
                    } else {
                        // 展示数据库无 最近没有交易
                        TextView noRecord = ViewUtil.find(WHTMainAct.this, R.id.noRecord, TextView.class);
                        // Without a stored read there is no balance or read time to show, so both
                        // are hidden.
                        TextView balance = ViewUtil.find(WHTMainAct.this, R.id.balance, TextView.class);
                        TextView timeDesc = ViewUtil.find(WHTMainAct.this, R.id.timeDesc, TextView.class);
                        timeDesc.setVisibility(View.GONE);
                        balance.setVisibility(View.GONE);
                        noRecord.setVisibility(View.VISIBLE);
                        // 查看最近交易记录
                        TextView record = ViewUtil.find(WHTMainAct.this, R.id.record, TextView.class);
                        record.setVisibility(View.GONE);
                        Button cardRecordBtn = ViewUtil.find(WHTMainAct.this, R.id.cardRecordBtn, Button.class);
                        cardRecordBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_gray_btn));
                        // Disabled as well as greyed, since there is no stored log to open;
                        // onNewIntent re-enables it after a read.
                        cardRecordBtn.setEnabled(false);
                    }
                    // 解除绑定按钮
                    TextView cancelBind = ViewUtil.find(WHTMainAct.this, R.id.cancelBind, TextView.class);
                    // Starts the unbind chain: confirm dialog (Dialog2), then password dialog
                    // (Dialog), then login check, then unbind.
                    cancelBind.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Not cancelable, so it closes only through its own buttons.
                            Dialog2 dialog = new Dialog2();
                            FragmentTransaction ft = getFragmentManager().beginTransaction();
                            dialog.setCancelable(false);
                            dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                            dialog.show(ft, "question2");
                        }
                    });
                    // Shown only after a bound card number is known, since Dialog2 displays
                    // bindedCardNum.
                    cancelBind.setVisibility(View.VISIBLE);
                } else {
                    // The user exists but has no card on record, so the screen falls back to the
                    // not-bound layout.
                    ViewUtil.showToast("查询不到绑定信息");
                    // 改成未绑定
                    initNotBind();
                }
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            // Error code 500 is shown as a network failure; other codes show a generic fetch
            // failure.
            if (errCode == 500) {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
            } else {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
            }
        }
    };

    /**
     * Opens the bill screen when attached to a view as a click listener.
     */
    View.OnClickListener rightLis = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(WHTMainAct.this, WHTBillAct.class);
            startActivity(intent);
        }
    };
    /**
     * Last card read over NFC; the bind button and onActivityResult take its numbers for the bind
     * request.
     */
    private ReadCardInfo card;
    /**
     * Bind request; its listener is attached in init.
     */
    private BindingICCardAgent bindAgent = new BindingICCardAgent();
    /**
     * Shared progress dialog, replaced by each flow before it starts an agent; the bind and unbind
     * listeners all assume it is non-null.
     */
    private ProgressDialog pd;
    /**
     * Handles the bind result: it closes the progress dialog and updates the bind button.
     */
    private AgentListener<Boolean> bindAgentlis = new AgentListener<Boolean>() {

        @Override
        public void onStarted(long seq) {
            // pd was created just before start by the bind button or onActivityResult.
            pd.show();
        }

        @Override
        public void onSucceeded(Boolean result, long seq) {
            // Closed before any branch so it never outlives the request.
            pd.dismiss();
            if (result != null) {
                // A null result only closes the dialog; false shows a bind-failed toast.
                if (result) {
                    ViewUtil.showToast("绑定成功");
                    // Recording the bound number makes later reads of this card get cached in the
                    // local table.
                    bindedCardNum = WHTMainAct.this.card.getCardNum();
                    Button bindBtn = ViewUtil.find(WHTMainAct.this, R.id.bindBtn, Button.class);
                    bindBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_gray_btn));
                    // Disabled so the same card is not bound twice from this screen.
                    bindBtn.setEnabled(false);
                } else {
                    ViewUtil.showToast("绑定失败");
                }
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            // Closed first, as in onSucceeded.
            pd.dismiss();
            if (500 == errCode) {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
            } else {
                // Shows the server's message with its code, such as "message(403)", then disables
                // binding, because only a network error (500) is worth retrying.
                ViewUtil.showToast(errMsg + "(" + errCode + ")");
                // 以后没有绑定的功能
                Button bindBtn = ViewUtil.find(WHTMainAct.this, R.id.bindBtn, Button.class);
                bindBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_gray_btn));
                // Stays disabled until a new NFC read calls onNewIntent and re-enables it.
                bindBtn.setEnabled(false);
            }
        }
    };

    // 解绑
    private ICCardUnboundAgent icCardUnboundAgent = new ICCardUnboundAgent();
    /**
     * Last step of the unbind chain, started by loginAgentLis after the password is accepted.
     */
    private AgentListener<Boolean> icCardUnboundAgentLis = new AgentListener<Boolean>() {

        @Override
        public void onStarted(long seq) {

        }

        @Override
        public void onSucceeded(Boolean result, long seq) {
            // pd here is the login-check dialog created in Dialog.onCreateView and shown by
            // loginAgentLis.onStarted.
            pd.dismiss();
            // A null or false result keeps the password dialog open so the user can try again.
            if (result == null || !result) {
                ViewUtil.showToast("解绑失败");
                return;
            }
            // On success the password dialog is closed and the screen returns to the not-bound
            // layout.
            ViewUtil.showToast("解绑成功！");
            // 关闭解绑对话框
            dialog.getDialog().dismiss();
            // 恢复到未绑定界面
            initNotBind();
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            // Closes the progress dialog; the password dialog stays open.
            pd.dismiss();
            if (500 == errCode) {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
            } else {
                // Any non-500 error is shown as a wrong-password message with its code.
                ViewUtil.showToast(ErrorUtil.format("密码错误", errCode));
            }
        }
    };

    /**
     * Password dialog for unbinding; it hashes the entered password and starts the login check
     * through the activity's loginAgent.
     */
    public static class Dialog extends DialogFragment {
        private View root;

        private LinearLayout page2;

        private EditText edit;

        private LinearLayout btns1;

        private Button cancelBtn;

        private Button sureBtn;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflated into the container the DialogFragment provides.
            root = inflater.inflate(R.layout.card_unbind_dialog, container);
            page2 = ViewUtil.find(root, R.id.page2, LinearLayout.class);
            edit = ViewUtil.find(root, R.id.edit, EditText.class);
            btns1 = ViewUtil.find(root, R.id.btns1, LinearLayout.class);
            cancelBtn = ViewUtil.find(root, R.id.cancelBtn, Button.class);
            sureBtn = ViewUtil.find(root, R.id.sureBtn, Button.class);

            // The layout's second page and first button row are made visible because this dialog
            // uses them.
            page2.setVisibility(View.VISIBLE);
            btns1.setVisibility(View.VISIBLE);
            // The cast assumes this fragment is only shown from WHTMainAct.
            final WHTMainAct act = (WHTMainAct) getActivity();
            // Registering itself lets icCardUnboundAgentLis close this dialog after a successful
            // unbind.
            act.dialog = this;
            // Replaces pd so the login and unbind listeners show and dismiss this login-check
            // dialog.
            act.pd = ViewUtil.initProgressDialog(act, "正在验证登录");
            // 取消或者确定解绑
            cancelBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancelling closes only this dialog; no request has been sent yet.
                    getDialog().dismiss();
                }
            });
            sureBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Trimmed so leading or trailing spaces do not change the hash.
                    String editStr = edit.getText().toString().trim();
                    // The password is sent as a lowercase MD5 hex digest with the stored user id;
                    // loginAgentLis then starts the unbind.
                    act.loginAgent.setParams(AppUtil.getUserId(), new MD5().getLowerCaseDigest(editStr));
                    act.loginAgent.start();
                }
            });
            return root;
        }
    }

    /**
     * Used only to check the password before an unbind; created in init.
     */
    private LoginAgent loginAgent;
    /**
     * Checks the password result and, if a user comes back, starts the unbind with that user's id.
     */
    private AgentListener<SignupUser> loginAgentLis = new AgentListener<SignupUser>() {

        @Override
        public void onStarted(long seq) {
            // Shows the login-check progress dialog that Dialog created.
            pd.show();
        }

        @Override
        public void onSucceeded(SignupUser result, long seq) {
            // 发送解绑
            if (result != null) {
                // The unbind uses the id from the login result, not the stored user id.
                icCardUnboundAgent.setParams(result.getId());
                icCardUnboundAgent.start();
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            // A login failure ends the chain; the password dialog stays open for another try.
            pd.dismiss();
            if (500 == errCode) {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
            } else {
                ViewUtil.showToast(ErrorUtil.format("密码错误", errCode));
            }
        }
    };
    /**
     * Password dialog currently shown, set by Dialog.onCreateView so the unbind listener can close
     * it.
     */
    private Dialog dialog;

    /**
     * Confirmation step that shows the bound card number before asking for the password.
     */
    public static class Dialog2 extends DialogFragment {
        private View root;

        private LinearLayout page2;

        private EditText edit;

        private LinearLayout btns1;

        private Button cancelBtn;

        private Button sureBtn;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A different layout from Dialog's, holding the card number and two buttons.
            root = inflater.inflate(R.layout.wht_unbind_sure_dialog, container);
            TextView cardNum = ViewUtil.find(root, R.id.cardNum, TextView.class);
            // Reads the activity's bound number, set by the server lookup before the unbind link
            // becomes visible.
            cardNum.setText(((WHTMainAct) getActivity()).bindedCardNum);
            cancelBtn = ViewUtil.find(root, R.id.cancelBtn, Button.class);
            sureBtn = ViewUtil.find(root, R.id.sureBtn, Button.class);
            // 取消或者确定解绑
            cancelBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    getDialog().dismiss();
                }
            });
            // Confirming opens the password dialog and closes this one, so only one dialog is open
            // at a time.
            sureBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Built the same way as Dialog2 in the activity: not cancelable and without a
                    // title.
                    Dialog dialog = new Dialog();
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    dialog.setCancelable(false);
                    dialog.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    dialog.show(ft, "question");
                    // Closed after the password dialog is shown, so the screen is never left
                    // without a dialog in between.
                    getDialog().dismiss();
                }
            });
            return root;
        }
    }
}
