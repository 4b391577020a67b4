/*
 * Binds a card read over NFC to the logged-in user. While the activity is in the foreground,
 * IsoDep tag discoveries are routed to onNewIntent, which onCreate also calls with the launch
 * intent; a tag with a usable card number starts a bind request through BindingICCardAgent.
 * isBinding blocks new taps while a request runs. A true result saves the card to the local
 * database, returns it with result code 1220 and finishes the activity. Meanwhile a looping
 * animation slides a card image toward a hand image as a prompt.
 */
package com.mellelia.app.card;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.BindingICCardAgent;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.db.DBHelper;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.LogUtil;
import com.mellelia.app.util.NFCCardException;
import com.mellelia.app.util.NFCCardUtils;
import com.mellelia.app.util.ViewUtil;

public class NFCBindAct extends BaseActivity {

    /**
     * Card position and hand width are measured on a reference image 526 units wide; onPreDraw
     * scales them to the hand's real width.
     */
    private static final int PIC_LEFT_MARGIN = 180;
    private static final int PIC_TOP_MARGIN = 615;
    private static final double PIC_W = 526.0;
    private static final int PROGRESS_MAX = 100;

    private NfcAdapter mAdapter;
    private ProgressDialog pd;
    private BindingICCardAgent bindAgent = new BindingICCardAgent();
    /**
     * Holds the last card read, so the success handler stores and returns the card the request was
     * made for.
     */
    private ReadCardInfo card;
    /**
     * Set while a bind request runs so taps of another card are ignored; it is reset when the
     * request ends, and a success finishes the activity.
     */
    boolean isBinding = false;
    private AgentListener<Boolean> lis = new AgentListener<Boolean>() {
        public void onStarted(long seq) {
            isBinding = true;
            // Makes the progress dialog non-cancelable, so it stays up until the request succeeds
            // or fails.
            pd.setCancelable(false);
            pd.show();
        }

        public void onSucceeded(Boolean result, long seq) {
            isBinding = false;
            pd.dismiss();
            if (result != null) {
                if (result) {
                    //成功，返回或去列表
                    final Intent re = new Intent();
                    re.putExtra("cardinfo", card);
                    final DBHelper dbHelper = AppUtil.getDBHelper();
                    // The card goes to the local database before the result is set, so it is
                    // stored whatever the caller does with the result.
                    dbHelper.addOrUpdateCard(card);
                    setResult(1220, re);
                    ViewUtil.showToast("绑定成功！");
                    finish();
                } else {
                    ViewUtil.showToast("绑定失败！");
                }
            }
        }

        public void onFailed(String errMsg, int errCode, long seq) {
            isBinding = false;
            pd.dismiss();
            if (500 == errCode) {
                ViewUtil.showToast(getString(R.string.err_network_failed) + "(" + errCode + ")");
            } else {
                ViewUtil.showToast(errMsg + "(" + errCode + ")");
            }
        }
    };

