package com.mitavio.io.httpdao;

/**
 * Hears what happens to the client state of one server URL.
 */
public interface HttpClientContextListener {

    /**
     * Called just before onHttpSessionCreated when a cookie replaces an older one.
     */
    void onHttpSessionTimeOut(HttpClientContext context);

    void onSessionTokenNotValid(HttpClientContext context, String msg, int code);

    void onHttpSessionCreated(HttpClientContext context);

    void startRebinding();

    void onBindingFailed(String msg, int code);

    void onBidingSuc(HttpClientContext context);
}
