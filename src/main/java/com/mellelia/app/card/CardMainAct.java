/*
 * Drives the card screen: it reads IsoDep cards delivered by NFC foreground dispatch, shows the
 * bound card's number, balance and how many days ago its read was stored, and flags paid orders
 * still waiting to be written to the card. State lives in fields shared by the lifecycle methods
 * and the agent listeners: card, bindedCardNum, savedWaitToOpenUserOrder, and the flags oncharge,
 * onbind, unbind, openOrder, unLoginOrder and isOnLogin. A tag reaches onNewIntent, which only
 * parses it and sets newCardSwipe; onResume then decides what to draw from those fields and starts
 * agents whose listeners redraw when they finish. Screens launched for login, binding and card
 * details report back through onActivityResult, which sets the flags the next onResume consumes.
 * The middle panel is switched by calling resetMidView and then one show method.
 */
package com.mellelia.app.card;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mitavio.util.StringUtil;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetCardPageAdImageAgent;
import com.mellelia.app.agent.GetSignupUserByIdAgent;
import com.mellelia.app.agent.ReloginAgent;
import com.mellelia.app.agent.card.GetLatestBindCardInfoAgent;
import com.mellelia.app.agent.card.GetLatestReadyWriteOrderAgent;
import com.mellelia.app.agent.card.LogBindCardInfoAgent;
import com.mellelia.app.agent.scan.GetAdImageAgent;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.db.DBHelper;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.enums.OrderStatus;
import com.mellelia.app.login.LoginAct;
import com.mellelia.app.model.ReadCardDetailLog;
import com.mellelia.app.model.ReadCardInfo;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.StaticAdv;
import com.mellelia.app.model.UserOrders;
import com.mellelia.app.user.MyInfoMainAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.FileUtil;
import com.mellelia.app.util.LogUtil;
import com.mellelia.app.util.NFCCardException;
import com.mellelia.app.util.NFCCardUtils;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;
import com.mellelia.app.wuhantong.WHTRecordListAct;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

/**
 * 卡界面
 *
 */
