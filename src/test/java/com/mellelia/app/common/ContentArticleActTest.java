/*
 * Opens the two article screens with their intent extras and reads back what Robolectric's WebView
 * shadow recorded from loadDataWithBaseURL. The article-type page is polled because its body comes
 * from the server after setup. The HTML page's body is read right after setup with no wait, so it
 * must be loaded during setup.
 */
package com.mellelia.app.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.server.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Article pages: an article type shows its title and the server's article; an HTML
 * text page shows the text it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentArticleActTest {

    /**
     * The application context is enough to build these explicit intents; no activity has to run
     * first.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void anArticleTypeShowsItsArticle() {
        ArticleType type = ArticleType.pointsRule;
        Intent intent = new Intent(context, ContentArticleAct.class).putExtra("articleType", type);
        ContentArticleAct act = Robolectric.buildActivity(ContentArticleAct.class, intent).setup().get();
        WebView web = (WebView) act.findViewById(R.id.webView);
        TestUtil.waitUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The expected body is built from the enum's toString, so for pointsRule the data must
        // contain that text plus the suffix, and the title must equal the same toString.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(type + "的说明"));
        assertEquals(type.toString(), ((TextView) act.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void htmlTextPageShowsItsText() {
        // The html extra must reach the WebView unchanged, and module 2 is the value this test
        // pairs with the title and the hidden toolbar asserted below.
        Intent intent = new Intent(context, WebViewAct.class).putExtra("html", "<p>凭券到站领取</p>").putExtra("module", 2);
        WebViewAct act = Robolectric.buildActivity(WebViewAct.class, intent).setup().get();
        assertEquals("兑奖办法", ((TextView) act.findViewById(R.id.title)).getText().toString());
        assertEquals("<p>凭券到站领取</p>", shadowOf((WebView) act.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        // GONE rather than INVISIBLE: on this page the toolbar takes up no space.
        assertEquals(View.GONE, act.findViewById(R.id.bottom_toolbar).getVisibility());
    }
}
