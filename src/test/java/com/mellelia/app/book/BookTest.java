/*
 * Exercises the book screens against TestServer. BookMainAct holds the rank list, the browse view
 * of lines and sites, and the search form. Each flow follows the Intent the screen started and
 * builds BookBySiteAct or BookDetailAct from it by hand. Lists are read through their adapters and
 * rows through the text helper. A detail page is read as the HTML its WebView was given through
 * loadDataWithBaseURL. Server answers arrive later than the click, so counts and pages are awaited
 * before any assertion.
 */
package com.mellelia.app.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.consts.Params;
import com.mellelia.app.model.Book;
import com.mellelia.app.model.Site;
import com.mellelia.app.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

/**
 * Books from the home grid: the borrowing rank and a ranked book's page; browsing a line's site
 * to its shelves page by page (with the daily book points) and switching site; a search by
 * category or by name, and a search with both fields empty.
 */
@RunWith(RobolectricTestRunner.class)
public class BookTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void rankListOpensBookPage() {
        BookMainAct act = Robolectric.buildActivity(BookMainAct.class).setup().get();
        final ListView list = (ListView) act.findViewById(R.id.listView);
        // Ten rows means the rank answer has arrived.
        TestUtil.waitUntil(() -> list.getAdapter().getCount() == 10);
        // Calendar.MONTH counts from 0, so in March it is 2 and the expected title starts with 3.
        assertEquals((Calendar.getInstance().get(Calendar.MONTH) + 1) + "月借阅排行榜", text(act.getWindow().getDecorView(), R.id.title));
        // getView with no view to recycle makes a fresh row, which is enough to read its texts.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("1", text(first, R.id.rankNumber));
        assertEquals("万历十五年", text(first, R.id.bookName));
        assertEquals("99", text(first, R.id.borrowTimes));

