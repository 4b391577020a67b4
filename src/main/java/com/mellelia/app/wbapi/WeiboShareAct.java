/*
 * Handles two kinds of launch. With the WEIBO_SHARE extra, it builds a text message and sends it
 * to the Weibo client. Otherwise, and on every new intent, it passes the intent to the SDK to read
 * the client's reply. Each reply that reaches onResponse ends with a toast and finish. A failed
 * send, or a first intent the SDK does not handle, finishes the activity at once.
 */
package com.mellelia.app.wbapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.constant.WBConstants;
import com.mellelia.app.R;
import com.mellelia.app.consts.Params;
import com.mellelia.app.model.Coupon;
import com.mellelia.app.model.LostAndFound;
import com.mellelia.app.model.Notice;
import com.mellelia.app.model.Tips;
import com.mellelia.app.model.UserOrders;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;

/**
 * 分享到新浪微博。Intent 的 flags 是分享内容的类型：1 贴士，2 失物招领，3 公告，4 优惠券，5 充值订单，6 邀请好友；
 * 内容以文字加链接发给微博客户端，微博的回复经 onNewIntent 回到本页面。
 */
public class WeiboShareAct extends Activity implements IWeiboHandler.Response {
    public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";

    private IWeiboShareAPI mWeiboShareAPI;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API must be created and registered before sendRequest or handleWeiboResponse is
        // called.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, APP_KEY);
        mWeiboShareAPI.registerApp();

        if (getIntent().getBooleanExtra(Params.WEIBO_SHARE, false)) {
            TextObject textObject = new TextObject();
            textObject.text = getShareText(getIntent());
            WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
            weiboMessage.textObject = textObject;
            SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
            // The current time in milliseconds gives each request its own transaction tag.
            request.transaction = String.valueOf(System.currentTimeMillis());
            request.multiMessage = weiboMessage;
            // After a successful send the activity stays open, waiting for the reply to arrive
            // through onNewIntent.
            if (!mWeiboShareAPI.sendRequest(this, request)) {
                ViewUtil.showToast("分享失败");
                finish();
            }
        } else if (!mWeiboShareAPI.handleWeiboResponse(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent pointing at the latest intent.
        setIntent(intent);
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    private String getShareText(Intent intent) {
        // The share type travels in the Intent flags, not in an extra. The caller must set exactly
        // 1 to 5 for a content share, and any other value, including 0, falls to the invitation
        // text.
        switch (intent.getFlags()) {
            case 1:
                Tips tips = (Tips) intent.getSerializableExtra(Params.TIPS);
                // Builds the title, a space, then the share URL with the id appended. Each case
                // needs its extra present and of the expected type, or the cast or the getter call
                // throws.
                return tips.getTitle() + " " + AppUtil.getTipsShareURL() + tips.getId();
            case 2:
                LostAndFound lost = (LostAndFound) intent.getSerializableExtra(Params.LOST);
                return lost.getTitle() + " " + AppUtil.getLostAndFoundShareURL() + lost.getId();
            case 3:
                Notice notice = (Notice) intent.getSerializableExtra(Params.NOTICE);
                return notice.getTitle() + " " + AppUtil.getNoticeShareURL() + notice.getId();
            case 4:
                Coupon coupon = (Coupon) intent.getSerializableExtra(Params.COUPON);
                return coupon.getTitle() + " " + AppUtil.getCouponShareURL() + coupon.getId();
            case 5:
                UserOrders orders = (UserOrders) intent.getSerializableExtra(Params.USER_ORDERS);
                // The pay amount passes through AppUtil.formatIntToDouble before the yuan label.
                return "我刚为一卡通充值" + AppUtil.formatIntToDouble(orders.getPayAmount()) + "元 "
                        + AppUtil.getUserOrdersShareURL();
            default:
                // The invitation reuses the recharge-order share URL.
                return "邀请您来使用" + getString(R.string.app_name) + " " + AppUtil.getUserOrdersShareURL();
        }
    }

    /**
     * 微博客户端的分享结果
     */
    @Override
    public void onResponse(BaseResponse baseResp) {
        switch (baseResp.errCode) {
            case WBConstants.ErrorCode.ERR_OK:
                ViewUtil.showToast("分享成功");
                break;
            case WBConstants.ErrorCode.ERR_CANCEL:
                ViewUtil.showToast("分享已取消");
                break;
            default:
                ViewUtil.showToast("分享失败：" + baseResp.errMsg);
                break;
        }
        // Finishes for every result code.
        finish();
    }
}
