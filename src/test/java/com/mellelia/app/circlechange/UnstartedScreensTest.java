/*
 * Starts three screens directly and checks what each shows once set up. The store list fills its
 * adapter from the test server, and a click on its first row must start CouponListAct with that
 * store's wrap. CircleFrag is hosted in a bare Activity, so only its map picture is checked. The
 * tip page gets a tip from the server-side store in its intent, and its HTML body is read back
 * from what the WebView shadow recorded.
 */
package com.mellelia.app.circlechange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.circle.CircleFrag;
import com.mellelia.app.circle.CouponListAct;
import com.mellelia.app.circle.TipsDetailAct;
import com.mellelia.app.model.Tips;
import com.mellelia.app.model.wrap.StoreWrap;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens of this area that nothing starts open when started: the all-stores list, the
 * circle map fragment and the older tip page.
 */
@RunWith(RobolectricTestRunner.class)
public class UnstartedScreensTest {

    @Before
    public void setUp() {
        // Runs before each test; the store rows and the tip used below come from the data behind
        // Store.get().
        TestServer.start();
    }

    @Test
    public void eachOpensWhenStarted() {
        ConsortiumActivity stores = Robolectric.buildActivity(ConsortiumActivity.class).setup().get();
        assertEquals("全部站点", ((ExpandTabView) stores.findViewById(R.id.expandtab_view)).getTitle(0));
        final ListView list = (ListView) stores.findViewById(R.id.list_view);
        final ListAdapter rows = list.getAdapter();
        // The count is polled because the rows arrive after setup() has returned, not during it.
        TestUtil.waitUntil(() -> rows.getCount() == 11); // a page of 10 stores and the footer
        assertEquals("西湖公园咖啡馆", ((TextView) rows.getView(0, null, list).findViewById(R.id.item_tv)).getText().toString());
        // Position 0 is the first row, checked just above, so the started intent must carry the
        // store with id s1.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(stores).getNextStartedActivity();
        assertEquals(CouponListAct.class.getName(), next.getComponent().getClassName());
        assertEquals("s1", ((StoreWrap) next.getSerializableExtra("store")).getId());

        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // commitNow attaches the fragment at once, so its views can be found in the host on the
        // next line.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new CircleFrag()).commitNow();
        assertNotNull(((ImageView) host.findViewById(R.id.mapView)).getDrawable());

        // The first stored tip is put into the intent, so the title and body asserted below must
        // match that tip.
        Tips t = Store.get().circles.tips.get(0);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TipsDetailAct.class).putExtra("tips", t);
        TipsDetailAct tip = Robolectric.buildActivity(TipsDetailAct.class, intent).setup().get();
        assertEquals("地铁贴士", ((RadioButton) tip.findViewById(R.id.titleBtn)).getText().toString());
        final WebView web = (WebView) tip.findViewById(R.id.webView);
        // The body is set through loadDataWithBaseURL, which the shadow records; waiting until it
        // is non-null lets the load finish before its data is read.
        TestUtil.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("乘车请先下后上"));
    }
}