        // The item click runs at once, so the started Intent can be read on the next line.
        list.performItemClick(first, 0, 0);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals("rank", next.getStringExtra("isRank"));
        // Robolectric does not start the next screen by itself; it is built from the captured
        // Intent.
        BookDetailAct detail = Robolectric.buildActivity(BookDetailAct.class, next).setup().get();
        // page stays null until the detail screen has loaded its HTML.
        TestUtil.waitUntil(() -> page(detail) != null);
        assertTrue(page(detail).contains("黄仁宇"));
        assertEquals("图书详情", text(detail.getWindow().getDecorView(), R.id.title));
    }

    @Test
    public void browseLineSiteShelvesWithPointsAndSwitchSite() {
        TestUtil.login("10001");
        BookMainAct act = Robolectric.buildActivity(BookMainAct.class).setup().get();
        act.findViewById(R.id.bookBrowseBtn).performClick();
        // Runs the main looper so that work queued by the click is done before the title is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("图书浏览", text(act.getWindow().getDecorView(), R.id.title));
        ListView lines = (ListView) act.findViewById(R.id.list_left_);
        ListView sites = (ListView) act.findViewById(R.id.listView);
        // The browse view starts with four lines and the sites of the first line.
        assertEquals(4, lines.getAdapter().getCount());
        assertEquals("西湖公园", text(sites.getAdapter().getView(0, null, sites), R.id.siteName));
        // Position 3 is the fourth line, whose first site is the one with id 401 opened below.
        lines.performItemClick(null, 3, 3);
        assertEquals("机场", text(sites.getAdapter().getView(0, null, sites), R.id.siteName));
        sites.performItemClick(null, 0, 0);
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(BookBySiteAct.class.getName(), next.getComponent().getClassName());
        assertEquals("401", next.getStringExtra(Params.SITE_ID));

        BookBySiteAct shelves = Robolectric.buildActivity(BookBySiteAct.class, next).setup().get();
        assertEquals("机场", text(shelves.getWindow().getDecorView(), R.id.title));
        final ListView list = (ListView) shelves.findViewById(R.id.listView);
        final ListAdapter rows = list.getAdapter();
        // Eleven rows means the first page of this site's books has arrived.
        TestUtil.waitUntil(() -> rows.getCount() == 11);
        // Browsing a site while logged in earns the daily book points, shown by this toast.
        TestUtil.waitUntil(() -> "浏览或检索图书积分成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("红楼梦", text(rows.getView(0, null, list), R.id.bookName));
        assertEquals("001", text(rows.getView(0, null, list), R.id.shelfNum));
        // ListView has no getter for its scroll listener, so the field is read by reflection and
        // called by hand to simulate a scroll.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        // First visible 5 plus 6 visible equals the 11 items, so the last row is on screen; with
        // the idle state that follows, the next page is loaded and the list grows from 11 to 13
        // rows.
        scroll.onScroll(list, 5, 6, 11);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestUtil.waitUntil(() -> rows.getCount() == 13);
        assertEquals("数据结构", text(rows.getView(11, null, list), R.id.bookName));

        // Books from a site are not ranked, so the detail Intent carries unRank and the Book
        // itself.
        list.performItemClick(rows.getView(1, null, list), 1, 1);
        next = shadowOf(shelves).getNextStartedActivity();
        assertEquals("unRank", next.getStringExtra("isRank"));
        assertEquals("三国演义", ((Book) next.getSerializableExtra("book")).getName());

        // another site of line 4, with no books
        shelves.findViewById(R.id.bookListSelectImg).performClick();
        // The picker lists the five sites of the current line; item 1 is site 402.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView siteList = (ListView) dialog.findViewById(R.id.listView);
        assertEquals(5, siteList.getAdapter().getCount());
        assertEquals("402", ((Site) siteList.getAdapter().getItem(1)).getId());
        siteList.performItemClick(null, 1, 1);
        assertEquals("花园路", text(shelves.getWindow().getDecorView(), R.id.title));
        // A site without books leaves one row, and the footer shows the empty message.
        TestUtil.waitUntil(() -> rows.getCount() == 1);
        assertEquals("该站点暂无图书信息", text(shelves.findViewById(R.id.footerLayout), R.id.footerText));
    }

    @Test
    public void searchByCategoryOrNameAndEmptyForm() {
        BookMainAct act = Robolectric.buildActivity(BookMainAct.class).setup().get();
        act.findViewById(R.id.bookQueryBtn).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Both fields are still empty, so the search is refused with a toast and the welcome panel
        // stays.
        act.findViewById(R.id.QueryBtn).performClick();
        assertEquals("请输入要检索的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, act.findViewById(R.id.welcomePanel).getVisibility());

        ((EditText) act.findViewById(R.id.bookCategory)).setText("历史");
        act.findViewById(R.id.QueryBtn).performClick();
        final ListView list = (ListView) act.findViewById(R.id.listView);
        final ListAdapter rows = list.getAdapter();
        TestUtil.waitUntil(() -> rows.getCount() == 4); // 3 books and the footer
        assertEquals(View.VISIBLE, act.findViewById(R.id.bookListPanel).getVisibility());
        View row = rows.getView(0, null, list);
        assertEquals("史记", text(row, R.id.bookName));
        assertEquals("机场", text(row, R.id.siteName));
        assertEquals("4", text(row, R.id.lineNumber));

        // Clears the category so that only the name is searched.
        act.findViewById(R.id.clearBookCategoryBtn).performClick();
        ((EditText) act.findViewById(R.id.bookClaimOrName)).setText("活着");
        act.findViewById(R.id.QueryBtn).performClick();
        TestUtil.waitUntil(() -> rows.getCount() == 2);
        row = rows.getView(0, null, list);
        assertEquals("博物馆", text(row, R.id.siteName));
        assertEquals("2", text(row, R.id.lineNumber));
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf(act).getNextStartedActivity();
        BookDetailAct detail = Robolectric.buildActivity(BookDetailAct.class, next).setup().get();
        TestUtil.waitUntil(() -> page(detail) != null);
        // The detail page of this result has to contain its call number.
        assertTrue(page(detail).contains("I247.57/2"));

        ((EditText) act.findViewById(R.id.bookClaimOrName)).setText("不存在的书");
        act.findViewById(R.id.QueryBtn).performClick();
        // A search without a match shows the footer panel instead of rows.
        TestUtil.waitUntil(() -> act.findViewById(R.id.footerPanel).getVisibility() == View.VISIBLE);
        // the guest's "no points" toast of the same search may come before or after it
        assertTrue(ShadowToast.showedToast(act.getString(R.string.no_new_book_log)));
    }

    /**
     * Returns the HTML last handed to the screen's WebView, or null before any was loaded.
     */
    private static String page(android.app.Activity act) {
        org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL data = shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    /**
     * Reads a TextView under any view, whether a list row or a screen's decor view.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
