package com.mellelia.app;

import android.os.AsyncTask;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.mellelia.app.agent.RPCSessionHandler;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ViewUtil;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Runs before every test (Robolectric finds it through META-INF/services), so that each test starts
 * like a fresh start of the app: the agents an earlier test left running finish first and what they
 * posted to the main looper is dropped (no stray toasts, screens or logins), and the static state the
 * app and the SDK stand-ins keep across tests is put back to its start values (the rest is read anew
 * from the empty prefs when the app starts).
 */
public class FreshStart implements TestEnvironmentLifecyclePlugin {

    /** the watchdog of this sandbox (the test that runs now is kept JVM-wide, in a system property) */
    private static Thread watchdog;

    /**
     * Runs before every test, ahead of that test's application set-up.
     */
    @Override
    public void onSetupApplicationState() {
        // Static fields belong to one sandbox, so the current test's thread and start time go into
        // a JVM-wide property where any watchdog can read them.
        System.getProperties().put("freshstart.test", new Object[] {Thread.currentThread(), System.currentTimeMillis()});
        if (watchdog == null) {
            watchdog = new Thread(FreshStart::watch, "test-watchdog");
            // As a daemon, the watchdog never keeps the JVM alive once the tests have ended.
            watchdog.setDaemon(true);
            watchdog.start();
        }
        // agents run in AsyncTask's pool (one per sandbox: all are kept JVM-wide, in a system
        // property); downloads and picture saving in plain threads ("Thread-N"; not MessageService's
        // poll thread, a subclass, which runs as long as the process)
        @SuppressWarnings("unchecked")
        List<ThreadPoolExecutor> pools = (List<ThreadPoolExecutor>) System.getProperties()
                .computeIfAbsent("freshstart.pools", k -> new CopyOnWriteArrayList<ThreadPoolExecutor>());
        // Each sandbox has its own AsyncTask pool, and it is added only once; busy() then waits on
        // the pools of every sandbox.
        if (!pools.contains(AsyncTask.THREAD_POOL_EXECUTOR)) {
            pools.add((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Waits at most 20 s; after that it logs and goes on, so a stuck agent cannot block the
        // next test for ever.
        long end = System.currentTimeMillis() + 20000;
        while (busy(pools)) {
            if (System.currentTimeMillis() > end) {
                System.err.println("FreshStart: work of an earlier test still runs after 20 s");
                break;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        if (Looper.getMainLooper() != null) {
            // Drops the messages that earlier agents posted to the main looper.
            ShadowPausedLooper.resetLoopers();
        }
        // ButterKnife's click guard, let go again by a posted task that may have been dropped
        ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        // Relogin listeners left by earlier screens would otherwise keep receiving events in the
        // next test.
        RPCSessionHandler.removeAllReloginListeners();
        // the click guards' last accepted click
        ReflectionHelpers.setStaticField(ViewUtil.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(AppUtil.class, "lastClickTime", 0L);
        AppUtil.setUserSex(null);
        AppUtil.setUserMobile(null);
        AppUtil.setPwd(null);
        AppUtil.setHeadIconType(null);
        AppUtil.setAvatarLarge(null);
        TestUtil.setSplashShown(false);
        WXAPIFactory.wxAppInstalled = false;
        WXAPIFactory.lastReq = null;
        WeiboShareSDK.lastRequest = null;
        PayTask.paysForTest = false;
    }

    /**
     * A test that runs for 5 minutes hangs (e.g. an endless animation on screen keeps the main
     * looper busy): shows where and stops the test JVM, so that CI doesn't wait for its timeout.
     */
    private static void watch() {
        while (true) {
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                return;
            }
            Object[] test = (Object[]) System.getProperties().get("freshstart.test");
            // test[1] is the start in milliseconds, and 300000 ms is 5 minutes; with checks every
            // 5 s, the halt comes 5:00 to 5:05 after the start.
            if (System.currentTimeMillis() - (Long) test[1] > 300000) {
                Throwable where = new Throwable("FreshStart: a test has run for 5 minutes; it hangs at");
                where.setStackTrace(((Thread) test[0]).getStackTrace());
                // to the JVM's own stderr: what goes through System.err is lost on halt
                where.printStackTrace(new java.io.PrintStream(new java.io.FileOutputStream(java.io.FileDescriptor.err), true));
                // halt skips shutdown hooks and ends the JVM with exit code 1.
                Runtime.getRuntime().halt(1);
            }
        }
    }

    private static boolean busy(List<ThreadPoolExecutor> pools) {
        for (ThreadPoolExecutor pool : pools) {
            // Both tasks that are running and tasks still queued count as busy.
            if (pool.getActiveCount() + pool.getQueue().size() > 0) {
                return true;
            }
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only a plain Thread with a default name counts: "Thread-12" matches, while
            // "test-watchdog" and subclass threads do not.
            if (t.getClass() == Thread.class && t.getName().matches("Thread-\\d+")) {
                return true;
            }
        }
        return false;
    }
}
