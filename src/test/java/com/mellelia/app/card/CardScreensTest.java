/*
 * Checks, under Robolectric against the test server, that the help buttons and in-text links on
 * the card, amount and zero-write-test screens each start the article screen with the right
 * article type, and that the article page then loads. It also checks that three screens open on
 * their own with seeded data: the bound-card main screen, the bill list and the failure reasons.
 * The helpers either click a view or follow a text's last link, then return the next intent
 * Robolectric recorded for that activity.
 */
package com.mellelia.app.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.wuhantong.WHTBillAct;
import com.mellelia.app.wuhantong.WHTMainAct;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The card articles the card screens link to, and the card screens nothing starts.
 */
@RunWith(RobolectricTestRunner.class)
public class CardScreensTest {

    @Before
    public void setUp() {
        // This runs before each test, so every screen built afterwards finds the server's seeded
        // data.
        TestServer.start();
    }

    private static Intent clicked(Activity act, int id) {
        act.findViewById(id).performClick();
        // The short idle lets work posted by the click run first; the shadow hands out started
        // intents one at a time, so each call returns the intent of its own click.
        TestUtil.idleFor(50);
        return shadowOf(act).getNextStartedActivity();
    }

    private static Intent linked(Activity act, int id) {
        TextView text = (TextView) act.findViewById(id);
        // Only the last clickable span is followed, so in a text with several links this reaches
        // the one at its end.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[links.length - 1].onClick(text);
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void helpLinksOpenTheirArticles() {
        CardMainAct main = Robolectric.buildActivity(CardMainAct.class).setup().get();
        // The intents are collected in the same order as the expected array below, so a new link
        // needs its article type at the same index.
        List<Intent> links = new ArrayList<Intent>();
        links.add(clicked(main, R.id.howCharge));
        links.add(clicked(main, R.id.bindBenefit));
        links.add(linked(main, R.id.noNFC));
        links.add(linked(main, R.id.notOpenTv));
        ChooseMoneyAct choose = Robolectric.buildActivity(ChooseMoneyAct.class).setup().get();
        links.add(clicked(choose, R.id.whatsDou));
        WHTZeroTestActivity test = Robolectric.buildActivity(WHTZeroTestActivity.class).setup().get();
        links.add(clicked(test, R.id.possibleReason));

        ArticleType[] expected = {ArticleType.howToCharge, ArticleType.doWhatWithCard, ArticleType.nfcPhones,
                ArticleType.howToOpen, ArticleType.coinsInfo, ArticleType.writeCardFail};
        for (int i = 0; i < expected.length; i++) {
            Intent link = links.get(i);
            assertEquals(ContentArticleAct.class.getName(), link.getComponent().getClassName());
            assertEquals(expected[i], link.getSerializableExtra("articleType"));
            // Each article screen is built from the captured intent, so it reads exactly the
            // extras the click put there.
            ContentArticleAct article = Robolectric.buildActivity(ContentArticleAct.class, link).setup().get();
            final WebView page = (WebView) article.findViewById(R.id.webView);
            final String label = expected[i].toString();
            // The wait ends only when the WebView has been given data that contains the enum
            // constant's name, so the served article has to include that name.
            TestUtil.waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                    && shadowOf(page).getLastLoadDataWithBaseURL().data.contains(label));
        }
    }

    @Test
    public void theScreensNothingStartsOpen() {
        TestUtil.login("10002");
        // Logging in as 10002 gives a bound card, which the visible bindedLayout below depends on.
        final WHTMainAct main = Robolectric.buildActivity(WHTMainAct.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bindedLayout).getVisibility());
        // The card number is filled in asynchronously, hence the wait rather than a direct
        // assertion.
        TestUtil.waitUntil(() -> "3100054321".equals(((TextView) main.findViewById(R.id.cardNumMain)).getText().toString()));

        WHTBillAct bills = Robolectric.buildActivity(WHTBillAct.class).setup().get();
        ListView list = (ListView) bills.findViewById(R.id.listView);
        // The three bill rows and the first row's card number come from the server seed.
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("卡号：9898989898",
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cardNum)).getText().toString());

        WHTFailReason reasons = Robolectric.buildActivity(WHTFailReason.class).setup().get();
        // This only checks that the first reason has some text.
        assertTrue(((TextView) reasons.findViewById(R.id.reason1)).getText().length() > 0);
    }
}
