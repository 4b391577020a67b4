/*
 * Opens NoticeDetailAct the way a list row tap does and checks the page, the read state, reading
 * points, the error page and sharing. The page's HTML is read from the WebView's last
 * loadDataWithBaseURL call, and null means nothing has loaded yet. Points are counted in Store's
 * pointsLogs, and read flags in the local database through AppUtil.getDBHelper.
 */
package com.mellelia.app.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.model.Notice;
import com.mellelia.app.model.ReadState;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.wbapi.WeiboShareAct;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/**
 * A notice's page: shown, marked read, reading points once when logged in, error page and retry;
 * sharing it to WeChat and Weibo.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeDetailActTest {

    /**
     * Application context, used to build intents and to reach the package manager for the Weibo
     * install.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
    }

    /** opens a notice the way a list row tap does (the list's notice), or by the given intent */
    private NoticeDetailAct open(String id, Intent intent) {
        // The server's own notice is used when one exists. An unknown id gets a bare Notice
        // carrying only its id, which leads the "nope" case to the load-failure page.
        Notice n = Store.get().notices.notice(id);
        if (n == null) {
            n = new Notice();
            n.setId(id);
        }
        // Without an intent, the list's extras are used: the notice and "vis" set to "visible".
        intent = intent != null ? intent : new Intent(context, NoticeDetailAct.class)
                .putExtra("notice", n).putExtra("vis", "visible");
        return Robolectric.buildActivity(NoticeDetailAct.class, intent).setup().get();
    }

    private static String page(NoticeDetailAct act) {
        WebView web = (WebView) act.findViewById(R.id.webView);
        // Returns null until the WebView has received HTML, so the waits can use it as the signal
        // that loading is done.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void loggedInReaderGetsThePageAndPointsOnce() {
        TestUtil.login("10001");
        NoticeDetailAct act = open("n1", null);
        // The reading-points toast appears only for a logged-in reader.
        TestUtil.waitUntil(() -> "查看通知公告积分成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(act).contains("2号线周末延长运营时间"));
        assertEquals(View.VISIBLE, act.findViewById(R.id.bottom_toolbar).getVisibility());
        ReadState state = AppUtil.getDBHelper().getReadStateById("n1");
        assertTrue(state.getReaded());
        assertTrue(state.getPointsGot());
        // The first read writes exactly one points log entry.
        assertEquals(1, Store.get().notices.pointsLogs.size());

        NoticeDetailAct again = open("n1", null);
        TestUtil.waitUntil(() -> page(again) != null);
        // After the reopened page loads, the test idles a further 300 ms so any second points
        // request would have run. The count must still be 1.
        TestUtil.idleFor(300);
        assertEquals(1, Store.get().notices.pointsLogs.size());
    }

    @Test
    public void guestIsToldNoPointsAndUrgentNoticeHasItsTitle() {
        NoticeDetailAct act = open("n2", null);
        TestUtil.waitUntil(() -> page(act) != null);
        // A guest gets the not-logged-in, no-points toast and no log entry.
        assertEquals("未登录，不能获得积分", ShadowToast.getTextOfLatestToast());
        // Notice n2 is urgent, so the title bar shows the urgent-notice title.
        assertEquals("紧急公告", ((TextView) act.findViewById(R.id.title)).getText().toString());
        assertTrue(Store.get().notices.pointsLogs.isEmpty());
    }

    @Test
    public void failureShowsErrorPageAndTapRetries() {
        // While offline, the first load fails and the error area shows the network-failure retry
        // text.
        TestUtil.offline();
        NoticeDetailAct act = open("n1", null);
        View error = act.findViewById(R.id.onclick_area);
        TestUtil.waitUntil(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("网络连接失败，点击重试", ((TextView) act.findViewById(R.id.tips_info)).getText().toString());

        TestServer.start();
        // With the server back, a tap on the error area loads again, then hides the error and
        // shows the content.
        error.performClick();
        TestUtil.waitUntil(() -> page(act) != null);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, act.findViewById(R.id.container).getVisibility());

        // An id the server does not know fails with a different load-failure message.
        NoticeDetailAct missing = open("nope", null);
        TestUtil.waitUntil(() -> missing.findViewById(R.id.onclick_area).getVisibility() == View.VISIBLE);
        assertEquals("抱歉，加载失败，请点击这里重试！",
                ((TextView) missing.findViewById(R.id.tips_info)).getText().toString());
    }

    /**
     * Each call opens the share popup again, found as the latest PopupWindow on the application's
     * shadow.
     */
    private static GridView shareMenu(NoticeDetailAct act) {
        act.findViewById(R.id.bt_share).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return (GridView) popup.getContentView().findViewById(R.id.gv_share);
    }

    @Test
    public void sharesToWeChatMomentsAndFriendsAndToWeibo() {
        NoticeDetailAct act = open("n1", null);
        TestUtil.waitUntil(() -> page(act) != null);

        // Without WeChat installed, the first share item only toasts that the app is missing.
        shareMenu(act).performItemClick(null, 0, 0);
        assertEquals("你还未安装微信应用", ShadowToast.getTextOfLatestToast());

        WXAPIFactory.wxAppInstalled = true;
        GridView menu = shareMenu(act);
        // Three items: position 0 goes to WeChat Moments, 1 to a WeChat chat and 2 to Weibo.
        assertEquals(3, menu.getAdapter().getCount());
        menu.performItemClick(null, 0, 0);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://app.metro-service.example/share/notice?id=n1",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("2号线周末延长运营时间", req.message.title);
        // The message carries a non-empty thumbnail.
        assertTrue(req.message.thumbData.length > 0);

        shareMenu(act).performItemClick(null, 1, 1);
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);

        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Registering a package named "com.sina.weibo" makes the Weibo item start WeiboShareAct.
        shadowOf(context.getPackageManager()).installPackage(weibo);
        shareMenu(act).performItemClick(null, 2, 2);
        Intent toWeibo = shadowOf(act).getNextStartedActivity();
        assertEquals(WeiboShareAct.class.getName(), toWeibo.getComponent().getClassName());
        // create() alone builds and sends the Weibo request, whose text is the title followed by
        // the share URL.
        ActivityController<WeiboShareAct> weiboShare = Robolectric.buildActivity(WeiboShareAct.class, toWeibo).create();
        assertEquals("2号线周末延长运营时间 http://app.metro-service.example/share/notice?id=n1",
                ((SendMultiMessageToWeiboRequest) WeiboShareSDK.lastRequest).multiMessage.textObject.text);
        // Weibo's reply closes the share screen
        weiboShare.newIntent(new Intent().putExtra("_weibo_resp_errcode", 0));
        assertTrue(weiboShare.get().isFinishing());
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }
}
