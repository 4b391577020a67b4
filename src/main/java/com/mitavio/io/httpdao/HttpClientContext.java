package com.mitavio.io.httpdao;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Client state for one server URL: the HTTP session (its cookie) kept between calls, and the
 * listeners told what happens to it.
 */
public class HttpClientContext {

    private final URL url;
    /**
     * Volatile because one call thread sets it while others read it.
     */
    private volatile String userHttpSession;
    /**
     * Copy-on-write, so listeners may be added or removed while an event is being delivered.
     */
    private final List<HttpClientContextListener> listeners = new CopyOnWriteArrayList<HttpClientContextListener>();

    public HttpClientContext(URL url) {
        this.url = url;
    }

    public URL getUrl() {
        return url;
    }

    /**
     * The session cookie ("name=value"), null before the server gave one.
     */
    public String getUserHttpSession() {
        return userHttpSession;
    }

    /**
     * Keeps the cookie the server set. A new one in place of the old means the old session timed out.
     */
    public void setUserHttpSession(String session) {
        String old = userHttpSession;
        // session must not be null. The same cookie again fires nothing.
        if (session.equals(old)) {
            return;
        }
        userHttpSession = session;
        for (HttpClientContextListener l : listeners) {
            // The first cookie fires only created. A replacement fires timed-out, then created,
            // for each listener in turn.
            if (old != null) {
                l.onHttpSessionTimeOut(this);
            }
            l.onHttpSessionCreated(this);
        }
    }

    public void fireSessionTokenNotValid(String msg, int code) {
        for (HttpClientContextListener l : listeners) {
            l.onSessionTokenNotValid(this, msg, code);
        }
    }

    public void addHttpContextListener(HttpClientContextListener l) {
        // Adding a listener twice keeps a single entry.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeHttpContextListener(HttpClientContextListener l) {
        listeners.remove(l);
    }
}
