package com.mellelia.app.notice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.enums.NoticeType;
import com.mellelia.app.model.Notice;
import com.mellelia.app.model.ReadState;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Date;

/**
 * The notice list from the home grid: first page, next page when a scroll stops at the bottom,
 * pull to refresh (with nothing new it still pages), urgent / read marks, and a row tap opening
 * the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeMainActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void pagesRefreshesMarksAndOpensDetail() {
        // n3 is stored as read before the list opens, so its row gets the gray mark.
        ReadState read = new ReadState();
        read.setId("n3");
        read.setReaded(true);
        read.setPointsGot(false);
        read.setPush(false);
        AppUtil.getDBHelper().addReadState(read);

        NoticeMainActivity act = Robolectric.buildActivity(NoticeMainActivity.class).setup().get();
        final ListView list = (ListView) act.findViewById(R.id.list_view);
        final ListAdapter rows = list.getAdapter();
        TestUtil.waitUntil(() -> rows.getCount() == 11); // 10 notices + footer
        assertEquals("通知公告", ((TextView) act.findViewById(R.id.title)).getText().toString());
        assertEquals("2号线周末延长运营时间", text(rows.getView(0, null, list), R.id.title));
        assertEquals(R.drawable.list_item_green, mark(rows.getView(0, null, list)));
        assertEquals(R.drawable.list_item_red, mark(rows.getView(1, null, list))); // urgent
        // n3 sits at row 2, after n1 and the urgent n2.
        assertEquals(R.drawable.list_item_gray, mark(rows.getView(2, null, list))); // read

        // pulled down with nothing new: the list stays as it is and still pages
        list.setSelection(0);
        // Lets the selection settle before the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull(list);
        // Nothing new brings a toast, and the count stays at 11.
        TestUtil.waitUntil(() -> "暂无新消息".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, rows.getCount());

        // the scroll stops at the bottom: the next older page, which is the last
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // Rows 5 to 10 are visible out of 11, so the last visible row is the footer: 5 + 6 = 11.
        scroll.onScroll(list, 5, 6, 11);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // 14 rows is 13 notices plus the footer, so the older page held three.
        TestUtil.waitUntil(() -> rows.getCount() == 14);
        assertEquals("线网图更新说明", text(rows.getView(12, null, list), R.id.title));
        assertEquals("没有更多了", text(act.findViewById(R.id.footerLayout), R.id.footerText));

        // a notice published since the list opened; back at the top, pull down and let go: it comes on top
        Notice fresh = new Notice();
        fresh.setId("n20");
        fresh.setTitle("5号线开通试运营");
        fresh.setPublishTime(new Date());
        fresh.setType(NoticeType.normal);
        // Added straight into the server's store, newer than anything listed.
        Store.get().notices.notices.add(fresh);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        pull(list);
        // 15 rows is 14 notices plus the footer.
        TestUtil.waitUntil(() -> rows.getCount() == 15);
        assertEquals("5号线开通试运营", text(rows.getView(0, null, list), R.id.title));
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());

        // With n20 now on top, row 2 is n2.
        list.performItemClick(rows.getView(2, null, list), 2, 2);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(NoticeDetailAct.class.getName(), next.getComponent().getClassName());
        assertEquals("n2", ((Notice) next.getSerializableExtra("notice")).getId());
        assertEquals("visible", next.getStringExtra("vis"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int mark(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.leftImg)).getDrawable()).getCreatedFromResId();
    }

    /** a finger pulls the list down well past the header and lets go */
    static void pull(View list) {
        // Every event uses the same timestamp.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // The finger goes down at y=100 and is lifted at y=1000, a drag of 900 px.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 900, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 1000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 1000, 0));
    }
}
