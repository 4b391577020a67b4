/*
 * Shows and edits the signed-in user's profile: nickname, avatar, sex, mobile, email, masked ID
 * card number and real name, along with the WeChat and Weibo binding state, and offers logout.
 * Each network action runs through an agent object whose AgentListener callbacks update the views.
 * The profile fetch starts from init and again from onResume, and its success stores the loaded
 * SignupUser in signupUser, which the edit screens, the binding checks and getBack all read.
 * Binding has three stages: an SDK authorization yields a code or token, a "get info" agent turns
 * it into the third-party account id, and a "change" agent binds that id before the profile is
 * fetched again. The main-thread Handler lets the sex dialog trigger a refetch and shows the
 * "already bound" toasts.
 */
package com.mellelia.app.user;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.mitavio.util.StringUtil;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.ChangeWeiboAgent;
import com.mellelia.app.agent.ChangeWeixinAgent;
import com.mellelia.app.agent.GetSignupUserByIdAgent;
import com.mellelia.app.agent.GetWeiboInfoAgent;
import com.mellelia.app.agent.GetWeixinInfoAgent;
import com.mellelia.app.agent.LogoutUserAgent;
import com.mellelia.app.agent.UpdateSexAgent;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.Weibo;
import com.mellelia.app.model.Weixin;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.CircleImageView;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.FormatUtil;
import com.mellelia.app.util.LogUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;
import com.mellelia.app.wbapi.AccessTokenKeeper;
import com.mellelia.app.wbapi.UsersAPI;

/**
 * Implements IWXAPIEventHandler so the WeChat SDK can deliver responses to onResp, and
 * View.OnClickListener so one onClick method serves most rows of the layout.
 */
public class MyDetailInfoAct extends BaseActivity implements IWXAPIEventHandler, View.OnClickListener {

    private LinearLayout    backArea,                nikenameArea,            sexArea,
                            mobileArea,              idCardArea, emailArea;

    private ImageView       headView;

    private TextView        email,                   nickname,                sex,
                            mobile,                  idCard,                  weixinText,
                            weiboText, textEmile;

    private LinearLayout    modifyPwdBtn,             weixinlly,              weibolly;

    private Button          logoutBtn;

    private ProgressDialog  pd4logout;

    /**
     * Length an ID card number must have before it is shown; a value of any other length leaves
     * the idCard view unchanged.
     */
    public static final int   ID_LENGTH = 18;

    /**
     * Holds the last profile loaded by getSignUpInfoAgentLis. It is null until the first fetch
     * succeeds, which is why the edit rows and getBack check it.
     */
    private SignupUser      signupUser;

    private GetSignupUserByIdAgent  getUserInfoAgent = new GetSignupUserByIdAgent();

    private LogoutUserAgent         logoutUserAgent  = new LogoutUserAgent();

    private ChangeWeixinAgent       weixinAgent      = new ChangeWeixinAgent();

    private ChangeWeiboAgent        weiboAgent       = new ChangeWeiboAgent();

    private GetWeiboInfoAgent       getWeiboInfoAgent = new GetWeiboInfoAgent();

    private GetWeixinInfoAgent      getWeixinInfoAgent = new GetWeixinInfoAgent();

    /**
     * Progress dialog shared by the profile fetch, the Weibo lookup and the WeChat row. onResume
     * dismisses it, so a dialog left open when the user leaves the screen does not stay up on
     * return.
     */
    ProgressDialog      pd;

    /**
     * Authorization code from the latest SendAuth response, passed to getWeixinInfoAgent.
     */
    private String      weixinCode;

    //避免重复绑定提示
    public static final int GET_USER_INFO = 100;

    /**
     * Handler message for a WeChat account that is already bound to this profile.
     */
    public static final int WEIXIN_BIND   = 200;

    /**
     * Handler message for a Weibo account that is already bound to this profile.
     */
    public static final int WEIBO_BIND    = 300;

    public static final int BIND_SUCCEED  = 101;

