/*
 * Runs the login screen with three ways in: name and password checked by LoginAgent, Weixin
 * authorization, and Weibo SSO. Each path hands its result to an agent whose AgentListener reacts.
 * A password success returns a SignupUser to the caller with result code SUCCEED, while Weixin and
 * Weibo success open ThirdPartLoginAct with the fetched profile. Weixin goes sendReq, then onResp
 * with an auth code, then getWeixinInfoAgent. Weibo goes SsoHandler.authorize, then
 * onActivityResult and AuthListener.onComplete, then getWeiboInfoAgent. One ProgressDialog field,
 * pd, is shared by all three paths.
 */
package com.mellelia.app.login;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.mitavio.codec.MD5;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.sdk.constants.ConstantsAPI;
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
import com.mellelia.app.agent.GetWeiboInfoAgent;
import com.mellelia.app.agent.GetWeixinInfoAgent;
import com.mellelia.app.agent.LoginAgent;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.model.Weibo;
import com.mellelia.app.model.Weixin;
import com.mellelia.app.user.MyPrizeAct;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.LogUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;
import com.mellelia.app.wbapi.AccessTokenKeeper;
import com.mellelia.app.wbapi.UserAvatar;
import com.mellelia.app.wbapi.UsersAPI;

/**
 * Acts as the IWXAPIEventHandler for its own api, so Weixin replies passed to handleIntent come
 * back to onReq and onResp here.
 */
public class LoginAct extends BaseActivity implements IWXAPIEventHandler {
    public final static int LOGIN_REQUEST = 10;
    /**
     * Result code passed to setResult after a successful password login, together with the 'user'
     * extra.
     */
    public final static int SUCCEED = 11;

    /**
     * Bound by ButterKnife.bind in onCreate; package-private so the binder in this package can
     * assign them, and null until bind runs.
     */
    @Bind(R.id.titleToolbar) LinearLayout titleToolbar;
    @Bind(R.id.title_text) TextView titleText;
    @Bind(R.id.back_area) LinearLayout backArea;
    @Bind(R.id.errorText) TextView errorText;

    //微信登陆
    private IWXAPI api = null;
    private SendAuth.Resp resp;
    /**
     * Authorization code from the latest SendAuth reply, set in onResp.
     */
    private String weixinCode;
    @Bind(R.id.weixinBt) Button weixinBt;
    public final static int WEIXIN_LOGIN_REQUEST = 12;
    /**
     * One dialog for the Weixin, Weibo and password flows; it stays null until one of them first
     * creates it.
     */
    private ProgressDialog pd;
    private GetWeiboInfoAgent getWeiboInfoAgent = null;
    private GetWeixinInfoAgent getWeixinInfoAgent = null;

    private LoginAgent loginAgent = null;
    //微博登陆
    @Bind(R.id.weiboBt) Button weiboBt;
    /** 封装了 "access_token"，"expires_in"，"refresh_token"，并提供了他们的管理功能  */
    private Oauth2AccessToken mAccessToken;
    /** 注意：SsoHandler 仅当 SDK 支持 SSO 时有效 */
    private SsoHandler mSsoHandler;
    private AuthInfo mAuthInfo;
    private UserAvatar userAvatar = null;
    private UsersAPI mUsersAPI;

    /**
     * 登录界面创建时调用
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loginact);
        // Binding must happen before any @Bind field is touched below; otherwise the title and
        // button setup would hit null fields.
        ButterKnife.bind(this);
        //获取微信用户信息
        getWeixinInfoAgent = new GetWeixinInfoAgent();
        // Listeners are attached before weixinInit, because weixinInit may deliver a reply to
        // onResp at once, and onResp starts getWeixinInfoAgent.
        getWeixinInfoAgent.addListener(weixinClick);
        //获取微博用户信息
        getWeiboInfoAgent = new GetWeiboInfoAgent();
        getWeiboInfoAgent.addListener(weiboClick);

        //标题
        titleToolbar.setBackgroundColor(getResources().getColor(R.color.weiLogin));
        titleText.setText(getResources().getString(R.string.user_login));
        // The back area closes the screen through MainAct's shared listener.
        backArea.setOnClickListener(MainAct.CLOSEME_LISTENER);

        Button regBtn = ViewUtil.find(this, R.id.registBtn, Button.class);
        regBtn.setOnClickListener(regClickLis);

        Button loginBtn = ViewUtil.find(this, R.id.loginBtn, Button.class);

        //微信登陆
        weixinInit();

        //微博登陸
        weiboInit();

        //登录
        loginBtn.setOnClickListener(loginClickLis);
        // A click cannot be handled before onCreate returns, so loginAgent exists by the time
        // loginClickLis uses it.
        loginAgent = new LoginAgent();
        loginAgent.addListener(loginAgentLis);

        //忘记密码链接
        TextView resetPwdLink = ViewUtil.find(this, R.id.resetPwdLink, TextView.class);
        resetPwdLink.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = new Intent(LoginAct.this, ResetPassSendEmailAct.class);
                startActivity(intent);
                // Finishing removes this screen, so going back from the reset screen does not
                // return here.
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent; handleIntent then parses it as
        // a Weixin reply and calls onReq or onResp.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     *
     * 微信登录
     * */
    private void weixinInit(){
        // The true flag asks the SDK to check the app signature.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        weixinBt.setOnClickListener(weixinLoginLis);

        // A launcher can forward a Weixin reply in the 'weixinInit' extra; handing it to
        // handleIntent here delivers that reply to onResp during onCreate.
        Intent intent = getIntent().getParcelableExtra("weixinInit");
        api.handleIntent(intent, this);
    }

