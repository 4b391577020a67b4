package com.mellelia.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mellelia.app.model.SignupUser;
import com.mellelia.app.server.Store;
import com.mellelia.app.util.AppUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Shared test helpers: waiting for agents (they run on background threads and post to the main
 * looper) and logging a seeded user in.
 */
public final class TestUtil {

    private TestUtil() {
    }

    /**
     * Idles the main looper and sleeps a little until the condition holds, for at most 10 s;
     * fails the test if it never does.
     */
    public static void waitUntil(Callable<Boolean> condition) {
        // Allows 10000 ms; a false result fails the test with this message.
        assertTrue("condition not reached in 10 s", waitFor(condition, 10000));
    }

    /**
     * Like {@link #waitUntil} for at most the given time; returns whether the condition holds.
     */
    public static boolean waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                // Checked through Boolean.TRUE.equals, so a null result counts as not yet.
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                // The condition is checked before the deadline, so it runs at least once even for
                // 0 ms.
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Checked exceptions from the condition, and an interrupt while sleeping, become
            // unchecked; errors such as AssertionError pass through unchanged.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until no agent runs any more (AsyncTask's pool idle, results delivered). (Between
     * tests {@link FreshStart} does this for every test.)
     */
    public static void finishAgents() {
        // Looks only at running tasks, not at queued ones, and at the main looper being idle.
        waitUntil(() -> ((java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR)
                .getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Idles the main looper for the given real time (lets started agents finish and post back).
     */
    public static void idleFor(long millis) {
        // The condition never holds, so this always idles for the whole time.
        waitFor(() -> false, millis);
    }

    /**
     * Lets the given time pass on the main looper's clock (animations, delayed messages), in
     * steps of 100 ms with a short real pause each, so background agents progress too.
     */
    public static void passTime(long millis) {
        // Rounds up to whole 100 ms steps: 150 ms passes 200 ms and 2100 ms takes 21 steps, while
        // 0 passes nothing.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Marks MainAct's splash as already shown in this process (true: MainAct opens straight on
     * the home grid) or not yet shown (false). The flag is static, so it outlives one test.
     */
    public static void setSplashShown(boolean shown) {
        try {
            // Found by name through reflection, so renaming the field makes this throw at run
            // time.
            Field f = MainAct.class.getDeclaredField("isWelcomed");
            f.setAccessible(true);
            f.setBoolean(null, shown);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Logs a seeded user in (e.g. "10001"): a new session on the server replacement (start it
     * first) and the login the app keeps (AppUtil's fields and the prefs userId, nickname,
     * sessionId it reads at start).
     */
    public static SignupUser login(String userId) {
        // Opens the session on the server first, then stores the same user as the app's login.
        Store.get().users.newSession(userId);
        SignupUser user = Store.get().users.get(userId);
        AppUtil.setLoginInfos(user);
        return user;
    }

    /**
     * Cuts the network: HTTP goes to a closed local port, so RPC calls fail with code 500.
     * TestServer.start() connects again.
     */
    public static void offline() {
        final int closedPort;
        // Port 0 picks a free port; the try closes the socket, so later connections to that port
        // are refused.
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            closedPort = s.getLocalPort();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // The ProxySelector is JVM-wide, so every later HTTP connection goes to the closed port.
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public java.util.List<java.net.Proxy> select(java.net.URI uri) {
                return java.util.Collections.singletonList(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                        new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), closedPort)));
            }

            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress sa, java.io.IOException ioe) {
            }
        });
    }
}
