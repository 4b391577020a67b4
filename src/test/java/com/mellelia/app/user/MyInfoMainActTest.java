/*
 * Drives my page, built with an optional "user" extra. Logged out, it shows the login prompt, its
 * settings tile still opens settings, and the points tile starts login for a result and finishes
 * the page. Logged in, it trims the nickname at "#", shows the default head picture, and each
 * tile, the help list and the head open their screens. The invite button opens a share popup whose
 * WeChat and Weibo items first check whether the app is installed, then share.
 */
package com.mellelia.app.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.card.CardMainAct;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.login.LoginAct;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.PrefUtils;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * My page, opened from the home screen's avatar: logged out its tiles lead to login; logged in it
 * shows the nickname and avatar and its tiles open their screens; invite friends shares through
 * the WeChat stand-in or Weibo.
 */
@RunWith(RobolectricTestRunner.class)
public class MyInfoMainActTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    private MyInfoMainAct open(SignupUser user) {
        // A null user leaves the extra empty, which is the logged-out case.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyInfoMainAct.class).putExtra("user", user);
        return Robolectric.buildActivity(MyInfoMainAct.class, intent).setup().get();
    }

    private Intent next(MyInfoMainAct act, int viewId) {
        act.findViewById(viewId).performClick();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void loggedOutTilesLeadToLogin() {
        // Clears the stored login so the page starts logged out.
        AppUtil.setLoginInfosNull();
        MyInfoMainAct act = open(null);
        assertEquals("点击登录", ((TextView) act.findViewById(R.id.nickname_text)).getText().toString());
        assertEquals(SystemSetAct.class.getName(), next(act, R.id.system_set).getComponent().getClassName());
        act.findViewById(R.id.my_points_linear).performClick();
        // The points tile starts login for a result with request code 11. It also saves "InfoMain"
        // under "weibo_prize" and finishes the page.
        ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(LoginAct.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(11, login.requestCode);
        assertEquals("InfoMain", PrefUtils.getString(act, "weibo_prize", null));
        assertTrue(act.isFinishing());
    }

    @Test
    public void loggedInShowsNicknameAvatarAndTiles() {
        SignupUser user = TestUtil.login("10001");
        // The page shows only the text before "#".
        user.setNickname("小明#0815");
        MyInfoMainAct act = open(user);
        assertEquals("小明", ((TextView) act.findViewById(R.id.nickname_text)).getText().toString());
        ImageView avatar = act.findViewById(R.id.head_photo_image);
        // This user gets the default male head picture.
        assertEquals(R.drawable.sys_head_man_1, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals(MyPointsAct.class.getName(), next(act, R.id.my_points_linear).getComponent().getClassName());
        assertEquals(MyBeansAct.class.getName(), next(act, R.id.my_beans_linear).getComponent().getClassName());
        assertEquals(MyPrizeAct.class.getName(), next(act, R.id.my_prize_linear).getComponent().getClassName());
        Intent card = next(act, R.id.my_ic_card_linear);
        assertEquals(CardMainAct.class.getName(), card.getComponent().getClassName());
        // The card screen is told it was opened from here through "fromInfo".
        assertTrue(card.getBooleanExtra("fromInfo", false));
        ListView help = act.findViewById(R.id.listView);
        // Help item 2 opens the article of type howGetPoints.
        help.performItemClick(null, 2, 2);
        Intent article = shadowOf(act).getNextStartedActivity();
        assertEquals(ContentArticleAct.class.getName(), article.getComponent().getClassName());
        assertEquals(ArticleType.howGetPoints, article.getSerializableExtra("articleType"));
        assertEquals(MyDetailInfoAct.class.getName(), next(act, R.id.head_photo_area).getComponent().getClassName());
        // Leaving by a tile or the head finishes the page.
        assertTrue(act.isFinishing());
    }

    @Test
    public void inviteSharesThroughWeChatOrWeibo() {
        SignupUser user = TestUtil.login("10001");
        MyInfoMainAct act = open(user);
        act.findViewById(R.id.my_invite_friend).performClick();
        // The share targets live in a grid inside the latest popup window.
        GridView menu = (GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.gv_share);

        menu.performItemClick(null, 1, 1);
        // Position 1 is WeChat. While it is not installed, only a toast shows.
        assertEquals("你还未安装微信应用", ShadowToast.getTextOfLatestToast());
        WXAPIFactory.wxAppInstalled = true;
        menu.performItemClick(null, 1, 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.lastReq;
        // The Session scene sends to a chat, with the user's share URL as the page.
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("小明邀请您来使用武汉地铁生活圈", req.message.title);
        assertEquals(AppUtil.getUserOrdersShareURL(), ((WXWebpageObject) req.message.mediaObject).webpageUrl);

        menu.performItemClick(null, 2, 2);
        assertEquals("你还未安装新浪微博", ShadowToast.getTextOfLatestToast());
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Registering a package with this name makes the package manager report Weibo as
        // installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weibo);
        menu.performItemClick(null, 2, 2);
        Intent share = shadowOf(act).getNextStartedActivity();
        assertEquals(WeiboShareAct.class.getName(), share.getComponent().getClassName());
        // The exact flag value is compared, so any flag added to or dropped from the share intent
        // breaks this check.
        assertEquals(6, share.getFlags());
    }
}
