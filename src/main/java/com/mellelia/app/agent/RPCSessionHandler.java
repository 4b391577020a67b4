/*
 * Keeps one static listener on the server's HTTP client context and, when that context reports an
 * invalid session token, runs a ReloginAgent and forwards its start, success and failure to the
 * registered relogin listeners. All state is static and shared: the outside listener list, the
 * single context listener and a flag recording whether that listener is attached.
 * startListenSession attaches the listener only while the flag is false, and stopListenSession
 * detaches it and clears the flag. During a relogin the handler detaches itself, then reattaches
 * when the relogin agent succeeds or fails.
 */
package com.mellelia.app.agent;

import com.mitavio.io.httpdao.HttpClientContext;
import com.mitavio.io.httpdao.HttpClientContextListener;
import com.mitavio.io.httprpc.HttpRPC;
import com.mellelia.app.R;
import com.mellelia.app.model.SignupUser;
import com.mellelia.app.util.AppUtil;
import com.mellelia.app.util.ContextUtil;
import com.mellelia.app.util.ErrorUtil;
import com.mellelia.app.util.LogUtil;
import com.mellelia.app.util.ViewUtil;

/**
 * 负责处理session监听工作
 * 
 */
public final class RPCSessionHandler {
    /**
     * Guards startListenSession so that repeated calls do not add the same context listener twice;
     * stopListenSession resets it.
     */
    private static boolean listenerAdded = false;
    /**
     * Outside listeners told about relogin progress; the fire methods walk them in the order
     * getListeners returns.
     */
    private static AgentEventListenerList<SignupUser> listeners =
            new AgentEventListenerList<SignupUser>();

    private RPCSessionHandler() {}

    public static void addReloginListener(AutoReloginListener lis) {
        listeners.add(lis);
    }

    public static void removeReloginListener(AutoReloginListener lis) {
        listeners.remove(lis);
    }

    public static void removeAllReloginListeners() {
        listeners.clear();
    }

    /**
     * One shared instance is used by both start and stop, so removal finds the exact object that
     * was added. Only the invalid-token callback does real work; the other callbacks only log.
     */
    private static HttpClientContextListener lis = new HttpClientContextListener() {

        @Override
        public void onHttpSessionTimeOut(HttpClientContext context) {
            LogUtil.i("*** session timeout " + context.getUrl() + " " + context.getUserHttpSession());
        }

        @Override
        public void onSessionTokenNotValid(HttpClientContext context, String msg, int code) {
            LogUtil.i("*** session not valid " + context.getUrl() + " " + context.getUserHttpSession());
            // 提示正在重新登录

            AppUtil.invokeLater(new Runnable() {
                public void run() {
                    ViewUtil.showToast(ContextUtil.getInstance().getResources()
                            .getString(R.string.relogin));
                }
            });

            // Listening stops before relogin so the relogin's own session events do not fire this
            // handler again; it starts again once the relogin has ended.
            RPCSessionHandler.stopListenSession();
            // A new agent is built for each invalid-token event, and its listener restarts session
            // listening in both onSucceeded and onFailed, so listening resumes whatever the
            // relogin outcome.
            ReloginAgent agent = new ReloginAgent();
            agent.addListener(new AgentListener<SignupUser>() {

                @Override
                public void onStarted(long seqNumber) {
                    fireStart(seqNumber);
                }

                @Override
                public void onSucceeded(SignupUser result, long seqNumber) {
                    // Listening is restored before the toast and the outside listeners run, so
                    // session events raised from inside those listeners are handled again.
                    RPCSessionHandler.startListenSession();
                    ViewUtil.showToast(R.string.relogin_success);
                    fireSucceeded(result, seqNumber);
                }

                @Override
                public void onFailed(String errDescripton, int errorCode, long seqNumber) {
                    RPCSessionHandler.startListenSession();
                    ViewUtil.showToast(ErrorUtil.format(R.string.err_relogin_failed, errorCode));
                    fireFailed(errDescripton, errorCode, seqNumber);
                }
            });
            agent.start();
        }

        // The fire methods pass the relogin agent's sequence number through unchanged, so outside
        // listeners can match a start to its result.
        protected void fireStart(long seqNumber) {
            for (AgentListener<SignupUser> l : listeners.getListeners()) {
                l.onStarted(seqNumber);
            }
        }

        protected void fireSucceeded(SignupUser result, long seqNumber) {
            for (AgentListener<SignupUser> l : listeners.getListeners()) {
                l.onSucceeded(result, seqNumber);
            }
        }

        protected void fireFailed(String errDescripton, int errorCode, long seqNumber) {
            for (AgentListener<SignupUser> l : listeners.getListeners()) {
                l.onFailed(errDescripton, errorCode, seqNumber);
            }
        }

        @Override
        public void onHttpSessionCreated(HttpClientContext context) {
            LogUtil.i("*** session crated " + context.getUrl() + " " + context.getUserHttpSession());
        }

        @Override
        public void startRebinding() {
            LogUtil.i("*** start rebinding");
        }

        @Override
        public void onBindingFailed(String msg, int code) {
            LogUtil.i("*** onBindingFailed " + msg);

        }

        @Override
        public void onBidingSuc(HttpClientContext context) {
            LogUtil.i("*** onBidingSuc");
        }
    };

    /**
     * Synchronized on the class together with stopListenSession, so the flag and the context's
     * listener set change together. Calling it twice adds the listener only once.
     */
    public synchronized static void startListenSession() {
        if (!listenerAdded) {
            HttpClientContext ctx = HttpRPC.getClientContext(AppUtil.getServerAddr());
            ctx.addHttpContextListener(lis);
            listenerAdded = true;
        }
    }

    /**
     * Removes the listener and clears the flag whether or not it was attached, so the next
     * startListenSession always adds it again.
     */
    public synchronized static void stopListenSession() {
        HttpClientContext ctx = HttpRPC.getClientContext(AppUtil.getServerAddr());
        ctx.removeHttpContextListener(lis);
        listenerAdded = false;
    }

}
