/*
 * Receives the WeChat SDK's callbacks and routes each reply by the kind of request the app stored
 * before sending it. onCreate and onNewIntent pass the incoming intent to the IWXAPI, which calls
 * onReq or onResp, and an intent it can't handle closes the activity at once. onResp reads the
 * WX_SHARE preference to choose the page that gets an auth reply, or shows a toast for any other
 * reply. Both callbacks end in finish.
 */
package com.mellelia.app.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mellelia.app.R;
import com.mellelia.app.consts.Params;
import com.mellelia.app.consts.PreferenceKey;
import com.mellelia.app.login.LoginAct;
import com.mellelia.app.user.MyDetailInfoAct;
import com.mellelia.app.util.ViewUtil;

/**
 * 微信回调页面。按发请求前写下的 "wxShare"（0 登录，1 分享，2 绑定）把微信的回复交给发请求的页面：
 * 授权回复转给 LoginAct（"weixinInit"）或 MyDetailInfoAct（"mydetainInfo"），分享回复在此提示结果。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so onNewIntent relies on onCreate having run
     * first.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Params.APP_ID_WX, false);
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() current, because onResp forwards getIntent() to the next
        // page.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // A missing key reads as 0, so an auth reply with nothing stored goes to LoginAct.
        int wxShare = getSharedPreferences("whrttvapp", Context.MODE_PRIVATE).getInt(PreferenceKey.WX_SHARE, 0);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            Intent intent;
            // Only the value 2 goes to MyDetailInfoAct; 0, 1 and any other value fall through to
            // LoginAct.
            if (wxShare == 2) {
                intent = new Intent(this, MyDetailInfoAct.class);
                // The SDK's whole callback intent travels as the extra, not just the reply fields.
                intent.putExtra(Params.MY_DETAIL_INFO, getIntent());
            } else {
                intent = new Intent(this, LoginAct.class);
                intent.putExtra(Params.LOGIN_WEIXIN_INIT, getIntent());
            }
            startActivity(intent);
        } else {
            // Every reply that is not an auth reply is treated as a share result, and any code
            // besides the three listed shows the unknown toast.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    ViewUtil.showToast(R.string.wx_errcode_success);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ViewUtil.showToast(R.string.wx_errcode_cancel);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ViewUtil.showToast(R.string.wx_errcode_deny);
                    break;
                default:
                    ViewUtil.showToast(R.string.wx_errcode_unknown);
                    break;
            }
        }
        finish();
    }
}