    View.OnClickListener weixinLoginLis = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // Resets the 'wxShare' preference to 0 each time Weixin login starts.
            PrefUtils.putInt(getApplicationContext(), "wxShare", 0);
            // The dialog is built on first use and only re-shown afterwards, so one instance
            // serves every later click.
            if (pd == null) {
                pd = ViewUtil.initProgressDialog(LoginAct.this, "正在登录中...");
            } else {
                pd.show();
            }
            // Without the Weixin app no request is sent; the dialog is closed and a toast asks for
            // installation.
            if (!api.isWXAppInstalled()) {
                pd.dismiss();
                ViewUtil.showToast("请安装微信");
            }else{
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "whrtapp";
                api.sendReq(req);
                // This screen finishes right after sending, so a reply reaches onResp only through
                // a later intent: onNewIntent or the 'weixinInit' extra of a new launch.
                finish();
            }
        }
    };

    @Override
    public void onReq(BaseReq req) {

    }

    /**
     * 第三方应用发送到微信的请求处理后，会回调到该方法
     * 参数Resp	微信处理完后的返回结果
     */
    @Override
    public void onResp(BaseResp resp) {
        LogUtil.e(resp.getType()+"  onResp");
        // Maps errCode to a toast message, e.g. ERR_USER_CANCEL shows wx_errcode_cancel and any
        // unlisted code shows wx_errcode_unknown.
        int result = 0;
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.wx_errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.wx_errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.wx_errcode_deny;
                break;
            default:
                result = R.string.wx_errcode_unknown;
                break;
        }
        ViewUtil.showToast(result);
        //判断参数,登录操作
        if (resp != null && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            LogUtil.e(resp.getType()+"  COMMAND_SENDAUTH");
            SendAuth.Resp sendAuthResp = (SendAuth.Resp)resp;
            //得到code值
            weixinCode = sendAuthResp.code;
            // setParams must come before start so the agent fetches the profile for this code.
            getWeixinInfoAgent.setParams(weixinCode);
            getWeixinInfoAgent.start();
        }
    }

    /**
     * Handles the Weixin profile fetch; a null result leaves the screen open with nothing shown.
     */
    private AgentListener<Weixin> weixinClick = new AgentListener<Weixin>() {
        @Override public void onStarted(long seq) {
        }

        @Override
        public void onSucceeded(Weixin result, long seq) {
            if(result !=null){
                Intent intent = new Intent(LoginAct.this, ThirdPartLoginAct.class);
                intent.putExtra("weixinInfo", result);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            // Errors go to a toast through ErrorUtil.format, not to errorText.
            ViewUtil.showToast(ErrorUtil.format(errMsg, errCode));
        }
    };

    /**
     *
     * 微博登录
     * */
    private void weiboInit(){
        // Builds the auth settings from app key, redirect URL and a comma-separated scope list;
        // SsoHandler uses them on each authorize call.
        mAuthInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
        weiboBt.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Each click starts a new authorization with a fresh AuthListener.
                mSsoHandler.authorize(new AuthListener());
            }
        });
    }

    /**
     *当SSO授权 Activity 退出时，该函数被调用。
     * @see {@link Activity#onActivityResult}
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            // Forwards every activity result so the SSO reply can reach AuthListener.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Result code 13 from any child activity opens MyPrizeAct, apart from the SSO forwarding
        // above.
        if(resultCode == 13){
            Intent intent = new Intent(LoginAct.this, MyPrizeAct.class);
            startActivity(intent);
        }
    }

    /**
     * Receives the Weibo SSO outcome; only onComplete moves the login forward.
     */
    class AuthListener implements WeiboAuthListener {

        @Override public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            // A null token and an invalid session both lead to the toast branch below.
            if (mAccessToken != null && mAccessToken.isSessionValid()) {
                //获取用户信息接口
                getWeiboInfoAgent.setParams(mAccessToken.getToken(), mAccessToken.getUid());
                getWeiboInfoAgent.start();
            }else {
                ViewUtil.showToast("微博登录会话已失效");
                // pd is still null if no flow has created it yet, hence the check.
                if (pd != null) {
                    pd.dismiss();
                }
            }
        }

        @Override public void onCancel() {
            // Cancel and exception only show a toast; pd is left as it is.
            ViewUtil.showToast("微博登录已取消");
        }

        @Override public void onWeiboException(WeiboException e) {
            ViewUtil.showToast(e.getMessage());
        }
    }

    private AgentListener<Weibo> weiboClick = new AgentListener<Weibo>() {
        // Shows the shared dialog while the Weibo profile loads, creating it on first use.
        @Override public void onStarted(long seq) {
            if (pd == null) {
                pd = ViewUtil.initProgressDialog(LoginAct.this, "正在登录中，请稍后。。。。");
            } else {
                pd.show();
            }
        }

        @Override
        public void onSucceeded(Weibo result, long seq) {
            pd.dismiss();
            if(result !=null){
                Intent intent = new Intent(LoginAct.this, ThirdPartLoginAct.class);
                // The Weibo profile goes as a Serializable under 'avatar' inside a Bundle stored
                // as the 'weibo' extra, so a reader needs both keys.
                Bundle bundle = new Bundle();
                bundle.putSerializable("avatar", result);
                intent.putExtra("weibo", bundle);
                startActivity(intent);
                finish();
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            pd.dismiss();
            // The message is shown as is with the code in parentheses, e.g. 'timeout(500)'.
            ViewUtil.showToast(errMsg+"("+errCode+")");
        }
    };

    private View.OnClickListener regClickLis = new View.OnClickListener() {
        @Override public void onClick(View v) {
            Intent intent = new Intent(LoginAct.this, RegisterAct.class);
            startActivity(intent);
            finish();
        }
    };

    private View.OnClickListener loginClickLis = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // Both inputs are trimmed, so a value of only spaces counts as empty in validateForm.
            final String name=ViewUtil.find(LoginAct.this, R.id.userNameEdTx, EditText.class).getText().toString().trim();
            final String pwd=ViewUtil.find(LoginAct.this, R.id.passwordEdTx, EditText.class).getText().toString().trim();
            if(validateForm(name, pwd)){
                // The password is sent as the MD5 getLowerCaseDigest output, not as typed; a
                // failed validation sends no request.
                loginAgent.setParams(name, new MD5().getLowerCaseDigest(pwd));
                loginAgent.start();
            }
        }
    };


    private AgentListener<SignupUser> loginAgentLis = new AgentListener<SignupUser>() {

        @Override
        public void onStarted(long seq) {
            errorText.setVisibility(View.GONE);
            // Every password attempt builds a new dialog, replacing any pd the other flows left;
            // back can cancel it, an outside touch cannot.
            pd = new ProgressDialog(LoginAct.this, R.style.waitDialog);
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setCanceledOnTouchOutside(false);
            pd.setMessage("请等待...");
            pd.setCancelable(true);
            pd.show();
        }

        @Override
        public void onSucceeded(SignupUser result, long seq) {
            pd.dismiss();
            if(result != null){
                Intent in = new Intent();
                in.putExtra("user", result);
                // Returns the user to the caller with result code SUCCEED; a null result leaves
                // the screen open and sets no result.
                setResult(SUCCEED, in);
                finish();
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            pd.dismiss();
            errorText.setVisibility(View.VISIBLE);
            // Code 500 shows the network-failure string instead of the server message, e.g.
            // err_network_failed formatted with 500.
            if(500 == errCode){
                errorText.setText(ErrorUtil.format(R.string.err_network_failed, errCode));
            }else{
                errorText.setText(ErrorUtil.format(errMsg, errCode));
            }
        }

    };

    /**
     * 校验form
     * @param name
     * @param pwd
     * @return
     */
    private boolean validateForm(String name, String pwd){
        // Name is checked first, so with both empty only mail_nick_empty appears; true comes back
        // only when both are non-empty.
        boolean valid=false;
        if(TextUtils.isEmpty(name)){
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getResources().getString(R.string.mail_nick_empty));
        }else if(TextUtils.isEmpty(pwd)){
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(getResources().getString(R.string.pwd_empty));
        }else{
            valid=true;
        }
        return valid;
    }

    /**
     * 返回按钮事件
     * @param keyCode
     * @param event
     * @return
     */
    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back finishes without setResult, so a caller waiting for SUCCEED gets the default
        // cancelled result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

}