    /**
     * Created without a Looper argument while the activity is being constructed, so it is bound to
     * the main thread's looper and its messages run on the UI thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_USER_INFO:
                    // Reads the user id again each time instead of reusing earlier params, so the
                    // fetch follows the current login.
                    getUserInfoAgent.setParams(AppUtil.getUserId());
                    getUserInfoAgent.start();
                    break;
                case WEIXIN_BIND:
                    ViewUtil.showToast(R.string.weixin_has_bind);
                    break;
                case WEIBO_BIND: ViewUtil.showToast(R.string.weibo_has_bind);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Second WeChat stage: receives the account info looked up from the authorization code and
     * decides whether a bind request is needed. It dereferences signupUser, so it expects the
     * profile to have loaded already.
     */
    private AgentListener<Weixin> weixinClick = new AgentListener<Weixin>() {
        @Override
        public void onStarted(long seq) {

        }

        @Override
        public void onSucceeded(Weixin result, long seq) {
            if (result != null) {
                String unioId = result.getUnionid();
                if (!unioId.isEmpty()) {
                    // If the union id matches the one stored on the profile, the account is
                    // already bound: only a toast is shown and no request is sent. Any other
                    // non-empty id is bound through weixinAgent, using the avatar URL, the user id
                    // and the union id.
                    if (unioId.equals(signupUser.getWeixinId())) {
                        handler.sendEmptyMessage(WEIXIN_BIND);
                    } else {
                        weixinAgent.setParams(result.getHeadimgurl(), signupUser.getId(),unioId);
                        weixinAgent.start();
                    }
                }
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            // Lookup errors are shown with their own message and code; no bind is attempted.
            ViewUtil.showToast(ErrorUtil.format(errMsg,errCode));
        }
    };

    /**
     * Second Weibo stage. It mirrors weixinClick but is keyed on the Weibo uid, and it shows the
     * shared progress dialog while the lookup runs.
     */
    private AgentListener<Weibo> weiboClick = new AgentListener<Weibo>() {
        @Override
        public void onStarted(long seq) {
            // Reuses the shared dialog when it exists; a new one is built only when pd is null.
            if (pd==null) {
                pd= ViewUtil.initProgressDialog(MyDetailInfoAct.this, "正在绑定中，请稍后。。。。");
            } else {
                pd.show();
            }
        }

        @Override
        public void onSucceeded(Weibo result, long seq) {
                pd.dismiss();
            if (result != null) {
                    String Uid = result.getUid();
                    if (!Uid.isEmpty()) {
                        // Example: a stored weiboId "12345" and a returned uid "12345" give the
                        // already-bound toast. A returned uid "67890" starts weiboAgent with the
                        // large avatar URL, the user id and "67890".
                        if (Uid.equals(signupUser.getWeiboId())) {
                            handler.sendEmptyMessage(WEIBO_BIND);
                        } else {
                            weiboAgent.setParams(result.getAvatarLarge(), signupUser.getId(),Uid);
                            weiboAgent.start();
                        }
                    }
                }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            pd.dismiss();
            ViewUtil.showToast(ErrorUtil.format(errMsg,errCode));
        }
    };

    /**
     * Fills every profile view from the fetched SignupUser and keeps that user in signupUser for
     * the other handlers.
     */
    private AgentListener<SignupUser> getSignUpInfoAgentLis = new AgentListener<SignupUser>() {
        @Override
        public void onStarted(long seq) {
            // A new progress dialog is built on every fetch and replaces whatever pd held, so
            // later dismiss calls act on this one.
            pd= ViewUtil.initProgressDialog(MyDetailInfoAct.this, "正在获取个人信息...");
            pd.show();
        }
        @Override
        public void onSucceeded(SignupUser result, long seq) {
            pd.dismiss();
            // A null result is reported as a get failure with code 9999, because the agent
            // supplied no error code of its own.
            if (null == result) {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, 9999));
            } else {
                signupUser = result;

                String nickStr = result.getNickname();

                // Text from the first "#" onward is drawn in register_text_gray after the plain
                // part. Example: "Lily#2048" shows "Lily" in the normal color followed by "#2048"
                // in gray, and the span runs from 0 to 5, the length of "#2048". A name without
                // "#" is shown as is.
                if (nickStr.contains("#")) {
                    nickname.setText(nickStr.substring(0, nickStr.indexOf("#")));
                    SpannableString spStr = new SpannableString(nickStr.substring(nickStr.indexOf("#")));
                    spStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.register_text_gray)), 0, nickStr.substring(nickStr.indexOf("#")).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    nickname.append(spStr);
                } else {
                    nickname.setText(nickStr);
                }

