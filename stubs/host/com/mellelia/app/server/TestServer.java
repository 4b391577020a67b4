package com.mellelia.app.server;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Server replacement (stands in for the metro server, which cannot be had): an in-process HTTP
 * server on a free local port. `/metroapp-server/rpc` is the RPC dispatcher ({@link RpcHandler});
 * other paths are added with {@link #addPath}. The JVM's proxy setting is pointed at it, so the app
 * keeps its own server address; the server reads the path of each absolute request URI.
 */
public final class TestServer {

    private static HttpServer server;
    private static final Map<String, HttpHandler> paths = new LinkedHashMap<String, HttpHandler>();

    private TestServer() {}

    /**
     * Starts the server once, seeds the store anew and points the JVM's HTTP proxy at the server.
     * @return the local port
     */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/metroapp-server/rpc", new RpcHandler());
            for (Map.Entry<String, HttpHandler> e : paths.entrySet()) {
                server.createContext(e.getKey(), e.getValue());
            }
            server.start();
        }
        Store.reset();
        final Proxy proxy = new Proxy(Proxy.Type.HTTP, server.getAddress());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                return Collections.singletonList("http".equals(uri.getScheme()) ? proxy : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        return server.getAddress().getPort();
    }

    /**
     * Serves a plain path (and the paths under it), e.g. "/latest".
     */
    public static synchronized void addPath(String path, HttpHandler handler) {
        paths.put(path, handler);
        if (server != null) {
            try {
                server.removeContext(path);
            } catch (IllegalArgumentException notThere) {
            }
            server.createContext(path, handler);
        }
    }
}
