/*
 * Shows one lost-and-found notice taken from the "lost" intent extra. onCreate asks
 * GetLostDetailAgent for the full record, and the agent's listener switches between a progress
 * bar, a WebView filled with HTML built by ContentUtil, and a tappable error page that reruns the
 * same request. A successful load marks the notice as read in the local database and, when a user
 * id is known, starts AddUserPointsLogAgent to log points under the lost rule. A popup grid at the
 * bottom shares the notice to the WeChat timeline, a WeChat chat or Weibo, and each share shows a
 * progress dialog that onStop or onResume dismisses.
 */
package com.mellelia.app.lostandfound;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mitavio.util.StringUtil;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.mellelia.app.BaseActivity;
import com.mellelia.app.MainAct;
import com.mellelia.app.R;
import com.mellelia.app.adapter.ShareMenuAdapter;
import com.mellelia.app.agent.AddUserPointsLogAgent;
import com.mellelia.app.agent.AgentListener;
import com.mellelia.app.agent.GetLostDetailAgent;
import com.mellelia.app.bean.Share;
import com.mellelia.app.enums.PointsRuleType;
import com.mellelia.app.model.LostAndFound;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.BitmapUtil;
import com.mellelia.app.util.ContentUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.PrefUtils;
import com.mellelia.app.util.ViewUtil;
import com.mellelia.app.wbapi.WeiBoUtil;
import com.mellelia.app.wbapi.WeiboShareAct;
import com.mellelia.app.wxapi.Util;

import java.util.ArrayList;

/**
 * 详情
 */
public class LostDetailAct extends BaseActivity {

    /**
     * Held so the popup's dismiss listener can restore the window alpha on this activity from
     * inside an anonymous class.
     */
    private Activity activity;

    /**
     * Notice from the "lost" extra. Its id drives loading, read marking, points logging and the
     * share URL, and the whole object is forwarded to the Weibo share screen.
     */
    private LostAndFound lost = null;

    private GetLostDetailAgent agent = new GetLostDetailAgent();

    private AddUserPointsLogAgent addPointsLogAgent = new AddUserPointsLogAgent();

    private LinearLayout errorPage = null;

    private RelativeLayout webviewPage = null;

    private Button btnShare;

    /**
     * Latest dialog from showDialog. Each share creates a new one and overwrites this field, so
     * onStop and onResume can dismiss only the most recent dialog.
     */
    private ProgressDialog pd;

