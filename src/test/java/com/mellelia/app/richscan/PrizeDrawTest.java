/*
 * Drives the QR prize draw with Robolectric. ScanMainAct starts CaptureActivity. A synthetic NV21
 * frame holding a QR code is fed to the camera preview callback, and the scanner then starts
 * RealTakeOutPrizeWaitAct with the scanned text. That screen draws through the test server and,
 * after its spin, starts the win or lose screen. Results are handed back up the chain by hand with
 * receiveResult, and TestUtil.passTime moves the clock past the spin and wait timers. setUp starts
 * the server, clears the login, and gives MediaPlayer media info for any data source.
 */
package com.mellelia.app.richscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mellelia.app.R;
import com.mellelia.app.TestUtil;
import com.mellelia.app.common.ContentArticleAct;
import com.mellelia.app.enums.ArticleType;
import com.mellelia.app.login.LoginAct;
import com.mellelia.app.model.wrap.DrawPrizeResult;
import com.mellelia.app.richscan.decode.CaptureActivity;
import com.mellelia.app.server.Store;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.user.MyPrizeDetailAct;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.FileUtil;
import com.mitavio.io.httprpc.HttpRPC;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/**
 * The QR prize draw: the scan page, the scanner reading a camera frame, the draw with its spin, the
 * win and lose pages, and the login first when logged out.
 */
@RunWith(RobolectricTestRunner.class)
public class PrizeDrawTest {

    /**
     * The preview size; qrFrame and showFrame both use it, so the frame length and the camera's
     * preview size agree.
     */
    private static final int W = 320, H = 240;

    @Before
    public void setUp() {
        TestServer.start();
        AppUtil.setLoginInfosNull();
        // Supplies empty media info for every data source, so any sound the screens load can be
        // prepared without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo());
    }

