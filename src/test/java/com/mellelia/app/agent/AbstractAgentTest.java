/*
 * Checks the listener contract of agents through LoginAgent against the server replacement. Heard
 * records each callback's name, task id, result and calling thread. login() registers the same
 * Heard twice, starts the agent and polls the main looper until a result arrives. It then checks
 * that exactly two ids arrived, both equal to the one start() returned, and that the result ran on
 * the main looper's thread. Two ids for two events show that a listener added twice still hears
 * each event once.
 */
package com.mellelia.app.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.mellelia.app.model.SignupUser;
import com.mellelia.app.server.TestServer;
import com.mitavio.codec.MD5;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * An agent's contract, through LoginAgent: the listener hears onStarted and then one result, on the
 * UI thread, with the task id start() returned.
 */
@RunWith(RobolectricTestRunner.class)
public class AbstractAgentTest {

    /** records what one listener hears */
    static class Heard implements AgentListener<SignupUser> {
        final List<String> events = new ArrayList<String>();
        final List<Long> ids = new ArrayList<Long>();
        SignupUser result;
        int code;
        Thread thread;
        /**
         * Only the two result callbacks set done, so the polling loop keeps waiting after
         * onStarted.
         */
        boolean done;

        public void onStarted(long taskId) {
            events.add("started");
            ids.add(taskId);
        }

        public void onSucceeded(SignupUser result, long taskId) {
            events.add("succeeded");
            ids.add(taskId);
            this.result = result;
            thread = Thread.currentThread();
            done = true;
        }

        public void onFailed(String errorMsg, int errorCode, long taskId) {
            events.add("failed");
            ids.add(taskId);
            code = errorCode;
            thread = Thread.currentThread();
            done = true;
        }
    }

    @Before
    public void setUp() {
        TestServer.start();
    }

    private Heard login(String account, String password) throws InterruptedException {
        LoginAgent agent = new LoginAgent();
        Heard heard = new Heard();
        agent.addListener(heard);
        agent.addListener(heard);
        // The password is sent as its lower-case MD5 digest.
        agent.setParams(account, new MD5().getLowerCaseDigest(password));
        long taskId = agent.start();
        // Polls at most 1000 times with 10 ms sleeps, about 10 s, idling the main looper each
        // round so callbacks posted by the background thread run.
        for (int i = 0; i < 1000 && !heard.done; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(heard.done);
        assertEquals(Collections.nCopies(2, taskId), heard.ids);
        // The thread of the last callback must be the main looper's own thread.
        assertSame(Looper.getMainLooper().getThread(), heard.thread);
        return heard;
    }

    @Test
    public void resultReachesTheListenerOnceOnTheUiThread() throws Exception {
        Heard heard = login("13800000001", "123456");
        assertEquals(Arrays.asList("started", "succeeded"), heard.events);
        // Account 13800000001 with password 123456 logs in as seeded user 10001.
        assertEquals("10001", heard.result.getId());
    }
}