public class CardMainAct extends BaseActivity {
  @Bind(R.id.title) TextView title;
  @Bind(R.id.howCharge) TextView howCharge;// 如何充值
  @Bind(R.id.record) TextView record;// 交易记录
  @Bind(R.id.bindBenefit) TextView bindBenefit;// 绑定武汉通好处
  @Bind(R.id.rightBtn) ImageButton rightBtn;
  @Bind(R.id.backBtn) Button backBtn;
  @Bind(R.id.chargeBtn) Button chargeBtn;// 充值按钮
  @Bind(R.id.bindBtn) Button bindBtn;// 绑定按钮
  @Bind(R.id.titleToolbar) LinearLayout titleToolbar;
  @Bind(R.id.bindedLayout) LinearLayout bindedLayout;// 绑定后显示的详细信息
  @Bind(R.id.notWrite) LinearLayout notWrite; // 给出有n元未写卡（线上充值成功，读卡器未写卡）的显示的信息
  @Bind(R.id.numberTv) TextView numberTv; // 未写卡金额数
  @Bind(R.id.secondTitleTv) TextView secondTitleTv;// 广告图上的文字
  @Bind(R.id.normalTv) TextView normalTv;
  @Bind(R.id.cardNumMain) TextView cardNumMain;// 卡号
  @Bind(R.id.headImag) RelativeLayout headImag;
  @Bind(R.id.headArea) RelativeLayout headArea;
  @Bind(R.id.swipedCard) LinearLayout swipedCard;// 刷卡显示
  @Bind(R.id.midText) RelativeLayout midText;// 显示NFC功能的文字及操作
  @Bind(R.id.noNFC) TextView noNFC;// 手机无功能显示
  @Bind(R.id.notOpenNFC) LinearLayout notOpenNFC;// NFC未开启时显示
  @Bind(R.id.notOpenTv) TextView notOpenTv;// NFC未开启的提示文字
  @Bind(R.id.dateText) TextView dateText;// 正常已绑卡时日期显示
  @Bind(R.id.balance) TextView balance;
  /**
   * Null when the device has no NFC hardware. onCreate derives phoneNoNFC from it, and onResume
   * and onPause check it before touching foreground dispatch.
   */
  private NfcAdapter mAdapter;// 系统功能
  /**
   * The card number bound to the logged-in user, compared with card.getCardNum() to tell the bound
   * card apart from a card that is only being queried. Null or empty means no card is bound.
   */
  private String bindedCardNum;// 当前绑定的卡卡号
  /**
   * Holds the order returned by the ready-to-write query. fillCardLayout and onResume leave the
   * middle panel untouched while this is non-null, so the unwritten-amount panel stays visible.
   */
  private UserOrders savedWaitToOpenUserOrder;// 未写卡
  private SignupUser user;
  private GetSignupUserByIdAgent getUserInfoAgent = new GetSignupUserByIdAgent();
  private GetLatestReadyWriteOrderAgent getLatestReadyWriteOrderAgent = new GetLatestReadyWriteOrderAgent();
  private ReloginAgent reloginAgent = new ReloginAgent();
  private GetCardPageAdImageAgent getCardPageAdImage = new GetCardPageAdImageAgent();
  private GetAdImageAgent imageAgent = new GetAdImageAgent();
  /**
   * The result code that backBtnClick passes to setResult.
   */
  public static final int SUCCESS = 1;
  private boolean phoneNoNFC = false;
  private DBHelper dbHelper = AppUtil.getDBHelper();// 数据库操作
  private StaticAdv mAdImage = null;// 广告
  /**
   * Found by id in initView, which fixes its height. handler1 later replaces its bitmap with the
   * downloaded ad.
   */
  private ImageView img;// 广告图
  /**
   * Listener for ReloginAgent, which onCreate starts when a card came with the launch intent and a
   * user id is stored. On success it copies the user's id, nickname, sex, session and card number
   * into AppUtil, then starts the ready-to-write-order query. That query also runs after a non-500
   * failure, by which point the user id has already been cleared.
   */
  private AgentListener<SignupUser> reloginLis = new AgentListener<SignupUser>() {
    @Override public void onStarted(final long seq) {
      LogUtil.e("自动登录");
      // Both buttons stay disabled while the login is in flight. Success re-enables bind only when
      // no card is bound, and the charge button waits for the order query's result.
      enableBindBtn(false);
      enableChargeBtn(false);
      bindBtn.setText("正在查询...");
      bindBtn.setVisibility(View.VISIBLE);
    }

    @Override public void onSucceeded(SignupUser result, final long seq) {
      AppUtil.setUserId(result.getId());
      AppUtil.setUserNickname(result.getNickname());
      AppUtil.setUserSex(result.getSex());
      AppUtil.setSessionId(result.getSessionId());
      if (!StringUtil.isEmpty(result.getIcCardNum())) {
        AppUtil.setBindedCard(result.getIcCardNum());
        // Kept in the field as well as in AppUtil because initDateTextAndBalance and
        // ifShowRecordText compare the field against the card that was read.
        bindedCardNum = result.getIcCardNum();
        // 如果有绑定卡
        bindBtn.setVisibility(View.GONE);
        bindBtn.setText("绑定");
        // 更改标题颜色至白色
        ViewUtil.find(CardMainAct.this, R.id.title, TextView.class).setTextColor(Color.WHITE);
        rightBtn.setImageResource(R.drawable.common_money);
        ViewUtil.find(CardMainAct.this, R.id.backBtn, Button.class)
            .setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back));
        rightBtn.setEnabled(true);
      } else {
        // Clears any bound number left by an earlier session.
        AppUtil.setBindedCard(null);
        // 如果没有绑定卡
        bindBtn.setText("绑定");
        enableBindBtn(true);
      }
      getLatestReadyWriteOrderAgent.setParams(AppUtil.getUserId());
      getLatestReadyWriteOrderAgent.start();
    }

    @Override public void onFailed(String errMsg, final int errCode, final long seq) {
      AppUtil.setUserId(null);
      AppUtil.setUserNickname(null);
      AppUtil.setUserSex(null);
      AppUtil.setSessionId(null);
      AppUtil.setBindedCard(null);
      enableBindBtn(true);
      enableChargeBtn(true);
      bindBtn.setText("绑定");
      // errCode 500 counts as a network failure and stops here; this is the only case that skips
      // the order query below.
      if (errCode == 500) {
        ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
      } else {
        ViewUtil.showToast(ErrorUtil.format(R.string.err_relogin_failed, errCode));
        getLatestReadyWriteOrderAgent.setParams(AppUtil.getUserId());
        getLatestReadyWriteOrderAgent.start();
      }
    }
  };
  // 是否已刷卡
  boolean newCardSwipe = false;
  // 是否已刷卡获取logId
  boolean hasLogId = false;
  /**
   * Transaction entries for the record list. ifShowRecordText refills this list on every call, and
   * recordClick passes it as an extra.
   */
  ArrayList<ReadCardDetailLog> logs = new ArrayList<>();
  private LogBindCardInfoAgent logBindCardInfoAgent = new LogBindCardInfoAgent();// 刷卡记录信息上传
  /**
   * onStarted puts the header into the unbound look (black title, white toolbar) and hides the
   * card details. onSucceeded then fades to the bound look when the user has a card number. Either
   * way the ready-to-write-order query follows, except after a 500 failure.
   */
  private AgentListener<SignupUser> getUserInfoAgentlis = new AgentListener<SignupUser>() {
    @Override public void onStarted(final long seq) {
      bindBtn.setText("正在查询...");
      bindBtn.setVisibility(View.VISIBLE);
      enableBindBtn(false);
      title.setTextColor(Color.BLACK);
      titleToolbar.setBackgroundColor(getResources().getColor(R.color.white));
      backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back_black));
      rightBtn.setEnabled(true);
      rightBtn.setImageResource(R.drawable.common_money_black);
      bindedLayout.setVisibility(View.INVISIBLE);
      headImag.setVisibility(View.VISIBLE);
    }

    @Override public void onSucceeded(SignupUser result, long seq) {
      if (result != null) {
        if (!StringUtil.isEmpty(result.getIcCardNum())) {
          bindedCardNum = result.getIcCardNum();
          cardNumMain.setText("卡号：" + bindedCardNum);
          cardNumMain.setVisibility(View.VISIBLE);
          // The fade runs on headImag while bindedLayout is shown at once. The header colours
          // change only in onAnimationEnd, so the old header stays until the fade completes.
          Animation animation = AnimationUtils.loadAnimation(CardMainAct.this, R.anim.alpha_out);
          headImag.startAnimation(animation);
          animation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) {
            }

            @Override public void onAnimationEnd(Animation animation) {
              ViewUtil.find(CardMainAct.this, R.id.titleToolbar, LinearLayout.class)
                  .setBackgroundColor(getResources().getColor(R.color.card));
              headImag.setVisibility(View.INVISIBLE);
              bindBtn.setVisibility(View.GONE);
              bindBtn.setText("绑定");
              ViewUtil.find(CardMainAct.this, R.id.title, TextView.class).setTextColor(Color.WHITE);
              rightBtn.setImageResource(R.drawable.common_money);
              ViewUtil.find(CardMainAct.this, R.id.backBtn, Button.class)
                  .setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back));
              rightBtn.setEnabled(true);
            }

            @Override public void onAnimationRepeat(Animation animation) {
            }
          });
          bindedLayout.setVisibility(View.VISIBLE);
          resetMidView();
          showSwipedCard();
          // Prefers the bound card's locally stored read. Only when there is none does it ask the
          // server for the latest read, and that listener then fills balance and date.
          card = dbHelper.getCardInfo(result.getIcCardNum());
          if (card != null) {
            LogUtil.e("本地有绑定卡的刷卡记录");
            initDateTextAndBalance();
          } else {
            LogUtil.e("本地查不到刷卡记录去服务器查");
            getLatestBindCardInfoAgent.setParams(AppUtil.getUserId());
            getLatestBindCardInfoAgent.start();
          }
        } else {
          bindBtn.setText("绑定");
          enableBindBtn(true);
          headImag.setVisibility(View.VISIBLE);
          bindedLayout.setVisibility(View.GONE);
        }
      } else {
        bindBtn.setText("绑定");
        enableBindBtn(true);
        headImag.setVisibility(View.VISIBLE);
        bindedLayout.setVisibility(View.GONE);
      }
      getLatestReadyWriteOrderAgent.setParams(AppUtil.getUserId());
      getLatestReadyWriteOrderAgent.start();
    }

    @Override public void onFailed(String errMsg, final int errCode, final long seq) {
      bindBtn.setText("绑定");
      enableBindBtn(true);
      if (errCode == 500) {
        ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
      } else {
        ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
        getLatestReadyWriteOrderAgent.setParams(AppUtil.getUserId());
        getLatestReadyWriteOrderAgent.start();
      }
    }
  };
  /**
   * The charge button stays disabled from the start of the query until a null result shows that no
   * order is waiting to be written. A failure leaves it disabled.
   */
  private AgentListener getLatestReadyWriteOrderAgentLis = new AgentListener<UserOrders>() {
    @Override public void onStarted(final long seq) {
      enableChargeBtn(false);
    }

    @Override public void onSucceeded(UserOrders result, final long seq) {
      // 有/无未写卡
      if (result != null) {
        LogUtil.e("有 未写卡");
        // A pending order takes over the middle panel; showNotWrite stores it and keeps charge
        // disabled.
        resetMidView();
        // 是未写卡显示
        showNotWrite(result);
      } else {
        savedWaitToOpenUserOrder = null;
        // Shows the tap-card hint whenever a card has been read or a number is bound; otherwise
        // the default text stays.
        if (card != null || !StringUtil.isEmpty(bindedCardNum)) {
          resetMidView();
          showSwipedCard();// 有卡就显示刷卡，需要判断
        } else {
          resetMidView();
        }
        enableChargeBtn(true);
        // isOnLogin is set only by the login-return paths after a charge tap. This lets the charge
        // flow continue once login has finished and nothing is waiting to be written. The
        // if_write_check preference chooses the next screen the same way chargeBtnClick does.
        if (isOnLogin) {
          isOnLogin = false;
          boolean ifWriteCheck = AppUtil.getPreferenceBooleanDefaultFalse("if_write_check");
          if (ifWriteCheck) {
            //如果是登录充值
            Intent intent = new Intent(CardMainAct.this, ChooseMoneyAct.class);
            startActivity(intent);
          } else {
            Intent intent = new Intent(CardMainAct.this, WHTZeroTestActivity.class);
            startActivity(intent);
          }
        }
      }
    }

    @Override public void onFailed(String errMsg, final int errCode, final long seq) {
      enableChargeBtn(false);
    }
  };
  /**
   * Server lookup of the bound card's latest read, used only when the local database has none. A
   * failure or a null result both fall back to the tap-to-query prompt at 40sp.
   */
  private AgentListener getLatestBindCardInfoAgentLis = new AgentListener<ReadCardInfo>() {
    @Override public void onStarted(final long seq) {
      dateText.setVisibility(View.GONE);
      record.setVisibility(View.GONE);
      balance.setText("查询中...");
      balance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
    }

    @Override public void onSucceeded(ReadCardInfo result, final long seq) {
      if (result != null) {
        // Stored into the card field before initDateTextAndBalance runs, because that method reads
        // the field and takes no parameter.
        card = result;
        initDateTextAndBalance();
        if (ifShowRecordText()) {
          record.setVisibility(View.VISIBLE);
        }
      } else {
        dateText.setVisibility(View.GONE);
        record.setVisibility(View.GONE);
        balance.setText("请贴卡查询");
        balance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
      }
    }

    @Override public void onFailed(String errMsg, final int errCode, final long seq) {
      dateText.setVisibility(View.GONE);
      record.setVisibility(View.GONE);
      balance.setText("请贴卡查询");
      balance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
    }
  };
  /**
   * First step of the ad download: it fetches the ad record, then asks imageAgent for the image by
   * name. The record is kept in mAdImage because the image listener's worker thread needs its file
   * name.
   */
  private AgentListener<StaticAdv> getCardPageAdImageIdAgentLis = new AgentListener<StaticAdv>() {
    @Override public void onStarted(final long seq) {
    }

    @Override public void onSucceeded(StaticAdv result, final long seq) {
      if (result != null) {
        mAdImage = result;
        if (!StringUtil.isEmpty(result.getImageName())) {
          // Clears the caption that initCardAd wrote over the header before the image is fetched.
          secondTitleTv.setText("");
          imageAgent.setParams(result.getImageName());
          imageAgent.start();
        }
      }
    }

    @Override public void onFailed(String errMsg, final int errCode, final long seq) {
      LogUtil.e(ErrorUtil.format(errMsg, errCode));
    }
  };
  private AgentListener<InputStream> getImageAgentLis = new AgentListener<InputStream>() {
    @Override public void onStarted(final long seq) {
    }

    @Override public void onSucceeded(final InputStream result, final long seq) {
      if (result != null) {
        // Reading and saving the stream happen on a worker thread. The bytes reach the UI through
        // handler1, which decodes them on the main thread.
        new Thread(new Runnable() {
          @Override public void run() {
            ByteArrayBuffer byteArrayBuffer = FileUtil.readImageFromHTTPStream(result);
            // The same bytes are saved under the ad's image name and also sent to the handler;
            // toByteArray is called once for each use.
            FileUtil.saveAdImageFile(CardMainAct.this, byteArrayBuffer.toByteArray(), mAdImage.getImageName());
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putByteArray("Card", byteArrayBuffer.toByteArray());
            msg.setData(data);
            handler1.sendMessage(msg);
          }
        }).start();
      }
    }

    @Override public void onFailed(String errMsg, final int errCode, final long seq) {
    }
  };
  /**
   * Created while the activity is constructed on the main thread, so handleMessage runs there and
   * can touch views. It expects the image bytes under the key "Card", hides swipedCard and shows
   * the decoded bitmap in img.
   */
  Handler handler1 = new Handler() {
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      byte[] bytes = msg.getData().getByteArray("Card");
      Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
      swipedCard.setVisibility(View.GONE);
      img.setImageBitmap(bitmap);
      img.invalidate();
    }
  };
  /**
   * These flags are set before launching login or binding and read after the return.
   * onActivityResult or thiredLoginJump read oncharge and onbind, onResume reads onbind and
   * unbind, and onResume clears all three at the end of its NFC-enabled path.
   */
  private boolean oncharge = false;
  private boolean onbind = false;
  private boolean unbind = false;
  /**
   * The most recent card data, which can come from the launch extra, a tag read, the local
   * database, the server or a bind result. Several methods dereference it after only a null check,
   * so any code that sets it to null relies on those checks to skip.
   */
  private ReadCardInfo card;
  private GetLatestBindCardInfoAgent getLatestBindCardInfoAgent = new GetLatestBindCardInfoAgent();
  boolean isOnLogin = false;// 表明是否刚登录进来的
  /**
   * onResume reads this on return to run the order query again, so amounts paid on those screens
   * show as unwritten.
   */
  boolean openOrder = false;// 表明是否打开过订单或写卡页面
  boolean unLoginOrder = false;// 表明未登录时是否点击了右上角

  /**
   * Views are bound before initView touches them, and listeners are registered in initLis before
   * any agent can finish. The launch intent is passed to onNewIntent so that a tag which started
   * the activity is parsed before the first onResume draws it.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.card_main_2);
    ButterKnife.bind(this);
    // getDefaultAdapter returns null when the device has no NFC hardware.
    mAdapter = NfcAdapter.getDefaultAdapter(this);
    user = (SignupUser) getIntent().getSerializableExtra("user");
    if (mAdapter == null) {
      phoneNoNFC = true;
    }
    initView();
    initLis();
    // 读取传入的卡信息
    card = (ReadCardInfo) getIntent().getSerializableExtra("cardinfo");
    if (card != null) {
      LogUtil.e("创建时有card");
      if (!StringUtil.isEmpty(AppUtil.getUserId())) {
        // A card that arrives with a stored user id triggers a relogin to refresh the session and
        // the bound card number.
        reloginAgent.start();
      }
    } else {
      LogUtil.e("创建时无card");
    }
    // 处理启动时的刷卡intent
    Intent intent = getIntent();
    onNewIntent(intent);
  }

  /**
   * Sets the header to its unbound look (black title on white, right button disabled) and fills
   * the static texts. onResume or the agent listeners switch to the bound look later.
   */
  private void initView() {
    setHowOpenClickText();
    title.setText(R.string.card);
    title.setTextColor(Color.BLACK);
    titleToolbar.setBackgroundColor(getResources().getColor(R.color.white));
    backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back_black));
    rightBtn.setEnabled(false);
    howCharge.setText(Html.fromHtml("<strong>" + "·" + "</strong>&nbsp;<u>如何使用NFC功能进行武汉通充值和查询？</u>"));
    bindBenefit.setText(Html.fromHtml("<strong>" + "·" + "</strong>&nbsp;<u>绑定武汉通有哪些好处？</u>"));
    record.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);// 字体下划线
    // 广告图高度取图片原始高度
    int w = getResources().getDrawable(R.drawable.card_ad).getIntrinsicHeight();
    img = ViewUtil.find(CardMainAct.this, R.id.img, ImageView.class);
    // 用于设置布局的宽高
    RelativeLayout.LayoutParams params =
        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, w);
    img.setLayoutParams(params);
    // Only registers a pre-draw listener; the caption is positioned on the first draw.
    initCardAd();
    setNoNFCClickText();
    resetMidView();
    if (phoneNoNFC) {
      showNoNFC();
    }
    // imageAgent's listener must be attached before getCardPageAdImage can succeed and start
    // imageAgent.
    imageAgent.addListener(getImageAgentLis);
    getCardPageAdImage.addListener(getCardPageAdImageIdAgentLis);
    getCardPageAdImage.start();
  }

  private void initLis() {
    // The results of logBindCardInfoAgent are only logged; the upload never changes the screen.
    reloginAgent.addListener(reloginLis);
    getLatestBindCardInfoAgent.addListener(getLatestBindCardInfoAgentLis);
    getUserInfoAgent.addListener(getUserInfoAgentlis);
    getLatestReadyWriteOrderAgent.addListener(getLatestReadyWriteOrderAgentLis);
    logBindCardInfoAgent.addListener(new AgentListener() {

      @Override public void onStarted(long seq) {
      }

      @Override public void onSucceeded(Object result, long seq) {
        LogUtil.e("onSucceeded");
      }

      @Override public void onFailed(String errMsg, int errCode, long seq) {
        LogUtil.e("String errMsg" + errMsg);
      }
    });
  }

  /**
   * Runs after onCreate, after each onNewIntent and after every return from a launched screen, so
   * it redraws from whatever fields those set. In order it turns on foreground dispatch, then
   * handles NFC switched off, a new swipe, a bind or unbind just done, a known card, or the bound
   * number stored in AppUtil, and finally calls thiredLoginJump.
   */
  @Override protected void onResume() {
    super.onResume();
    LogUtil.e("onResume");
    // The PendingIntent reopens this activity with SINGLE_TOP, so a tag read while the screen is
    // in front arrives in onNewIntent instead of a new instance. Only tags that offer IsoDep are
    // dispatched.
    PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0,
        new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
    IntentFilter intentFilter = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
    IntentFilter[] mFilters = new IntentFilter[] { intentFilter };
    String[][] mTechLists = new String[][] { new String[] { IsoDep.class.getName() } };
    if (mAdapter != null) {
      mAdapter.enableForegroundDispatch(this, mPendingIntent, mFilters, mTechLists);
    }
    if (!phoneNoNFC) {// 如果有NFC
      // NFC is present but switched off: the not-open panel appears and a dialog offers the system
      // NFC settings. None of the swipe or binding handling below runs, and the flags are not
      // cleared on this path.
      if (mAdapter != null && !mAdapter.isEnabled()) {
        // 手机有NFC但关闭
        showNotOpenNFC();
        new AlertDialog.Builder(this).setTitle("打开设置")
            .setMessage("NFC已关闭，需先打开。可在系统设置-无线和网络里开启。")
            .setPositiveButton("是", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
                dialog.dismiss();
              }
            })
            .setNegativeButton("否", new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
              }
            })
            .show();
      } else {
        // Only onNewIntent sets newCardSwipe, and only after a successful parse, so card is
        // non-null here.
        if (newCardSwipe) {
          LogUtil.e("刷卡。");
          if (!StringUtil.isEmpty(bindedCardNum)) {
            // Only a read of the bound card is saved to the database and uploaded; any other card
            // is just displayed.
            if (bindedCardNum.equals(card.getCardNum())) {// 刷的绑定卡
              DBHelper dbHelper = AppUtil.getDBHelper();
              dbHelper.addOrUpdateCard(card);
              logBindCardInfoAgent.setParams(card);
              logBindCardInfoAgent.start();
              LogUtil.e("logBindCardInfoAgent。");
            }
          }
          record.setVisibility(View.VISIBLE);
          fillCardLayout(card);
          newCardSwipe = false;
        } else {
          LogUtil.e("没刷卡。");
          // An order waiting to be written keeps its panel. Otherwise the middle panel returns to
          // its default before the branches below pick a state.
          if (savedWaitToOpenUserOrder == null) {
            resetMidView();
          }
          // onActivityResult sets these: result 1220 and 1221 set onbind, and 101 sets unbind.
          if (onbind || unbind) {// 刚刚绑定或解绑
            if (onbind) {// 刚刚绑定
              enableBindBtn(false);
              bindBtn.setVisibility(View.GONE);
              headImag.setVisibility(View.GONE);
              bindedLayout.setVisibility(View.VISIBLE);
              // Binding by tapping the card (1220) leaves card set, so the screen fills from it. A
              // manual bind (1221) clears card and keeps only the number, so the balance stays as
              // the tap prompt.
              if (card != null) {// 刚绑定的刷卡
                fillCardLayout(card);
              } else {
                if (!StringUtil.isEmpty(bindedCardNum)) {// 手动刚绑定非刷卡
                  headImag.setVisibility(View.GONE);
                  bindedLayout.setVisibility(View.VISIBLE);
                  cardNumMain.setText("卡号：" + bindedCardNum);
                  cardNumMain.setVisibility(View.VISIBLE);
                  ViewUtil.find(CardMainAct.this, R.id.title, TextView.class)
                      .setTextColor(Color.WHITE);
                  ViewUtil.find(CardMainAct.this, R.id.titleToolbar, LinearLayout.class)
                      .setBackgroundColor(getResources().getColor(R.color.card));
                  rightBtn.setImageResource(R.drawable.common_money);
                  ViewUtil.find(CardMainAct.this, R.id.backBtn, Button.class)
                      .setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back));
                  rightBtn.setEnabled(true);
                  resetMidView();
                  showSwipedCard();
                  dateText.setVisibility(View.GONE);
                  record.setVisibility(View.GONE);
                  balance.setText("请贴卡查询");
                  balance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                }
              }
            } else if (unbind) {
              // 刚解绑
              enableBindBtn(true);
              headImag.setVisibility(View.VISIBLE);
              bindedLayout.setVisibility(View.GONE);
              title.setText(R.string.card);
              title.setTextColor(Color.BLACK);
              titleToolbar.setBackgroundColor(getResources().getColor(R.color.white));
              backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back_black));
              rightBtn.setEnabled(true);
              rightBtn.setImageResource(R.drawable.common_money_black);
            }
          } else if (card != null) {// 非刚刚绑定和解绑的有刷卡卡
            fillCardLayout(card);
            if (openOrder) {// 由右上角点击，点击付款所跳转
              openOrder = false;
              if (!StringUtil.isEmpty(AppUtil.getUserId())) {// 线上充值过，所以要有未写卡处理
                // 有id的话
                getLatestReadyWriteOrderAgent.setParams(AppUtil.getUserId());
                getLatestReadyWriteOrderAgent.start();
              }
            }
          } else {// 无卡，如果有卡号显示绑定详情页
            // With no card and no user id the default layout stays as it is. With a user id, the
            // bound number in AppUtil decides between the bound look and the bind button, and the
            // order query runs in both cases.
            if (!StringUtil.isEmpty(AppUtil.getUserId())) {
              // 有id的情况
              if (!StringUtil.isEmpty(AppUtil.getBindedCard())) {// 有绑定卡号查询本地或服务器
                bindedCardNum = AppUtil.getBindedCard();
                cardNumMain.setText("卡号：" + bindedCardNum);
                cardNumMain.setVisibility(View.VISIBLE);
                bindBtn.setVisibility(View.GONE);
                title.setTextColor(Color.BLACK);
                titleToolbar.setBackgroundColor(getResources().getColor(R.color.white));
                backBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back_black));
                rightBtn.setEnabled(true);
                rightBtn.setImageResource(R.drawable.common_money_black);
                headImag.setVisibility(View.VISIBLE);
                bindedLayout.setVisibility(View.VISIBLE);
                resetMidView();
                showSwipedCard();
                Animation animation = AnimationUtils.loadAnimation(CardMainAct.this, R.anim.alpha_out);
                headImag.startAnimation(animation);
                animation.setAnimationListener(new Animation.AnimationListener() {
                  @Override public void onAnimationStart(Animation animation) {
                  }

                  @Override public void onAnimationEnd(Animation animation) {
                    ViewUtil.find(CardMainAct.this, R.id.titleToolbar, LinearLayout.class)
                        .setBackgroundColor(getResources().getColor(R.color.card));
                    headImag.setVisibility(View.INVISIBLE);
                    bindBtn.setVisibility(View.GONE);
                    bindBtn.setText("绑定");
                    ViewUtil.find(CardMainAct.this, R.id.title, TextView.class)
                        .setTextColor(Color.WHITE);
                    rightBtn.setImageResource(R.drawable.common_money);
                    ViewUtil.find(CardMainAct.this, R.id.backBtn, Button.class)
                        .setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back));
                    rightBtn.setEnabled(true);
                  }

                  @Override public void onAnimationRepeat(Animation animation) {
                  }
                });
                // Uses the same local-first, then-server lookup as getUserInfoAgentlis.
                card = dbHelper.getCardInfo(AppUtil.getBindedCard());
                if (card != null) {
                  LogUtil.e("本地有绑定卡的刷卡记录");
                  initDateTextAndBalance();
                } else {
                  LogUtil.e("本地查不到刷卡记录去服务器查");
                  getLatestBindCardInfoAgent.setParams(AppUtil.getUserId());
                  getLatestBindCardInfoAgent.start();
                }
              } else {// 无卡，显示无绑定卡
                bindBtn.setText("绑定");
                enableBindBtn(true);
                headImag.setVisibility(View.VISIBLE);
                bindedLayout.setVisibility(View.GONE);
                rightBtn.setEnabled(true);
                rightBtn.setImageResource(R.drawable.common_money_black);
              }
              getLatestReadyWriteOrderAgent.setParams(AppUtil.getUserId());
              getLatestReadyWriteOrderAgent.start();
            }
          }
        }
        // Cleared here so a later resume, such as a return from the settings screen, does not
        // replay the bind or unbind redraw.
        oncharge = false;
        onbind = false;
        unbind = false;
      }
    }
    // Runs on every resume, including when NFC is missing or switched off.
    thiredLoginJump();
  }

  //onNewIntent-->onResume。（刷卡）
  @Override public void onNewIntent(Intent intent) {
    // Only parses the tag; drawing waits for onResume, which the system calls next. A failed read
    // is printed and leaves card and newCardSwipe unchanged, so the previous card stays on screen.
    // Any other action, such as the launch intent passed from onCreate, changes nothing.
    super.onNewIntent(intent);
    LogUtil.e("onNewIntent");
    String action = intent.getAction();
    if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)) {
      Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
      try {
        card = NFCCardUtils.getCardInfo(tagFromIntent);
        newCardSwipe = true;
      } catch (NFCCardException e) {
        e.printStackTrace();
      }
    }
    LogUtil.e(newCardSwipe + "  newCardSwipe");
  }

  private void resetMidView() {
    // Base state of the middle panel: the default text is visible and every alternate panel is
    // hidden. Each show method reveals only its own panel, so callers reset first to avoid two
    // panels at once.
    normalTv.setVisibility(View.VISIBLE);
    swipedCard.setVisibility(View.GONE);
    noNFC.setVisibility(View.GONE);
    notOpenNFC.setVisibility(View.GONE);
    notWrite.setVisibility(View.GONE);
    midText.setBackgroundColor(Color.parseColor("#168F98"));
  }

  private void showNotWrite(UserOrders userOrders) {
    // Writes "有" + amount + "元" + a status phrase + a tappable link into numberTv. Status
    // waitToComplete gets the sync wording, and every other status gets the write wording. Tapping
    // the link sets openOrder and opens WHTWriteCardAct with the saved order, so the next onResume
    // queries orders again.
    savedWaitToOpenUserOrder = userOrders;
    normalTv.setVisibility(View.GONE);
    notWrite.setVisibility(View.VISIBLE);
    midText.setBackgroundColor(Color.parseColor("#E35858"));
    enableChargeBtn(false);
    String number = AppUtil.formatIntToDouble(userOrders.getPayAmount());
    String text1 = "有";
    String text2 = number + "元";
    String text3;
    String text4;
    if (userOrders == null || userOrders.getOrderStatus() == null
        || userOrders.getOrderStatus() != OrderStatus.waitToComplete) {
      text3 = "金额未存入卡中";
      text4 = "点击此处写卡";
    } else {
      text3 = "金额未同步";
      text4 = "点击此处刷卡同步";
    }
    // The colour span covers the whole amount. SPAN_EXCLUSIVE_EXCLUSIVE stops text appended later
    // from inheriting it.
    SpannableString text2_SpannableString = new SpannableString(text2);
    ForegroundColorSpan text2_ForegroundColorSpan =
        new ForegroundColorSpan(Color.parseColor("#FBCD5C"));
    text2_SpannableString.setSpan(text2_ForegroundColorSpan, 0, text2.length(),
        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    SpannableString text4_SpannableString = new SpannableString(text4);
    text4_SpannableString.setSpan(new ClickableSpan() {
            @Override public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#FBCD5C"));// 设置链接颜色
                ds.setUnderlineText(true);// 显示链接下划线
      }

      @Override public void onClick(View widget) {
          LogUtil.e("写卡");
          openOrder = true;
          if (savedWaitToOpenUserOrder != null) {
            Intent intent = new Intent(CardMainAct.this, WHTWriteCardAct.class);
            intent.putExtra("userOrders", savedWaitToOpenUserOrder);
            startActivity(intent);
        }
      }
    }, 0, text4.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    // setText restarts the content, so repeated calls replace the sentence instead of extending
    // it. The LinkMovementMethod is what lets the ClickableSpan receive taps.
    numberTv.setText(text1);
    numberTv.append(text2_SpannableString);
    numberTv.append(text3);
    numberTv.append(text4_SpannableString);
    numberTv.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明
    numberTv.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void showSwipedCard() {
    // Expects resetMidView to have run first, because this does not hide notWrite or the NFC
    // panels.
    normalTv.setVisibility(View.GONE);
    swipedCard.setVisibility(View.VISIBLE);
    midText.setBackgroundColor(Color.parseColor("#168F98"));
  }

  private void showNoNFC() {
    normalTv.setVisibility(View.GONE);
    noNFC.setVisibility(View.VISIBLE);
    midText.setBackgroundColor(Color.parseColor("#168F98"));
    ViewUtil.showToast("没有NFC功能");
    enableChargeBtn(false);
    enableBindBtn(false);
  }

  private void showNotOpenNFC() {
    // Keeps rightBtn enabled with the white icon, so the order screen stays reachable while NFC is
    // off.
    notOpenNFC.setVisibility(View.VISIBLE);
    normalTv.setVisibility(View.GONE);
    midText.setBackgroundColor(Color.parseColor("#FCB62F"));
    enableChargeBtn(false);
    enableBindBtn(false);
    rightBtn.setImageResource(R.drawable.common_money);
    rightBtn.setEnabled(true);
  }

  private void enableChargeBtn(boolean enable) {
    // The drawable and the enabled state change together, so the grey look always matches a
    // disabled button.
    if (enable) {
      chargeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_orange_second));
      chargeBtn.setEnabled(true);
    } else {
      chargeBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_gray_btn));
      chargeBtn.setEnabled(false);
    }
  }

  private void enableBindBtn(boolean enable) {
    // Enabling also makes the button visible and resets its text to 绑定. Disabling only greys it
    // out and leaves visibility to the caller.
    if (enable) {
      bindBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_blue_second_btn));
      bindBtn.setEnabled(true);
      bindBtn.setVisibility(View.VISIBLE);
      bindBtn.setText("绑定");
    } else {
      bindBtn.setBackgroundDrawable(getResources().getDrawable(R.drawable.common_gray_btn));
      bindBtn.setEnabled(false);
    }
  }

  @OnClick(R.id.howCharge) public void howChargeClick() {
    Intent intent = new Intent(this, ContentArticleAct.class);
    intent.putExtra("articleType", ArticleType.howToCharge);
    startActivity(intent);
  }

  @OnClick(R.id.bindBenefit) public void bindBenefitClick() {
    Intent intent = new Intent(this, ContentArticleAct.class);
    intent.putExtra("articleType", ArticleType.doWhatWithCard);
    startActivity(intent);
  }

  public void fillCardLayout(final ReadCardInfo card) {
    // Switches to the bound look for any card that was read, bound or not, and fills in number,
    // date and balance. The tap-card hint appears only when no unwritten order holds the middle
    // panel. initDateTextAndBalance reads the card field rather than this parameter, and every
    // caller passes that field.
    headImag.setVisibility(View.GONE);
    bindedLayout.setVisibility(View.VISIBLE);
    if (savedWaitToOpenUserOrder == null) {
      resetMidView();
      showSwipedCard();
    }
    cardNumMain.setText("卡号：" + card.getCardNum());
    cardNumMain.setVisibility(View.VISIBLE);
    ViewUtil.find(CardMainAct.this, R.id.title, TextView.class).setTextColor(Color.WHITE);
    ViewUtil.find(CardMainAct.this, R.id.titleToolbar, LinearLayout.class)
        .setBackgroundColor(getResources().getColor(R.color.card));
    rightBtn.setImageResource(R.drawable.common_money);
    ViewUtil.find(CardMainAct.this, R.id.backBtn, Button.class)
        .setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back));
    rightBtn.setEnabled(true);
    initDateTextAndBalance();
  }

  /**
   * 初始化dateText和balance
   */
  private void initDateTextAndBalance() {
    // Needs a non-null card field. Record-link visibility follows ifShowRecordText, which also
    // refills logs as a side effect.
    if (ifShowRecordText()) {
      record.setVisibility(View.VISIBLE);
    } else {
      record.setVisibility(View.GONE);
    }
    dateText.setVisibility(View.VISIBLE);
    // Only a read of the bound card gets a relative date. Any other card keeps the date's space as
    // INVISIBLE, and a card with no stored insert time leaves the view visible as it was.
    if (!StringUtil.isEmpty(bindedCardNum) && bindedCardNum.equals(card.getCardNum())) {
      Date insertTime = dbHelper.getInsertTimeByCardNum(card.getCardNum());
      if (insertTime != null) {
        Calendar c = Calendar.getInstance();
        c.setTime(insertTime);
        int cardTime = c.get(Calendar.DAY_OF_YEAR);
        Calendar d = Calendar.getInstance();
        int nowTime = d.get(Calendar.DAY_OF_YEAR);
        // Subtracts day-of-year values: a read stored on day 40 viewed on day 43 gives 3, shown as
        // "3天前". A read from an earlier year can give a negative value, which hides the date,
        // because only the day within the year is compared.
        switch (nowTime - cardTime) {
          case 0:
            dateText.setText("今天");
            break;
          case 1:
            dateText.setText("昨天");
            break;
          case 2:
            dateText.setText("前天");
            break;
          default:
            if (nowTime - cardTime > 0) {
              dateText.setText(nowTime - cardTime + "天前");
            } else {
              dateText.setVisibility(View.GONE);
            }
            break;
        }
      }
    } else {
      dateText.setVisibility(View.INVISIBLE);
    }
    balance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
    // The balance is formatted by AppUtil.formatIntToDouble and drawn at 90sp, against 40sp for
    // the prompts.
    balance.setText("" + AppUtil.formatIntToDouble(card.getBalance()));
  }

  /**
   * 初始化交易记录，如果满足条件的话
   *
   * @return 是否满足显示的条件
   */
  private boolean ifShowRecordText() {
    // 本地和服务器均无交易记录，记录按钮不可操作
    if (card != null) {// 有刷卡
      // Returns whether there are transactions to show and refills logs along the way. Logs from
      // the current read take priority. If the read has none and it is the bound card, the list
      // stored under its saved log id is loaded instead. A null card, a queried card without logs,
      // or a missing log id all return false.
      List<ReadCardDetailLog> ll = card.getCardLogs();
      if (ll == null || ll.size() == 0) {// 本次刷卡无交易记录（可能是本次查询，可能是离线获取），
        if (!StringUtil.isEmpty(bindedCardNum) && bindedCardNum.equals(card.getCardNum())) {
          // 为绑定卡
          String localLogId = dbHelper.getLogIdByCardNum(card.getCardNum());// 取得之前的logId
          if (!StringUtil.isEmpty(localLogId)) {
            DBHelper dbHelper = AppUtil.getDBHelper();
            logs = dbHelper.getCardLogList(localLogId);
            if (logs == null || logs.size() == 0) {
              LogUtil.e("本地无logid");
              return false;
            } else {
              return true;
            }
          } else {
            return false;
          }
        } else {
          // 为查询卡
          return false;
        }
      } else {
        // 有交易记录
        logs = new ArrayList<>();
        // The read's logs are copied into a fresh ArrayList, which recordClick then passes as a
        // Serializable extra.
        for (ReadCardDetailLog log : ll) {
          logs.add(log);
        }
        return true;
      }
    } else {
      return false;
    }
  }

  /**
   * 交易记录，如果满足条件的话跳转
   */
  @OnClick(R.id.record) public void recordClick() {
    // Checks again instead of trusting the record link's visibility, so logs is current at the
    // moment it is passed.
    if (ifShowRecordText()) {
      Intent intent = new Intent(CardMainAct.this, WHTRecordListAct.class);
      intent.putExtra("cardlogSaved", logs);
      startActivity(intent);
    } else {
      ViewUtil.showToast("暂无记录");
    }
  }

  /**
   * 卡界面点击卡号，跳转
   */
  @OnClick(R.id.cardNumMain) public void cardNumMainClick() {
    // bindedCardNum is added only when it matches the card that was read, or when no card is held.
    // Every screen launched for a result here uses request code 10.
    Intent intent = new Intent(this, CardInfoAct.class);
    if (card != null) {
      intent.putExtra("cardinfo", card);
      if (bindedCardNum != null) {
        if (bindedCardNum.equals(card.getCardNum())) {
          intent.putExtra("bindedCardNum", bindedCardNum);
        }
      }
    } else {
      if (bindedCardNum != null) {
        intent.putExtra("bindedCardNum", bindedCardNum);
      }
    }
    startActivityForResult(intent, 10);
  }

  /**
   * Switches to the bound look. With a card it shows the balance at 90sp and sets hasLogId;
   * without one it shows the tap prompt and hides the record link.
   */
  private void dealAgentResult(ReadCardInfo result) {
    final RelativeLayout headImag = ViewUtil.find(this, R.id.headImag, RelativeLayout.class);
    headImag.setVisibility(View.GONE);
    bindedLayout.setVisibility(View.VISIBLE);
    ViewUtil.find(this, R.id.title, TextView.class).setTextColor(Color.WHITE);
    ViewUtil.find(this, R.id.titleToolbar, LinearLayout.class)
        .setBackgroundColor(getResources().getColor(R.color.card));
    rightBtn.setImageResource(R.drawable.common_money);
    ViewUtil.find(this, R.id.backBtn, Button.class)
        .setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back));
    rightBtn.setEnabled(true);
    if (card != null) {
      dateText.setVisibility(View.VISIBLE);
      Date insertTime = dbHelper.getInsertTimeByCardNum(card.getCardNum());
      Calendar c = Calendar.getInstance();
      c.setTime(insertTime);
      int cardTime = c.get(Calendar.DAY_OF_YEAR);
      Calendar d = Calendar.getInstance();
      int nowTime = d.get(Calendar.DAY_OF_YEAR);
      switch (cardTime - nowTime) {
        case 0:
          dateText.setText("今天");
          break;
        case 1:
          dateText.setText("昨天");
          break;
        case 2:
          dateText.setText("前天");
          break;
        default:
          if (cardTime - nowTime > 0) {
            dateText.setText(cardTime - nowTime + "天前");
          } else {
            dateText.setVisibility(View.GONE);
          }
          break;
      }
      balance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 90);
      balance.setText("" + AppUtil.formatIntToDouble(card.getBalance()));
      hasLogId = true;
    } else {
      dateText.setVisibility(View.GONE);
      balance.setText("请贴卡查询");
      balance.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
      record.setVisibility(View.GONE);
    }
  }

  /**
   * 绑定操作
   */
  @OnClick(R.id.bindBtn) public void bindBtnClick() {
    // Logged-in users go straight to CardBindMainAct. Otherwise it sets onbind and stores a target
    // name under weibo_prize before launching login. The bind screen then opens after login
    // returns result 11, or when the intent carries resultCode 1.
    if (!StringUtil.isEmpty(AppUtil.getUserId())) {
      Intent intent = new Intent(this, CardBindMainAct.class);
      startActivityForResult(intent, 10);
    } else {
      onbind = true;
      PrefUtils.putString(CardMainAct.this, "weibo_prize", "CardBindMain");
      Intent intent = new Intent(CardMainAct.this, LoginAct.class);
      startActivityForResult(intent, 10);
    }
  }

  /**
   * 付款操作(点击充值)
   */
  @OnClick(R.id.chargeBtn) public void chargeBtnClick() {
    // The if_write_check preference chooses ChooseMoneyAct, which receives the card, or
    // WHTZeroTestActivity. Without a user id it sets oncharge and launches login. The chosen
    // screen opens later from the order listener, once isOnLogin is set and no order is pending.
    boolean ifWriteCheck = AppUtil.getPreferenceBooleanDefaultFalse("if_write_check");
    if (ifWriteCheck) {
      if (!StringUtil.isEmpty(AppUtil.getUserId())) {
        Intent intent = new Intent(CardMainAct.this, ChooseMoneyAct.class);
        intent.putExtra("cardinfo", card);
        startActivity(intent);
      } else {
        oncharge = true;
        PrefUtils.putString(this, "weibo_prize", "ChooseMoney");
        Intent intent = new Intent(this, LoginAct.class);
        startActivityForResult(intent, 10);
      }
    } else {
      if (!StringUtil.isEmpty(AppUtil.getUserId())) {
        Intent intent = new Intent(this, WHTZeroTestActivity.class);
        startActivity(intent);
      } else {
        oncharge = true;
        PrefUtils.putString(this, "weibo_prize", "whtzeroTest");
        Intent intent = new Intent(this, LoginAct.class);
        startActivityForResult(intent, 10);
      }
    }
  }

  private void thiredLoginJump() {
    // Performs the same continuation as result 11 in onActivityResult, but is triggered by a
    // resultCode extra of 1. getIntent still returns the launching intent, because onNewIntent
    // never calls setIntent. Each flag is cleared when acted on, so each jump happens once.
    int resultCode = getIntent().getIntExtra("resultCode", -1);
    if (resultCode == 1) {
      if (oncharge) {// 充值
        oncharge = false;
        isOnLogin = true;
        getLatestReadyWriteOrderAgent.setParams(AppUtil.getUserId());
        getLatestReadyWriteOrderAgent.start();
      }
      if (onbind) {// 绑定
        onbind = false;
        if (!StringUtil.isEmpty(AppUtil.getBindedCard())) {
          ViewUtil.showToast("已经绑定");
        } else {
          Intent intent = new Intent(CardMainAct.this, CardBindMainAct.class);
          startActivityForResult(intent, 10);
        }
      }
      if (unLoginOrder) {// 右上角付款
        unLoginOrder = false;
        Intent intent = new Intent(this, BeansOrderAct.class);
        startActivity(intent);
      }
    }
  }

  /**
   * Runs before the next onResume, so the flags and fields set here decide what onResume draws.
   * Result 11 continues a pending charge, bind or order after login; 1220 brings a card that was
   * read and bound; 1221 brings only a bound number; 101 clears the binding; any other code drops
   * a pending bind or unbind. requestCode is ignored, since every launch uses 10.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == 11) {// 直接点击登录 intent加入人为规定的返回值
      if (oncharge) {// 充值
        oncharge = false;
        isOnLogin = true;
        getLatestReadyWriteOrderAgent.setParams(AppUtil.getUserId());
        getLatestReadyWriteOrderAgent.start();
      }
      if (onbind) {// 绑定
        onbind = false;
        if (!StringUtil.isEmpty(AppUtil.getBindedCard())) {
          ViewUtil.showToast("已经绑定");
        } else {
          Intent intent = new Intent(CardMainAct.this, CardBindMainAct.class);
          startActivityForResult(intent, 10);
        }
      }
      if (unLoginOrder) {// 右上角付款
        unLoginOrder = false;
        Intent intent = new Intent(this, BeansOrderAct.class);
        startActivity(intent);
      }
    } else if (resultCode == 1220) {
      // 刷卡绑定
      onbind = true;
      // For 1220, data must carry a cardinfo extra. That card becomes the bound card, and onResume
      // draws it.
      card = (ReadCardInfo) data.getSerializableExtra("cardinfo");
      bindedCardNum = card.getCardNum();
      AppUtil.setBindedCard(bindedCardNum);// 绑定成功卡号
    } else if (resultCode == 1221) {
      onbind = true;
      card = null;
      bindedCardNum = data.getStringExtra("bindedCardNum");
      AppUtil.setBindedCard(bindedCardNum);// 绑定成功卡号
    } else if (resultCode == 101) {
      unbind = true;
      card = null;
      bindedCardNum = null;
    } else {
      onbind = false;
      unbind = false;
    }
  }

  @Override public void onPause() {
    // Foreground dispatch must be turned off before the activity leaves the foreground; onResume
    // turns it back on.
    super.onPause();
    if (mAdapter != null) {
      mAdapter.disableForegroundDispatch(this);
    }
  }

  /**
   * 为点击文字设置点击事件以及设置文字显示
   */
  private void setHowOpenClickText() {
    // notOpenTv ends up as plain text followed by a link that opens the how-to-open article.
    String clickStr = "如何打开NFC";
    notOpenTv.setText("您的手机未打开NFC功能 ");
    SpannableString spStr = new SpannableString(clickStr);
    spStr.setSpan(new ClickableSpan() {
              @Override public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#9D6F00"));// 设置链接颜色
                ds.setUnderlineText(true);// 显示链接下划线
      }

      @Override public void onClick(View widget) {
        Intent intent = new Intent(CardMainAct.this, ContentArticleAct.class);
        intent.putExtra("articleType", ArticleType.howToOpen);
        startActivity(intent);
      }
    }, 0, clickStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    notOpenTv.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明，否则会一直出现高亮
    notOpenTv.append(spStr);
    notOpenTv.setMovementMethod(LinkMovementMethod.getInstance());
  }

  /**
   * 右上角付款
   */
  @OnClick(R.id.rightBtn) public void rightBtnClick() {
    // openOrder is set even before login, so the next resume with a card runs the order query
    // again.
    openOrder = true;
    if (!StringUtil.isEmpty(AppUtil.getUserId())) {
      Intent intent = new Intent(CardMainAct.this, BeansOrderAct.class);
      startActivity(intent);
    } else {
      unLoginOrder = true;
            PrefUtils.putString(CardMainAct.this, "weibo_prize", "beansOrder");
      Intent intent = new Intent(CardMainAct.this, LoginAct.class);
      startActivityForResult(intent, 10);
    }
  }

  /**
   * 返回按键
   */
  @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    // 当按下返回键
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      // The hardware back key takes the same path as the back button, so the caller always
      // receives SUCCESS.
      backBtnClick();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  /**
   * 返回按键。
   */
  @OnClick(R.id.backBtn) public void backBtnClick() {
    // The fromInfo extra on the launch intent picks the result intent: MyInfoMainAct with the user
    // passed in at launch, otherwise MainAct.
    boolean fromInfo = getIntent().getBooleanExtra("fromInfo", false);
    if (fromInfo) {// 当从info来
      Intent intent = new Intent(this, MyInfoMainAct.class);
      intent.putExtra("user", user);
      setResult(SUCCESS, intent);
    } else {// 当从main来
      Intent intent = new Intent(this, MainAct.class);
      setResult(SUCCESS, intent);
    }
    finish();
  }

  /*
   * 为点击文字设置点击事件以及设置文字显示
   */
  private void setNoNFCClickText() {
    // The link opens the article listing supported phones, and the movement method lets it receive
    // taps.
    noNFC.setText(Html.fromHtml("您的手机不支持NFC功能 "));
    String clickStr = "查看支持机型";
    SpannableString spStr = new SpannableString(clickStr);
    spStr.setSpan(new ClickableSpan() {
      @Override public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setColor(Color.parseColor("#73F5FF"));// 设置链接颜色
        ds.setUnderlineText(true);// 显示链接下划线
      }

      @Override public void onClick(View widget) {
        Intent intent = new Intent(CardMainAct.this, ContentArticleAct.class);
        intent.putExtra("articleType", ArticleType.nfcPhones);
        startActivity(intent);
      }
    }, 0, clickStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    noNFC.setHighlightColor(Color.TRANSPARENT); // 设置点击后的颜色为透明，否则会一直出现高亮
    noNFC.append(spStr);
    noNFC.setMovementMethod(LinkMovementMethod.getInstance());
  }

  private void initCardAd() {
    // Positions secondTitleTv over the header once the header's height is known. Every size scales
    // with screen width over 720: at width 1080 the caption is 480px wide, 417px from the left and
    // 391px above the header's bottom edge, with a text size of ViewUtil.px2dip of 53.3.
    ViewTreeObserver observer = headImag.getViewTreeObserver();
    // 界面开始走以下方法
    observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
      @Override public boolean onPreDraw() {
        synchronized (CardMainAct.this) {
          // 移除该事件
          headImag.getViewTreeObserver().removeOnPreDrawListener(this);
          int height = headImag.getMeasuredHeight();
          secondTitleTv.setText("绑卡充值 圈豆抵扣");
          WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
          Display display = wm.getDefaultDisplay();
          Point size = new Point();
          display.getSize(size);
          int sw = size.x;
          RelativeLayout.LayoutParams secondParams =
              new RelativeLayout.LayoutParams((int) (sw * 320 / 720f), ViewGroup.LayoutParams.WRAP_CONTENT);
          secondParams.leftMargin = (int) (sw * 278 / 720f);
          secondParams.topMargin = height - (int) (sw * 261 / 720f);
          secondTitleTv.setLayoutParams(secondParams);
          secondTitleTv.setTextSize(ViewUtil.px2dip(CardMainAct.this, sw * 320 / 720f / 9));
          return true;
        }
      }
    });
  }
}
