/*
 * Walks one lost-and-found path through three activities, starting each from the intent the
 * previous one launched, so extras such as the serialized item carry across. Lists and counts fill
 * asynchronously from TestServer, so checks on them poll with TestUtil.waitUntil before asserting.
 * User "10002" is logged in before the detail page opens, because the points log entry it waits
 * for names that user.
 */
package com.mellelia.app.lostandfound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.model.LostAndFound;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;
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

/**
 * Lost & found from the home grid: the list, the search with its count (an empty keyword is
 * refused), and an item's page with points and sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class LostAndFoundTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void listSearchDetailAndShare() {
        LostAndFoundAct main = Robolectric.buildActivity(LostAndFoundAct.class).setup().get();
        ListView list = (ListView) main.findViewById(R.id.list_view);
        ListAdapter rows = list.getAdapter();
        // Rows arrive after the server replies, so the test polls for the loaded count before
        // reading row 0.
        TestUtil.waitUntil(() -> rows.getCount() == 11);
        assertEquals("拾获黑色双肩包", ((TextView) rows.getView(0, null, list).findViewById(R.id.title)).getText().toString());
        main.findViewById(R.id.rightBtn).performClick();
        // The search button only starts LostAndFoundSearchAct; that activity is then built from
        // this same intent.
        Intent toSearch = shadowOf(main).getNextStartedActivity();
        assertEquals(LostAndFoundSearchAct.class.getName(), toSearch.getComponent().getClassName());

        LostAndFoundSearchAct search = Robolectric.buildActivity(LostAndFoundSearchAct.class, toSearch).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.edit);
        shadowOf(search).setCurrentFocus(edit); // the user types in it
        // A keyword of spaces alone counts as empty: it gets the enter-a-keyword toast and no
        // search is made.
        edit.setText("  ");
        search.findViewById(R.id.rightBtn).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        // Surrounding spaces around a real keyword do not block the search.
        edit.setText(" 雨伞 ");
        search.findViewById(R.id.rightBtn).performClick();
        TextView count = (TextView) search.findViewById(R.id.searchCount);
        ListView found = (ListView) search.findViewById(R.id.listView);
        // Both conditions are polled together, because the count view turns visible and the
        // adapter fills only when the reply arrives.
        TestUtil.waitUntil(() -> count.getVisibility() == View.VISIBLE && found.getAdapter().getCount() == 3);
        assertEquals("共找到2个相关物品", count.getText().toString()); // and 2 rows + footer

        // Position 1 is the second hit. Its intent carries item "l7" as a serialized LostAndFound
        // under "lost".
        found.performItemClick(null, 1, 1);
        Intent toDetail = shadowOf(search).getNextStartedActivity();
        assertEquals(LostDetailAct.class.getName(), toDetail.getComponent().getClassName());
        assertEquals("l7", ((LostAndFound) toDetail.getSerializableExtra("lost")).getId());

        TestUtil.login("10002");
        LostDetailAct detail = Robolectric.buildActivity(LostDetailAct.class, toDetail).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webView);
        // Opening the page logs points under the key user/lost/item id, here "10002/lost/l7".
        TestUtil.waitUntil(() -> Store.get().notices.pointsLogs.contains("10002/lost/l7"));
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("3号线范湖站"));
        // The same visit also marks the item as read in the local database.
        assertTrue(AppUtil.getDBHelper().getReadStateById("l7").getReaded());

        WXAPIFactory.wxAppInstalled = true;
        detail.findViewById(R.id.bt_share).performClick();
        GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.gv_share);
        // Position 1 of the share grid sends to a WeChat chat (WXSceneSession), with the item
        // page's URL and the item title.
        menu.performItemClick(null, 1, 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("http://app.metro-service.example/share/lost?id=l7",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("拾获红色雨伞", req.message.title);
    }

    @Test
    public void searchWithoutHitsSaysSo() {
        // Opened without extras, as a standalone search screen.
        LostAndFoundSearchAct search = Robolectric.buildActivity(LostAndFoundSearchAct.class).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.edit);
        shadowOf(search).setCurrentFocus(edit);
        edit.setText("自行车");
        search.findViewById(R.id.rightBtn).performClick();
        TextView count = (TextView) search.findViewById(R.id.searchCount);
        // With no hits the count view shows the no-items text, and a separate no-new-messages
        // toast also appears.
        TestUtil.waitUntil(() -> "暂无失物招领信息".equals(count.getText().toString()));
        assertEquals("暂无新消息", ShadowToast.getTextOfLatestToast());
    }
}