                // An explicit head icon type takes precedence. pic1 to pic4 map to the two man and
                // two female system drawables, while pic5 to pic8 and unknown types fall back to
                // sys_head_man_1. The weibo and weixin types load the stored avatar URL.
                if (signupUser.getHeadIconType() != null) {
                    switch (signupUser.getHeadIconType()) {
                        case pic1:
                            headView.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_man_1));
                            break;
                        case pic2:
                            headView.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_female_1));
                            break;
                        case pic3:
                            headView.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_man_2));
                            break;
                        case pic4:
                            headView.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_female_2));
                            break;
                        case pic5:
                            headView.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_man_1));
                            break;
                        case pic6:
                            headView.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_man_1));
                            break;
                        case pic7:
                            headView.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_man_1));
                            break;
                        case pic8:
                            headView.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_man_1));
                            break;
                        case weibo:
                            // Glide is given the application context, so the load is tied to the
                            // application lifecycle rather than this activity's.
                            // DiskCacheStrategy.ALL keeps the downloaded avatar in the disk cache.
                            Glide.with(getApplicationContext()).load(signupUser.getAvatarUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(headView);
                            break;
                        case weixin:
                            Glide.with(getApplicationContext()).load(signupUser.getAvatarUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(headView);
                            break;
                        default:
                            headView.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_man_1));
                            break;
                    }
                } else {
                    // Without an icon type, the avatar follows the sex code: "2" gives the female
                    // drawable, and "1" or any other value gives the man drawable.
                    if ("1".equals(result.getSex())) {
                        headView.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_man_1));
                    } else if ("2".equals(result.getSex())) {
                        headView.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_female_1));
                    } else {
                        headView.setImageDrawable(getResources().getDrawable(R.drawable.sys_head_man_1));
                    }
                }

                // Sex is stored as a code string: "1" shows 男, "2" shows 女, and any other value or
                // null leaves the field blank.
                if ("1".equals(result.getSex())) {
                    sex.setText("男");
                } else if ("2".equals(result.getSex())) {
                    sex.setText("女");
                } else {
                    sex.setText("");

                }
                if (!StringUtil.isEmpty(result.getMobile())) {
                    mobile.setText(result.getMobile());
                } else {
                    mobile.setText("");
                }
                // A non-empty newEmail is shown in place of email and also makes textEmile
                // visible. Otherwise the plain email is shown, or an empty string, and textEmile
                // keeps its layout visibility.
                if (!StringUtil.isEmpty(result.getNewEmail())) {
                    textEmile.setVisibility(View.VISIBLE);
                    email.setText(result.getNewEmail());
                    textEmile.getText().toString();
                } else if (!StringUtil.isEmpty(result.getEmail())) {
                    email.setText(result.getEmail());
                } else {
                    email.setText("");
                }
                // Only the presence of an id is checked here; the ids themselves are compared
                // later, in weixinClick and weiboClick.
                if (!StringUtil.isEmpty(result.getWeixinId())) {
                    weixinText.setText(R.string.has_bind);
                } else {
                    weixinText.setText(R.string.not_bind);
                }
                if (!StringUtil.isEmpty(result.getWeiboId())) {
                    weiboText.setText(R.string.has_bind);
                } else {
                    weiboText.setText(R.string.not_bind);
                }


                // The number is shown only when it has exactly ID_LENGTH (18) characters, after
                // passing through FormatUtil.confuseIDCardNum. A 15-character value, for instance,
                // leaves the idCard text as it was.
                if (!StringUtil.isEmpty(result.getIdCardNum()) && result.getIdCardNum().length() == ID_LENGTH) {
                        String idCardNum = result.getIdCardNum();
                        idCard.setText(FormatUtil.confuseIDCardNum(idCardNum));

                }
                // The real name view is looked up on each load instead of being kept in a field.
                // An empty name leaves its previous text.
                if(!StringUtil.isEmpty(result.getRealName())){
                    ViewUtil.find(MyDetailInfoAct.this, R.id.nameShowText, TextView.class).setText(result.getRealName());
                }
            }

        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            pd.dismiss();
            // Code 500 is reported with the network error string; every other code gets the
            // generic get-failed string.
            if (errCode == 500) {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
            } else {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_get_failed, errCode));
            }
        }
    };

    /**
     * Handles the logout request confirmed in onClick. pd4logout is built in init and shown while
     * the request runs.
     */
    private AgentListener logoutAgentLis = new AgentListener() {
        @Override
        public void onStarted(long seq) {

            pd4logout.show();
        }

        @Override
        public void onSucceeded(Object result, long seq) {
            pd4logout.dismiss();
            AppUtil.setLoginInfosNull();
            finish();
            Intent intent = new Intent(MyDetailInfoAct.this, MainAct.class);
            // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainAct in the task to the front and
            // removes the activities above it, so the profile screens are not left on the back
            // stack after logout.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            // Uses the same 500 split as the profile fetch, with the logout-failed string for
            // other codes. The login data is kept, because only the success path clears it.
            pd4logout.dismiss();
            if (errCode == 500) {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
            } else {
                ViewUtil.showToast(ErrorUtil.format(R.string.err_logout_failed, errCode));
            }
        }
    };

    /**
     * Final WeChat stage: after the bind succeeds, the profile is fetched again so that weixinText
     * switches to the bound label.
     */
    private AgentListener weixinAgentLis = new AgentListener() {
        @Override
        public void onStarted(long seq) {
        }

        @Override
        public void onSucceeded(Object result, long seq) {
            ViewUtil.showToast("微信账号绑定成功");
            // start is called without setParams, so the fetch reuses the user id set on the agent
            // earlier.
            getUserInfoAgent.start();
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            ViewUtil.showToast(ErrorUtil.format(errMsg,errCode));
        }
    };

    /**
     * Final Weibo stage, the same as weixinAgentLis: a successful bind triggers a refetch that
     * updates weiboText.
     */
    private AgentListener weiboAgentLis = new AgentListener() {
        @Override
        public void onStarted(long seq) {
        }

        @Override
        public void onSucceeded(Object result, long seq) {
            ViewUtil.showToast("微博账号绑定成功");
            getUserInfoAgent.start();
        }
        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            ViewUtil.showToast(ErrorUtil.format(errMsg,errCode));
        }
    };


    /**
     * The order matters: init binds the views that weixinInit and weiboInit attach listeners to.
     * weixinInit may call onResp, which needs the agent listeners that init registers.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_detail_info_act);
        init();
        weixinInit();
        weiboInit();
    }

    /**
     * Fetches the profile again whenever the screen returns to the foreground, so edits made on
     * the nickname, mobile, ID card or head screens show up here. With no stored user id, nothing
     * is fetched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pd != null) {
            pd.dismiss();
        }
        if (!StringUtil.isEmpty(AppUtil.getUserId())) {
            getUserInfoAgent.setParams(AppUtil.getUserId());
            getUserInfoAgent.start();

        }

    }

    /**
     * Listeners are added to the agents before any agent is started, so no callback is missed.
     * After that the views are bound, click handlers are set and the first profile fetch starts.
     */
    private void init() {
        weiboAgent.addListener(weiboAgentLis);
        getWeixinInfoAgent.addListener(weixinClick);
        weixinAgent.addListener(weixinAgentLis);
        getWeiboInfoAgent.addListener(weiboClick);

        textEmile       = ViewUtil.find(this, R.id.text_emile, TextView.class);

        backArea        = ViewUtil.find(this, R.id.back_area, LinearLayout.class);


        sexArea         = ViewUtil.find(this, R.id.sex_area, LinearLayout.class);

        mobileArea      = ViewUtil.find(this, R.id.mobile_area, LinearLayout.class);

        idCardArea      = ViewUtil.find(this, R.id.idCard_area, LinearLayout.class);

        // These two extra ID card rows have no field; they share the idCard_area branch in
        // onClick.
        ViewUtil.find(this, R.id.idCard_area2, LinearLayout.class).setOnClickListener(this);
        ViewUtil.find(this, R.id.idCard_area3, LinearLayout.class).setOnClickListener(this);

        nikenameArea    = ViewUtil.find(this, R.id.nikename_area, LinearLayout.class);

        emailArea       = ViewUtil.find(this, R.id.emailArea, LinearLayout.class);

        weixinText      = ViewUtil.find(this, R.id.weixin, TextView.class);
        weiboText       = ViewUtil.find(this, R.id.weibo, TextView.class);

        headView        = ViewUtil.find(this, R.id.head_image, CircleImageView.class);

        email           = ViewUtil.find(this, R.id.email, TextView.class);

        nickname        = ViewUtil.find(this, R.id.nickname, TextView.class);

        sex             = ViewUtil.find(this, R.id.sex, TextView.class);

        mobile          = ViewUtil.find(this, R.id.mobile, TextView.class);

        idCard          = ViewUtil.find(this, R.id.idCard, TextView.class);

        modifyPwdBtn    = ViewUtil.find(this, R.id.modify_paw_btn, LinearLayout.class);

        logoutBtn       = ViewUtil.find(this, R.id.logout_btn, Button.class);

        weixinlly       = ViewUtil.find(this, R.id.weixinlly, LinearLayout.class);
        weibolly        = ViewUtil.find(this, R.id.weibolly, LinearLayout.class);


        backArea.setOnClickListener(this);

        sexArea.setOnClickListener(this);

        mobileArea.setOnClickListener(this);

        idCardArea.setOnClickListener(this);

        nikenameArea.setOnClickListener(this);

        emailArea.setOnClickListener(this);


        modifyPwdBtn.setOnClickListener(this);

        logoutBtn.setOnClickListener(this);

        weixinlly.setOnClickListener(this);


        // First fetch of the profile; onResume starts the same agent again when the activity
        // resumes right after creation.
        getUserInfoAgent.setParams(AppUtil.getUserId());
        getUserInfoAgent.addListener(getSignUpInfoAgentLis);
        getUserInfoAgent.start();

        logoutUserAgent.addListener(logoutAgentLis);

        // The head row passes the current signupUser to HeadSetAct, and that value is null until
        // the first load succeeds.
        ViewUtil.find(this,R.id.headLi,LinearLayout.class).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyDetailInfoAct.this,HeadSetAct.class);
                intent.putExtra("user",signupUser);
                startActivity(intent);
            }
        });

        // Built after the logout listener is registered but before any click can start logout,
        // because logoutAgentLis shows and dismisses it without a null check.
        pd4logout       = ViewUtil.initProgressDialog(this, R.string.logout_waiting);

    }



    //初始化微信登录
    void weixinInit() {
        // The WeChat API object must exist before any weixinlly click, because that branch calls
        // api.isWXAppInstalled and api.sendReq.
        api = WXAPIFactory.createWXAPI(this, "WEIXIN_APP_ID", true);
        weixinlly.setOnClickListener(this);
        // handleIntent receives the Intent stored under the "mydetainInfo" extra, and the SDK
        // reports any response it contains to onResp through this handler.
        Intent intent=getIntent().getParcelableExtra("mydetainInfo");
        api.handleIntent(intent, this);
    }

    /**
     * Most edit rows do nothing until signupUser has loaded, because they pass it to the next
     * screen. The password, email, logout and WeChat rows work without it.
     */
    @Override
    public void onClick(View v) {
          switch (v.getId()) {
              case R.id.back_area:
                getBack();
                break;
              case R.id.nikename_area:
                  if (signupUser != null) {
                      Intent nikenameIntent = new Intent(MyDetailInfoAct.this, ModifyNicknameAct.class);
                      nikenameIntent.putExtra("user", signupUser);
                      startActivity(nikenameIntent);
                  }
                  break;
              case R.id.sex_area:
                  if (signupUser != null) {
                      SexDialog sexDialog = new SexDialog(MyDetailInfoAct.this, R.style.MyDialog, signupUser);
                      sexDialog.show();
                  }
                  break;

              case R.id.mobile_area:
                  if (signupUser != null) {
                      Intent mobileIntent = new Intent(MyDetailInfoAct.this, BindMobileAct.class);
                      mobileIntent.putExtra("user", signupUser);
                      startActivity(mobileIntent);
                  }
                  break;
              case R.id.idCard_area:
              case R.id.idCard_area2:
              case R.id.idCard_area3:
                  if (signupUser != null) {
                      Intent idCardIntent = new Intent(MyDetailInfoAct.this, ModifyIdCardAct.class);
                      idCardIntent.putExtra("user", signupUser);
                      startActivity(idCardIntent);
                  }
                  break;
              case R.id.modify_paw_btn:
                  Intent modifyPwdIntent = new Intent(MyDetailInfoAct.this, ModifyPasswordAct.class);
                  startActivity(modifyPwdIntent);
                  break;
              // Logout needs confirmation; only the positive button starts logoutUserAgent, with
              // the current user id.
              case R.id.logout_btn:
                  new AlertDialog.Builder(this)
                          .setTitle(R.string.logout_user)
                          .setMessage(R.string.logout_current_user)
                          .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int whichButton) {
                                  logoutUserAgent.setParams(AppUtil.getUserId());
                                  logoutUserAgent.start();

                              }
                          })
                          .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                              public void onClick(DialogInterface dialog, int whichButton) {
                                  dialog.cancel();
                              }
                          })
                          .show();
                  break;
              case R.id.emailArea:
                  Intent modifyPwdIntent2 = new Intent(MyDetailInfoAct.this, BinDingEmailAgent.class);
                  startActivity(modifyPwdIntent2);
                  break;
              // First WeChat stage: sends a SendAuth request for the snsapi_userinfo scope once
              // the WeChat app is found to be installed, then closes this screen. The answer
              // returns through onResp.
              case R.id.weixinlly:
                  // The preference write happens before the install check, so it is stored even
                  // when WeChat is missing.
                  PrefUtils.putInt(getApplicationContext(), "wxShare", 2);
                  if (pd==null) {
                      pd= ViewUtil.initProgressDialog(this, "正在绑定中...");
                  } else {
                      pd.show();
                  }
                  // Without the WeChat app, the dialog is dismissed and a toast asks the user to
                  // install it.
                  if (!api.isWXAppInstalled()) {
                      pd.dismiss();
                      ViewUtil.showToast("请安装微信");
                  } else {
                      SendAuth.Req req = new SendAuth.Req();
                      req.scope = "snsapi_userinfo";
                      req.state = "wechat_sdk_demo_wuhanshenghuoquan";
                      api.sendReq(req);
                      finish();
                  }
                  break;
              default:
                  break;
          }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    //0：成功
    //-2：用户取消
    //-4：用户拒绝授权
    @Override
    public void onResp(BaseResp resp) {
        LogUtil.e(resp.getType() + "  onResp");
        // Each non-OK error code only shows a toast; ERR_OK shows nothing.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                ViewUtil.showToast(R.string.wx_errcode_deny);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ViewUtil.showToast(R.string.wx_errcode_cancel);
                break;
            case BaseResp.ErrCode.ERR_OK:

                break;
            default:
                ViewUtil.showToast(R.string.wx_errcode_unknown);
                break;
        }
        // 1：授权登录（SendAuth）的响应
        if (resp != null && resp.getType() == 1) {
            LogUtil.e(resp.getType() + "  COMMAND_SENDAUTH");
            SendAuth.Resp res = (SendAuth.Resp) resp;
            weixinCode = res.code;
            getWeixinInfoAgent.setParams(weixinCode);
            getWeixinInfoAgent.start();
        }

    }

    private IWXAPI api;

    /**
     * Sets up Weibo SSO with the app key, the redirect URL and the listed scopes, and wires
     * weibolly to start authorization. The result reaches AuthListener.
     */
    void weiboInit() {
        mAuthInfo = new AuthInfo(this, "WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(MyDetailInfoAct.this, mAuthInfo);
        // Any token saved earlier is read here, but onComplete replaces it with the token from
        // each new authorization.
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
        weibolly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSsoHandler.authorize(new AuthListener());
            }
        });
    }

    /** 微博认证授权回调类。
     *  1. SSO 授权时，需要在 {@link #onActivityResult} 中调用 {@link SsoHandler#authorizeCallBack} 后，
     *     该回调才会被执行。
     *  2. 非 SSO 授权时，当授权结束后，该回调就会被执行。
     */
    class AuthListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                // The uid is parsed as a long and turned back into a string. A non-numeric uid
                // therefore throws NumberFormatException, and leading zeros are dropped: "00123"
                // becomes "123".
                long UUid= Long.parseLong(mAccessToken.getUid());
                String Id = String.valueOf(UUid);
                // The token and the uid go to getWeiboInfoAgent, whose result reaches weiboClick.
                getWeiboInfoAgent.setParams(mAccessToken.getToken(),Id);
                getWeiboInfoAgent.start();//获取用户信息
            } else {
                // An invalid or unparsable session only shows a toast; no lookup is started.
                ViewUtil.showToast("微博登录会话已失效");
            }
        }

        @Override
        public void onCancel() {
            ViewUtil.showToast("微博绑定已取消");
        }

        @Override
        public void onWeiboException(WeiboException e) {
            ViewUtil.showToast(e.getMessage());
        }
    }

    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
    private Oauth2AccessToken mAccessToken;

    /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    private UsersAPI mUsersAPI;

    /**
     * Forwards every activity result to the SsoHandler, so that SSO authorization can finish and
     * call AuthListener. A resultCode of 11 is also set as this activity's own result, so it
     * reaches the caller.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // 将结果码 11 继续传回调用方
        if(resultCode == 11){
            this.setResult(11);
        }

    }

    //点击回退键的操作
    private void getBack() {
        // Before the first load succeeds there is no user for the info screen to show, so this
        // screen only closes.
        if (signupUser == null) {
            finish();
            return;
        }
        // The sex is copied to AppUtil before the screen changes, and the loaded user object is
        // handed to MyInfoMainAct.
        AppUtil.setUserSex(signupUser.getSex());
        Intent mIntent = new Intent(this, MyInfoMainAct.class);
        mIntent.putExtra("user", signupUser);
        startActivity(mIntent);
        finish();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret ;
        // The back key is consumed so that leaving this screen always goes through getBack, which
        // returns to MyInfoMainAct with the current user once it has loaded.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Two-choice sex picker: tapping the boy or girl area writes "1" or "2" into the given user
     * and sends that user with UpdateSexAgent.
     */
    private class SexDialog extends Dialog {
        private SignupUser user;
        private LinearLayout boyArea, girlArea;
        private UpdateSexAgent updateSexAgent = new UpdateSexAgent();

        public SexDialog(Context context) {
            super(context);
        }
        /**
         * onClick uses this themed constructor. It keeps the same SignupUser object the activity
         * holds, so setSex changes signupUser too.
         */
        public SexDialog(Context context, int theme, SignupUser user) {
            super(context, theme);
            this.user = user;
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.sex_dialog);
            boyArea = ViewUtil.find(this, R.id.boy_area, LinearLayout.class);
            girlArea = ViewUtil.find(this, R.id.girl_area, LinearLayout.class);
            // The listener is registered once, in onCreate, which a Dialog runs when it is first
            // shown.
            updateSexAgent.addListener(agentListener);

            boyArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user.setSex("1");
                    updateSexAgent.setParams(user);
                    updateSexAgent.start();
                }
            });

            girlArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    user.setSex("2");
                    updateSexAgent.setParams(user);
                    updateSexAgent.start();

                }
            });

        }

        private AgentListener<SignupUser> agentListener = new AgentListener<SignupUser>() {
            @Override
            public void onStarted(long seq) {

            }

            // On success the dialog asks the activity's handler to fetch the profile again so the
            // sex text and avatar update, then closes. A null result keeps the dialog open and
            // shows a retry toast.
            @Override
            public void onSucceeded(SignupUser result, long seq) {
                if (result != null) {
                    handler.sendEmptyMessage(GET_USER_INFO);
                    dismiss();
                } else {
                    ViewUtil.showToast("操作失败，请重试");
                }
            }

            @Override
            public void onFailed(String errMsg, int errCode, long seq) {
                // Code 500 uses the network error string and other codes use the generic
                // operation-failed string; the dialog stays open either way.
                if (errCode== 500) {
                    ViewUtil.showToast(ErrorUtil.format(R.string.err_network_failed, errCode));
                } else {
                    ViewUtil.showToast(ErrorUtil.format(R.string.operator_failed, errCode));
                }
            }
        };
    }
}
