/*
 * Drives the tips list and the tip detail screen against TestServer. The list loads ten tips,
 * pages in the rest when scrolled to the end, and pulls a newly added tip onto its top with a
 * simulated drag. A tap on a row opens the detail with the tip and a "vis" extra. The detail earns
 * reading points for a logged-in user only on the first read, and it shares to the WeChat
 * timeline. For an unknown id it shows a tap-to-retry error layer, which succeeds once the tip is
 * in Store. The helpers build the row intent, read the HTML the detail loaded, and send the pull
 * gesture.
 */
package com.mellelia.app.tips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.circle.CouponTest;
import com.mellelia.app.model.Tips;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;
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

import java.util.Date;

/**
 * Metro tips from the home grid: pages, pull to refresh and a row opening the detail; the detail
 * with its reading points (once) and share; an unknown tip's error page and retry.
 */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {

    @Before
    public void setUp() {
        // Each test starts the server so list pages and detail requests are answered from Store's
        // seeded tips.
        TestServer.start();
    }

    @Test
    public void tipsPageRefreshAndOpenDetail() {
        TipsMainAct act = Robolectric.buildActivity(TipsMainAct.class).setup().get();
        assertEquals("地铁贴士", ((TextView) act.findViewById(R.id.title)).getText().toString());
        final ListView list = (ListView) act.findViewById(R.id.list_view);
        final ListAdapter rows = list.getAdapter();
        // The footer counts as a row, so 11 means the first page of ten tips is in.
        TestUtil.waitUntil(() -> rows.getCount() == 11); // 10 tips + footer
        assertEquals("乘车请先下后上", text(rows.getView(0, null, list), R.id.title));

        // The activity's paging listener is read from ListView's private field. Calling it
        // directly simulates a scroll without needing layout.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // First visible 5 plus 6 visible equals the total of 11, so the end is on screen. Going
        // idle afterwards requests the next page.
        scroll.onScroll(list, 5, 6, 11);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 15 rows means 14 tips plus the footer, so the second page held four tips. The footer
        // then shows the no-more text.
        TestUtil.waitUntil(() -> rows.getCount() == 15);
        assertEquals("站内卫生间位置", text(rows.getView(13, null, list), R.id.title));
        assertEquals(act.getString(R.string.nomore), text(act.findViewById(R.id.footerLayout), R.id.footerText));

        // a tip published since the list opened; back at the top, a finger pulls the list down: it comes on top
        Tips fresh = new Tips();
        fresh.setId("t20");
        fresh.setTitle("新线换乘指引");
        fresh.setPublishTime(new Date());
        // The tip is added to the server after the list has loaded, so only a refresh can bring it
        // in.
        Store.get().circles.tips.add(fresh);
        list.setSelection(0);
        // Pull to refresh starts only when row 0 is first and its top edge is at 0. Pulling any
        // earlier would just scroll the list.
        TestUtil.waitUntil(() -> list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() == 0);
        pull(list);
        // Exactly one more row appears, and the assertion below shows it was put at position 0.
        TestUtil.waitUntil(() -> rows.getCount() == 16);
        assertEquals("新线换乘指引", text(rows.getView(0, null, list), R.id.title));
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());

        // The position is counted after the refresh, with the new tip at 0. The assertions expect
        // the row there to be t2.
        list.performItemClick(rows.getView(2, null, list), 2, 2);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(TipsDetailAct.class.getName(), next.getComponent().getClassName());
        assertEquals("t2", ((Tips) next.getSerializableExtra("tips")).getId());
        assertEquals("visible", next.getStringExtra("vis"));
    }

    @Test
    public void detailGivesReadingPointsOnceAndShares() {
        // Reading points need a logged-in user.
        TestUtil.login("10001");
        TipsDetailAct act = Robolectric.buildActivity(TipsDetailAct.class, detail("t2")).setup().get();
        // The toast is how the detail reports that the server granted points for this first read.
        TestUtil.waitUntil(() -> "查看小贴士积分成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(act).contains("雨天进站小心地滑"));
        // Both the ViewUtil check and the database read-state now mark t2, and the points flag is
        // set.
        assertTrue(ViewUtil.check("t2"));
        assertTrue(AppUtil.getDBHelper().getReadStateById("t2").getPointsGot());

        // Clears earlier toasts so the count below only sees the second open.
        ShadowToast.reset();
        TipsDetailAct again = Robolectric.buildActivity(TipsDetailAct.class, detail("t2")).setup().get();
        TestUtil.waitUntil(() -> page(again) != null);
        // Waits 300 ms more so any points reply would have arrived. No toast shows that a repeat
        // read earns nothing.
        TestUtil.idleFor(300);
        assertEquals(0, ShadowToast.shownToastCount());

        // The factory's static flag makes the app believe WeChat is installed, and lastReq
        // captures the request sent.
        WXAPIFactory.wxAppInstalled = true;
        // Share menu position 0 here sends to the timeline scene, with the tip's title and its id
        // in the page URL.
        CouponTest.share(again, 0);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("雨天进站小心地滑", req.message.title);
        assertEquals("http://app.metro-service.example/share/tip?id=t2", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
    }

    @Test
    public void unknownTipShowsErrorPageAndRetries() {
        TipsDetailAct act = Robolectric.buildActivity(TipsDetailAct.class, detail("t99")).setup().get();
        // onclick_area is the layer shown when loading fails, and a tap on it retries.
        final View errorPage = act.findViewById(R.id.onclick_area);
        TestUtil.waitUntil(() -> errorPage.getVisibility() == View.VISIBLE);
        assertEquals("抱歉，加载失败，请点击这里重试！", ((TextView) act.findViewById(R.id.tips_info)).getText().toString());

        Tips t = new Tips();
        t.setId("t99");
        t.setTitle("新贴士");
        t.setPublishTime(new Date());
        // Seeding t99 only after the failure is what lets the retry succeed.
        Store.get().circles.tips.add(t);
        errorPage.performClick();
        TestUtil.waitUntil(() -> errorPage.getVisibility() == View.GONE);
        assertTrue(page(act).contains("新贴士"));
        // No one is logged in here, so the loaded detail reports that no points were got.
        assertEquals(act.getString(R.string.no_points_got), ShadowToast.getTextOfLatestToast());
    }

    /** the intent a tap on the tip's row sends */
    private static Intent detail(String tipId) {
        // A tip with only an id is the fallback, and it is enough for the detail to request it.
        // Unknown ids reach the screen this way.
        Tips t = new Tips();
        t.setId(tipId);
        // The loop does not break, so if ids repeat, the last match is used.
        for (Tips seeded : Store.get().circles.tips) {
            if (seeded.getId().equals(tipId)) {
                t = seeded;
            }
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipsDetailAct.class);
        intent.putExtra("tips", t);
        intent.putExtra("vis", "visible");
        return intent;
    }

    private static String page(android.app.Activity act) {
        // The detail shows its page through loadDataWithBaseURL. This returns null until then,
        // which is why the waits poll for a non-null page.
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** a finger pulls the list down well past the header and lets go */
    private static void pull(View list) {
        // All events share one timestamp. What matters is the drag from y=100 to 900 and then
        // 1000, far past the header's trigger distance, before the release.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 1000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
    }
}