    private View parent;
    private ImageView shareCloseImg;
    private View popView;
    private PopupWindow popupWindow;
    private ArrayList<Share> list;
    private RelativeLayout bottomToolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.titled_webview_act);
        activity = this;
        errorPage = ViewUtil.find(this, R.id.onclick_area, LinearLayout.class);
        webviewPage = ViewUtil.find(this, R.id.container, RelativeLayout.class);
        // Starts on the content page. The listener switches to the error page only when a load
        // fails.
        errorPage.setVisibility(View.GONE);
        webviewPage.setVisibility(View.VISIBLE);

        parent = findViewById(R.id.main);
        // Builds the popup before the share button can open it, since appearShareMenu uses
        // popupWindow and parent directly.
        initSharePopwindow();
        // Registers the WeChat API before any share tap, because shareWx and the install checks
        // use api without checking for null.
        initWx();
        btnShare = (Button) findViewById(R.id.bt_share);
        btnShare.setOnClickListener(upShareMenu);
        ViewUtil.initCommonTitleBar(this, R.string.notice_lost,
                R.color.lost_found, null, 0);
        ViewUtil.find(this, R.id.backBtn, Button.class).setOnClickListener(
                MainAct.CLOSEME_LISTENER);
        ViewUtil.find(this, R.id.backBtn, Button.class).setBackgroundDrawable(getResources().getDrawable(R.drawable.common_back));
        lost = (LostAndFound) getIntent().getSerializableExtra("lost");
        // Listeners are attached before start() so this activity receives onStarted and the result
        // for the first request.
        addPointsLogAgent.addListener(addPointsLogLis);
        agent.addListener(lis);
        agent.setParams(lost.getId());
        agent.start();
        // Tapping the error page reruns the same request by id. The listener then moves the view
        // back to the progress bar and the WebView.
        errorPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (lost != null) {
                    agent.setParams(lost.getId());
                    agent.start();
                }
            }
        });
        bottomToolbar=ViewUtil.find(this, R.id.bottom_toolbar, RelativeLayout.class);
        // Colours the toolbar. The toolbar becomes visible only when the "vis" extra equals
        // "visible"; otherwise its visibility is left as the layout sets it.
        bottomToolbar.setBackgroundColor(Color.parseColor("#59D3DE"));
        if(getIntent().getStringExtra("vis").equals("visible"))
        {
            bottomToolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Points logging runs in the background. Only a failure reaches the user, as a toast that
     * includes the error code.
     */
    private AgentListener<Object> addPointsLogLis = new AgentListener<Object>() {
        @Override
        public void onStarted(long seq) {

        }

        @Override
        public void onSucceeded(Object result, long seq) {

        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            ViewUtil.showToast(ErrorUtil.format(R.string.err_save_points_failed,
                    errCode));
        }
    };

    private AgentListener<LostAndFound> lis = new AgentListener<LostAndFound>() {
        @Override
        public void onStarted(long seq) {
            // INVISIBLE rather than GONE keeps the WebView's space in the layout while the
            // progress bar shows.
            findViewById(R.id.progressBar).setVisibility(View.VISIBLE);
            ((WebView) findViewById(R.id.webView)).setVisibility(View.INVISIBLE);
        }

        @Override
        public void onSucceeded(LostAndFound result, long seq) {
            // Restores the content page in case an earlier failure switched to the error page.
            errorPage.setVisibility(View.GONE);
            webviewPage.setVisibility(View.VISIBLE);
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            ((WebView) findViewById(R.id.webView)).loadDataWithBaseURL(null,
                    ContentUtil.generateContent(result),
                    "text/html", "utf-8", null);
            ((WebView) findViewById(R.id.webView)).setVisibility(View.VISIBLE);
            // 标记为已读
            AppUtil.getDBHelper().setReadStateReadedById(lost.getId());

            // Points are logged only for a signed-in user and a notice with an id. Without a user
            // id, a toast says no points were earned.
            if (!StringUtil.isEmpty(AppUtil.getUserId())) {
                if (result != null
                        && !StringUtil.isEmpty(lost.getId())) {
                    addPointsLogAgent.setParams(PointsRuleType.lost.name(),
                            AppUtil.getUserId(), lost.getId());
                    addPointsLogAgent.start();
                }
            } else {
                ViewUtil.showToast(R.string.no_points_got);
            }
        }

        @Override
        public void onFailed(String errMsg, int errCode, long seq) {
            findViewById(R.id.progressBar).setVisibility(View.GONE);
            errorPage.setVisibility(View.VISIBLE);
            // Error code 500 gets its own network-failure text. Every other code shows the generic
            // retry message.
            if (500 == errCode) {
                ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText(
                        R.string.err_network_failed_clickable);
            } else {
                ViewUtil.find(errorPage, R.id.tips_info, TextView.class).setText(
                        "抱歉，加载失败，请点击这里重试！");
            }
            webviewPage.setVisibility(View.GONE);
        }
    };
    /**
     * Creates the API instance bound to APP_ID and registers the app with WeChat, so later sendReq
     * calls are accepted.
     */
    public void initWx() {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        api = WXAPIFactory.createWXAPI(this, APP_ID, false);

        // 将该app注册到微信
        api.registerApp(APP_ID);
    }
    private View.OnClickListener upShareMenu = new View.OnClickListener() {
        public void onClick(View v) {
            appearShareMenu();
        }
    };
    /**
     * Makes a unique transaction tag from the current time. For example, with type "webpage" and a
     * millisecond count of 12345 the tag is "webpage12345"; with a null type it is just "12345".
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }
    private IWXAPI api;
    public final String APP_ID = "YOUR_WX_APP_ID"; //appid填写自己的APP_ID
    /**
     * Sends a web-page message whose URL is the share base URL plus the notice id. The thumbnail
     * is app_logo.png from the app's assets. Writing "wxShare" = 1 to preferences records that a
     * WeChat share started.
     */
    private void shareWx(String share) {
        PrefUtils.putInt(this, "wxShare", 1);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = AppUtil.getLostAndFoundShareURL()+lost.getId();
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = lost.getTitle();
        msg.description = "武汉地铁生活圈失物招领";
        Bitmap thumb = BitmapUtil.getImageFromAssets("app_logo.png");
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Only the exact string "friend" selects a one-to-one chat. Any other value, including the
        // "friends" passed for grid position 0, posts to the timeline.
        if(share.equals("friend")){
            req.scene = SendMessageToWX.Req.WXSceneSession;
        }else{
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        api.sendReq(req);
    }

    private void appearShareMenu() {
        // A transparent background drawable must be set for outside taps to dismiss the popup. The
        // window is dimmed to half alpha while the popup is open.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        backgroundAlpha(this, 0.5f);
        popupWindow.setBackgroundDrawable(dw);
        popupWindow.setAnimationStyle(R.style.share_popWindow_animation);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Changes the whole window's alpha and adds FLAG_DIM_BEHIND. Passing 1f restores full opacity.
     */
    public void backgroundAlpha(Activity context, float bgAlpha) {
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        context.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        context.getWindow().setAttributes(lp);
    }


    private void initSharePopwindow() {
        LayoutInflater layoutInflater = getLayoutInflater();
        popView = layoutInflater.inflate(R.layout.share_popwindow, null);

        shareCloseImg = (ImageView) popView.findViewById(R.id.share_close_img);
        // The popup is as wide as the screen and as tall as its content. Being focusable and
        // touchable outside lets a tap beyond it or the back key close it.
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Every way of closing the popup, whether the close image, a share choice or an outside
        // tap, ends here, so the window alpha always returns to 1.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ColorDrawable dw = new ColorDrawable(0x00000000);
                backgroundAlpha(activity, 1f);
                popupWindow.setBackgroundDrawable(dw);
            }
        });
        // The share listener maps grid positions 0, 1 and 2 to the WeChat timeline, a WeChat chat
        // and Weibo, so the adapter's item order must match.
        ShareMenuAdapter shareMenuAdapter = new ShareMenuAdapter(this, 0);
        GridView gvShare = (GridView) popView.findViewById(R.id.gv_share);
        gvShare.setAdapter(shareMenuAdapter);
        gvShare.setOnItemClickListener(share);
        shareCloseImg.setOnClickListener(imgClick);
    }


    private View.OnClickListener imgClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            popupWindow.dismiss();
        }
    };


    private AdapterView.OnItemClickListener share = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                long id) {
            // Each branch closes the popup first. It shares only if the target app is installed;
            // otherwise it shows a toast. Positions outside 0 to 2 do nothing.
            switch (position) {
                case 0:
                    popupWindow.dismiss();
                    if (api.isWXAppInstalled()) {
                        shareWx("friends");
                        showDialog("正在分享到朋友圈...");
                    } else {
                        Toast.makeText(LostDetailAct.this, "你还未安装微信应用", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 1:
                    popupWindow.dismiss();
                    if (api.isWXAppInstalled()) {

                        shareWx("friend");
                        showDialog("正在分享给朋友...");
                    } else {
                        Toast.makeText(LostDetailAct.this, "你还未安装微信应用", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 2:
                    popupWindow.dismiss();
                    if (WeiBoUtil.isWeiBoInstalled()) {
                        // Weibo sharing is delegated to WeiboShareAct, which receives the notice
                        // and a flag marking this as a share request.
                        Intent intent = new Intent(LostDetailAct.this, WeiboShareAct.class);
                        intent.putExtra("lost", lost);
                        intent.putExtra("weibo_share", true);
                        intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        startActivity(intent);
                        showDialog("正在分享到新浪微博...");
                    } else {
                        Toast.makeText(LostDetailAct.this, "你还未安装新浪微博", Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Creates and shows a new progress dialog with the given text and keeps it in pd for later
     * dismissal.
     */
    private void showDialog(String text) {
        pd = ViewUtil.initProgressDialog(this, text);
        pd.show();
    }


    /**
     * Leaving for the sharing app stops this activity, which closes any share dialog still
     * showing.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (pd != null) {
            pd.dismiss();
        }
    }


    /**
     * Coming back from WeChat or Weibo resumes this activity, which clears a dialog left open by
     * the share.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (pd != null) {
            pd.dismiss();
        }
    }



}