    @Bind(R.id.whtHand)
    ImageView whtHand;
    @Bind(R.id.whtCard)
    ImageView whtCard;
    @Bind(R.id.showCard)
    RelativeLayout showCard;
    @Bind(R.id.howToOpen)
    TextView howToOpen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.card_nfc_bind);
        ButterKnife.bind(this);
        ViewUtil.find(this, R.id.title, TextView.class).setText(getResources().getString(R.string.card));
        ViewUtil.find(this, R.id.titleToolbar, LinearLayout.class).setBackgroundColor(getResources().getColor(R.color.card));
        ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(MainAct.CLOSEME_LISTENER);
        ViewUtil.find(this, R.id.backBtn, Button.class).setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back));
        pd = ViewUtil.initProgressDialog(this,"正在绑定卡片");

        ViewTreeObserver obs = showCard.getViewTreeObserver();
        // Card placement needs measured sizes, so it waits for the first pre-draw pass.
        obs.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself at once so the margins are computed only once.
                showCard.getViewTreeObserver().removeOnPreDrawListener(this);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                int width = whtHand.getMeasuredWidth();
                // Example: a hand 1052 pixels wide scales by 2, giving a left margin of 360 and a
                // top margin of the container height minus 1230. The new params carry no layout
                // rules, so only these margins place the card.
                params.topMargin = showCard.getMeasuredHeight() - (int)(width * PIC_TOP_MARGIN / PIC_W);
                params.leftMargin = (int)(width * PIC_LEFT_MARGIN / PIC_W);
                whtCard.setLayoutParams(params);
                // Returning false cancels this frame, so the next one draws with the new position.
                return false;
            }
        });
        bindAgent.addListener(lis);
        howToOpen.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        howToOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NFCBindAct.this, ContentArticleAct.class);
                intent.putExtra("articleType", ArticleType.howToOpen);
                startActivity(intent);
            }
        });
        mAdapter = NfcAdapter.getDefaultAdapter(this);
        Intent intent = getIntent();
        // Handles a tag that launched the activity the same way as one delivered later by
        // foreground dispatch.
        onNewIntent(intent);
    }

    /**
     * Keeps looping: a 2-second slide from half the parent width to the card's place, then a
     * 1-second fade after a 3-second hold, with each animation's end starting the other. Without
     * fillAfter the card reappears at full opacity when the slide restarts. Any running animation
     * is dropped first, as onResume calls this each time.
     */
    void startCardAnim(final ImageView whtCard){
        whtCard.clearAnimation();
        whtCard.setAnimation(null);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
        alphaAnimation.setDuration(1000);
        alphaAnimation.setStartOffset(3000);

        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, .5f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        translateAnimation.setDuration(2000);

        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                LogUtil.e("translateAnimation onAnimationStart");
            }
            public void onAnimationEnd(Animation animation) {
                LogUtil.e("translateAnimation onAnimationEnd");
                whtCard.startAnimation(alphaAnimation);
            }
            public void onAnimationRepeat(Animation animation) {
                LogUtil.e("translateAnimation onAnimationRepeat");
            }
        });
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                LogUtil.e("alphaAnimation onAnimationStart");
            }
            public void onAnimationEnd(Animation animation) {
                LogUtil.e("alphaAnimation onAnimationEnd");
                whtCard.startAnimation(translateAnimation);
            }
            public void onAnimationRepeat(Animation animation) {
                LogUtil.e("alphaAnimation onAnimationRepeat");
            }
        });
        whtCard.startAnimation(translateAnimation);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String action = intent.getAction();
        if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
            Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            try {
                // Checked before reading, so a new tap cannot replace card while the success
                // handler may still use it.
                if(isBinding){//正在绑定卡片时不响应新发现的卡片
                    return;
                }
                card = NFCCardUtils.getCardInfo(tagFromIntent);
                // A non-null card whose number is non-empty and not the all-zero value is bound;
                // the all-zero value gets a card-type message; a null card or empty number asks
                // the user to tap again.
                if(card!=null && !StringUtil.isEmpty(card.getCardNum()) && !"0000000000".equals(card.getCardNum())) {
                    bindAgent.setParams(AppUtil.getUserId(), card.getCardNum(), card.getPhyCardNum(), card.getLogicCardNum());
                    bindAgent.start();
                }else if (card != null && "0000000000".equals(card.getCardNum())){
                    ViewUtil.showToast("卡片类型有误，本功能仅支持武汉通进行绑卡！");
                }else{
                    ViewUtil.showToast("卡片信息有误，请重新贴卡");
                }
            } catch (NFCCardException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Foreground dispatch must be turned off before the activity leaves the foreground,
        // pairing with the enable in onResume.
        mAdapter.disableForegroundDispatch(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // SINGLE_TOP makes tag intents reach this running instance through onNewIntent instead of
        // starting a new one.
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0,
                new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
        IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter[] mFilters = new IntentFilter[]{filter,};
        // Only tags offering IsoDep match, together with the TECH_DISCOVERED filter.
        String[][] mTechLists = new String[][]{new String[]{
                IsoDep.class.getName()
        }};
        mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
        startCardAnim(whtCard);
    }
}