    /** an NV21 preview frame whose luminance holds the QR code of the text */
    public static byte[] qrFrame(String text) throws Exception {
        // Encodes at the full frame size, so the bit matrix is W by H and its coordinates map one
        // to one onto the luminance plane.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, W, H);
        // NV21 holds W*H luminance bytes then W*H/2 interleaved chroma bytes: 320*240 = 76800,
        // plus 38400, gives 115200.
        byte[] frame = new byte[W * H * 3 / 2];
        // 128 is neutral chroma, so the frame carries no colour; the luminance plane is
        // overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                // Dark modules become 0 and light ones 255, row-major at y*W + x, so the decoder
                // sees black on white.
                frame[y * W + x] = m.get(x, y) ? 0 : (byte) 255;
            }
        }
        return frame;
    }

    /** opens the scanner of the intent and shows the camera a QR code of the text */
    public static CaptureActivity scan(Intent intent, String text) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // Calls surfaceCreated on every registered callback, as a real surface would, so the
        // activity opens its camera.
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        showFrame(capture, text);
        return capture;
    }

    public static void showFrame(CaptureActivity capture, String text) throws Exception {
        // The activity's private camera field, set once the surface exists.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        Camera.Parameters p = camera.getParameters();
        // Matches the preview size to the frame, so the frame is read as 320 by 240.
        p.setPreviewSize(W, H);
        camera.setParameters(p);
        // Delivers the frame as a camera preview callback would.
        shadowOf(camera).invokePreviewCallback(qrFrame(text));
    }

    private static boolean dialogSays(String message) {
        // A missing dialog gives false, so this can be polled before any dialog exists;
        // String.valueOf turns the CharSequence message into a String for equals.
        return ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
    }

    private static Intent next(Activity act, Class<?> expected) {
        // Takes the next started-for-result intent off the shadow's queue, so each call consumes
        // one.
        Intent i = shadowOf(act).getNextStartedActivityForResult().intent;
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /** the draw screen a scan of the text starts, from the scan page of a logged in user */
    private RealTakeOutPrizeWaitAct scanFromScanPage(String text, CaptureActivity[] captured) throws Exception {
        final ScanMainAct main = Robolectric.buildActivity(ScanMainAct.class, new Intent()).setup().get();
        main.findViewById(R.id.scanBtn).performClick();
        Intent scanIntent = next(main, CaptureActivity.class);
        // The scan button must ask for SCAN_MODE; the default of 0 applies when the extra is
        // absent.
        assertEquals(CaptureActivity.SCAN_MODE, scanIntent.getIntExtra("mode", 0));
        final CaptureActivity capture = scan(scanIntent, text);
        // Decoding runs asynchronously; peek leaves the intent queued for the get on the next
        // line.
        TestUtil.waitUntil(() -> shadowOf(capture).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult draw = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(RealTakeOutPrizeWaitAct.class.getName(), draw.intent.getComponent().getClassName());
        assertEquals(text, draw.intent.getStringExtra("scanCode"));
        // The scanner is handed back through the array because the method returns the draw screen.
        captured[0] = capture;
        return Robolectric.buildActivity(RealTakeOutPrizeWaitAct.class, draw.intent).setup().get();
    }

    @Test
    public void scanPageShowsAdAndHowTo() {
        ScanMainAct main = Robolectric.buildActivity(ScanMainAct.class, new Intent()).setup().get();
        TestUtil.waitUntil(() -> FileUtil.selectAdImage(main, "scan-home-ad"));
        main.findViewById(R.id.howToScan).performClick();
        assertEquals(ArticleType.scanDesc, next(main, ContentArticleAct.class).getSerializableExtra("articleType"));
    }

    @Test
    public void scanWinsThePrizeAndShowsIt() throws Exception {
        TestUtil.login("10001");
        CaptureActivity[] capture = new CaptureActivity[1];
        RealTakeOutPrizeWaitAct real = scanFromScanPage("draw-1", capture);
        // The spin animation starting means the draw is done, and the stock already reads 99.
        TestUtil.waitUntil(() -> real.findViewById(R.id.prize_picture).getAnimation() != null);
        assertEquals(99, Store.get().misc.prizes.get("p-1").stock);
        // Moves the clock 8200 ms, past the spin, after which the win screen has been started.
        TestUtil.passTime(8200);
        ShadowActivity.IntentForResult win = shadowOf(real).getNextStartedActivityForResult();
        assertEquals(TakeOutPrizeSuccessAct.class.getName(), win.intent.getComponent().getClassName());
        DrawPrizeResult result = (DrawPrizeResult) win.intent.getSerializableExtra("scanResult");
        assertTrue(result.isIsWin());
        assertEquals("地铁纪念卡", result.getPrizeName());

        TakeOutPrizeSuccessAct success = Robolectric.buildActivity(TakeOutPrizeSuccessAct.class, win.intent).setup().get();
        TestUtil.passTime(200);
        TextView desc = success.findViewById(R.id.win_prize_desc);
        assertTrue(desc.getText().toString().contains("地铁纪念卡"));
        success.findViewById(R.id.look_get_prize_detail).performClick();
        assertEquals(result.getWinLogId(), next(success, MyPrizeDetailAct.class).getStringExtra("winLogId"));

        // back from the result closes the draw and the scanner
        success.findViewById(R.id.backBtn).performClick();
        // The success screen's result finishes the draw screen, and the draw screen's result then
        // finishes the scanner.
        shadowOf(real).receiveResult(win.intent, shadowOf(success).getResultCode(), shadowOf(success).getResultIntent());
        assertTrue(real.isFinishing());
        shadowOf(capture[0]).receiveResult(real.getIntent(), shadowOf(real).getResultCode(), shadowOf(real).getResultIntent());
        assertTrue(capture[0].isFinishing());
    }

    @Test
    public void loseThenTryAgainKeepsScanning() throws Exception {
        TestUtil.login("10001");
        CaptureActivity[] capture = new CaptureActivity[1];
        RealTakeOutPrizeWaitAct real = scanFromScanPage("draw-2", capture);
        TestUtil.waitUntil(() -> real.findViewById(R.id.prize_picture).getAnimation() != null);
        TestUtil.passTime(8200);
        ShadowActivity.IntentForResult lose = shadowOf(real).getNextStartedActivityForResult();
        assertEquals(TakeOutPrizeFailAct.class.getName(), lose.intent.getComponent().getClassName());
        assertFalse(((DrawPrizeResult) lose.intent.getSerializableExtra("scanResult")).isIsWin());

        TakeOutPrizeFailAct fail = Robolectric.buildActivity(TakeOutPrizeFailAct.class, lose.intent).setup().get();
        // Try again returns a result with ifClose set to 1, and the scanner given that result
        // stays open.
        fail.findViewById(R.id.agein_btn).performClick();
        shadowOf(real).receiveResult(lose.intent, shadowOf(fail).getResultCode(), shadowOf(fail).getResultIntent());
        assertEquals(1, shadowOf(real).getResultIntent().getIntExtra("ifClose", 0));
        shadowOf(capture[0]).receiveResult(real.getIntent(), shadowOf(real).getResultCode(), shadowOf(real).getResultIntent());
        assertFalse(capture[0].isFinishing());

        // scanning the same poster again: the server allows one draw
        showFrame(capture[0], "draw-2");
        TestUtil.waitUntil(() -> shadowOf(capture[0]).peekNextStartedActivityForResult() != null);
        Intent again = shadowOf(capture[0]).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(RealTakeOutPrizeWaitAct.class, again).setup();
        TestUtil.waitUntil(() -> dialogSays("您已参加过本次抽奖"));
    }

    @Test
    public void loggedOutDrawLogsInFirst() throws Exception {
        // Logged out, the draw screen first starts the wait screen instead of drawing.
        Intent intent = new Intent().putExtra("scanCode", "draw-1");
        RealTakeOutPrizeWaitAct real = Robolectric.buildActivity(RealTakeOutPrizeWaitAct.class, intent).setup().get();
        ShadowActivity.IntentForResult wait = shadowOf(real).getNextStartedActivityForResult();
        assertEquals(TakeOutPrizeWaitAct.class.getName(), wait.intent.getComponent().getClassName());

        TakeOutPrizeWaitAct waitAct = Robolectric.buildActivity(TakeOutPrizeWaitAct.class, wait.intent).setup().get();
        // After 2200 ms the wait screen starts the login screen.
        TestUtil.passTime(2200);
        ShadowActivity.IntentForResult login = shadowOf(waitAct).getNextStartedActivityForResult();
        assertEquals(LoginAct.class.getName(), login.intent.getComponent().getClassName());
        TestUtil.login("10001");
        // Result code 11 is handed back from login with the user now logged in, and the wait
        // screen finishes.
        shadowOf(waitAct).receiveResult(login.intent, 11, null);
        assertTrue(waitAct.isFinishing());

        // Passing the wait screen's result back lets the draw screen draw, which takes the stock
        // to 99.
        shadowOf(real).receiveResult(wait.intent, shadowOf(waitAct).getResultCode(), null);
        TestUtil.waitUntil(() -> Store.get().misc.prizes.get("p-1").stock == 99);
    }

    @Test
    public void drawIsSentAgainAfterARelogin() {
        TestUtil.login("10001");
        RealTakeOutPrizeWaitAct real = Robolectric.buildActivity(RealTakeOutPrizeWaitAct.class,
                new Intent().putExtra("scanCode", "draw-1")).setup().get();
        TestUtil.waitUntil(() -> real.findViewById(R.id.prize_picture).getAnimation() != null);
        assertEquals(99, Store.get().misc.prizes.get("p-1").stock);

        // the server answers that the session token is not valid: the app logs in again and the
        // draw page, a relogin listener, sends its draw once more
        HttpRPC.getClientContext(AppUtil.getServerAddr()).fireSessionTokenNotValid("session token not valid", 401);
        TestUtil.waitUntil(() -> dialogSays("您已参加过本次抽奖"));
        assertTrue(ShadowToast.showedToast(real.getString(R.string.relogin_success)));
    }
}
