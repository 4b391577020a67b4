/*
 * Walks the coupon path under Robolectric against the test server. A site screen built without an
 * isCoupon extra shows its stores in a grid; a store opens a paged coupon list, and a coupon opens
 * a detail page that is marked read and can be shared. Lists and pictures load asynchronously, so
 * each step waits on adapter counts or drawables before asserting. Paging is driven through the
 * list's private scroll listener. Sharing goes through the activity's private popupWindow field,
 * with WeChat's installed flag and last request held in static fields of WXAPIFactory.
 */
package com.mellelia.app.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.model.Coupon;
import com.mellelia.app.model.wrap.StoreWrap;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.MetroMapUtil;
import com.mellelia.app.util.ViewUtil;
import com.mellelia.app.wbapi.WeiboShareAct;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Coupons from a site's popup: the store grid with logos, a store's coupons page by page with
 * pictures, a coupon's page marked read and shared; a site without stores says so.
 */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void storeGridCouponPagesAndSharedDetail() {
        // The intent carries no isCoupon extra, and the title still shows the coupon mode.
        CircleDetailAct act = Robolectric.buildActivity(CircleDetailAct.class, site("101")).setup().get();
        assertEquals("西湖公园:优惠券", text(act.getWindow().getDecorView(), R.id.title));
        final GridView grid = (GridView) act.findViewById(R.id.mainGrid);
        // The wait is on the third cell's logo, because pictures arrive after the grid is filled.
        TestUtil.waitUntil(() -> grid.getAdapter() != null
                && ((ImageView) grid.getAdapter().getView(2, null, grid).findViewById(R.id.buttonImg)).getDrawable() != null);
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("西湖公园咖啡馆", text(cell, R.id.buttonTitle));
        // The count shown matches the twelve coupons the list pages through below.
        assertEquals("(12)", text(cell, R.id.buttonIndex));
        grid.performItemClick(cell, 0, 0);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals("西湖公园咖啡馆", ((StoreWrap) next.getSerializableExtra("store")).getName());

        CouponListAct list = Robolectric.buildActivity(CouponListAct.class, next).setup().get();
        assertEquals("西湖公园咖啡馆", text(list.getWindow().getDecorView(), R.id.title));
        final ListView listView = (ListView) list.findViewById(R.id.listView);
        final ListAdapter rows = listView.getAdapter();
        TestUtil.waitUntil(() -> rows.getCount() == 11 // a page of 10 and the footer
                && ((ImageView) rows.getView(0, null, listView).findViewById(R.id.couponImg)).getDrawable() != null);
        assertEquals("西湖公园咖啡馆优惠券1", text(rows.getView(0, null, listView), R.id.title));
        // AbsListView has no getter for its scroll listener, so it is read from the private field.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(listView, "mOnScrollListener");
        // Worked example: first visible 5 plus 6 visible rows reaches the total of 11, which puts
        // the footer in view; the idle state change that follows asks for the next page.
        scroll.onScroll(listView, 5, 6, 11);
        scroll.onScrollStateChanged(listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Page two adds the last two coupons: 12 rows plus the footer gives 13.
        TestUtil.waitUntil(() -> rows.getCount() == 13);
        assertEquals("西湖公园咖啡馆优惠券12", text(rows.getView(11, null, listView), R.id.title));
        // Once everything is loaded, the footer shows the no-more string.
        assertEquals(list.getString(R.string.nomore), text(list.findViewById(R.id.footerLayout), R.id.footerText));

        // Row 1 is the second coupon, whose id is s1c2.
        listView.performItemClick(rows.getView(1, null, listView), 1, 1);
        next = shadowOf(list).getNextStartedActivity();
        assertEquals(CouponDetailAct.class.getName(), next.getComponent().getClassName());
        assertEquals("s1c2", ((Coupon) next.getSerializableExtra("coupon")).getId());

        CouponDetailAct detail = Robolectric.buildActivity(CouponDetailAct.class, next).setup().get();
        // The detail page is loaded as data with a base URL, so its title and picture address are
        // checked in the HTML itself.
        String page = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("西湖公园咖啡馆优惠券2"));
        assertTrue(page.contains("http://app.metro-service.example/pic/coupon/s1c2.png"));
        // Opening the coupon records its id, which ViewUtil.check then reports.
        assertTrue(ViewUtil.check("s1c2"));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.bottom_toolbar).getVisibility());

        // no WeChat on the phone
        share(detail, 1);
        assertEquals("你还未安装微信应用", ShadowToast.getTextOfLatestToast());
        // With the flag set, the next share builds a request, and WXAPIFactory.lastReq keeps it
        // for the checks below.
        WXAPIFactory.wxAppInstalled = true;
        share(detail, 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        // Entry 1 sends to a single chat; entry 0 below sends to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("西湖公园咖啡馆优惠券2", req.message.title);
        assertEquals("http://app.metro-service.example/share/coupon?id=s1c2",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        share(detail, 0);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WXAPIFactory.lastReq).scene);

        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Once this package is registered with the shadow package manager, the Weibo entry starts
        // WeiboShareAct with the coupon and the weibo_share flag.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        share(detail, 2);
        next = shadowOf(detail).getNextStartedActivity();
        assertEquals(WeiboShareAct.class.getName(), next.getComponent().getClassName());
        assertEquals("s1c2", ((Coupon) next.getSerializableExtra("coupon")).getId());
        assertTrue(next.getBooleanExtra("weibo_share", false));
    }

    @Test
    public void siteWithoutStoresShowsNotYetPublished() {
        CircleDetailAct act = Robolectric.buildActivity(CircleDetailAct.class, site("403")).setup().get();
        final View tips = act.findViewById(R.id.tips_info);
        // The tips view is shown only after the server has answered with no stores for site 403.
        TestUtil.waitUntil(() -> tips.isShown());
        assertEquals("此处商圈尚未发布，敬请期待:)", ((TextView) tips).getText().toString());
        assertEquals(View.GONE, act.findViewById(R.id.mainGrid).getVisibility());
    }

    private static Intent site(String siteId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleDetailAct.class);
        intent.putExtra("site", MetroMapUtil.getSiteById(siteId));
        return intent;
    }

    /** opens the share sheet and picks an entry: 0 Moments, 1 a friend, 2 Weibo */
    public static void share(android.app.Activity act, int position) {
        act.findViewById(R.id.bt_share).performClick();
        // The popup is read from the activity's private field, and it must be showing after the
        // share button's click.
        PopupWindow popup = ReflectionHelpers.getField(act, "popupWindow");
        assertTrue(popup.isShowing());
        GridView gv = (GridView) popup.getContentView().findViewById(R.id.gv_share);
        assertNotNull(gv.getAdapter());
        // The position is passed both as the view position and as the row id.
        gv.performItemClick(gv.getAdapter().getView(position, null, gv), position, position);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
