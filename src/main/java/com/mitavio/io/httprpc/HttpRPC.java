package com.mitavio.io.httprpc;

import com.mitavio.io.httpdao.HttpClientContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Calls a server's services over HTTP.
 * <p>
 * A call POSTs, Java-serialized: the interface's {@link ServerInvoking} identifier, the method name,
 * its parameter types (Class[]) and the arguments (Object[]). The server answers, serialized, an int
 * code and an object: code 0 and the result (an InputStream result as its bytes), or the error code
 * and its message. {@link #SESSION_TOKEN_NOT_VALID} means the session token of the call is no longer
 * known; the URL's {@link HttpClientContext} then tells its listeners. Anything else that goes wrong
 * (no connection, a timeout, an HTTP error, an answer that cannot be read) is code 500.
 */
public class HttpRPC {

    /** The server's answer code for a session token it does not know. */
    public static final int SESSION_TOKEN_NOT_VALID = 401;

    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    /**
     * Keyed by URL string, so all proxies for one URL share a context and its session. Guarded by
     * getClientContext's lock.
     */
    private static final Map<String, HttpClientContext> contexts = new HashMap<String, HttpClientContext>();

    public static <T> T getService(Class<T> type, URL url) {
        return getService(type, url, false);
    }

    /**
     * @param keepSession true: the calls carry and keep the HTTP session of the URL's context
     */
    public static <T> T getService(final Class<T> type, final URL url, final boolean keepSession) {
        // The interface must carry @ServerInvoking; without it this throws NullPointerException
        // here, not at call time.
        final String identifier = type.getAnnotation(ServerInvoking.class).identifier();
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, new InvocationHandler() {
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object methods such as equals, hashCode and toString run on the handler and are
                // never sent.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                Object result = call(type.getClassLoader(), getClientContext(url), keepSession, identifier, method,
                        args == null ? new Object[0] : args);
                if (result instanceof byte[] && method.getReturnType() == InputStream.class) {
                    return new ByteArrayInputStream((byte[]) result);
                }
                return result;
            }
        }));
    }

    public static synchronized HttpClientContext getClientContext(URL url) {
        HttpClientContext ctx = contexts.get(url.toString());
        if (ctx == null) {
            ctx = new HttpClientContext(url);
            contexts.put(url.toString(), ctx);
        }
        return ctx;
    }

    private static Object call(final ClassLoader loader, HttpClientContext ctx, boolean keepSession, String identifier,
                               Method method, Object[] args) throws HttpRPCException {
        int code;
        Object value;
        try {
            HttpURLConnection conn = (HttpURLConnection) ctx.getUrl().openConnection();
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-java-serialized-object");
            // The cookie goes out only with keepSession, and only once a session exists.
            if (keepSession && ctx.getUserHttpSession() != null) {
                conn.setRequestProperty("Cookie", ctx.getUserHttpSession());
            }
            // The server reads the objects in this order. Closing the stream ends the request body
            // before the answer is read.
            ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream());
            out.writeObject(identifier);
            out.writeObject(method.getName());
            out.writeObject(method.getParameterTypes());
            out.writeObject(args);
            out.close();
            // Answer classes are resolved through the interface's class loader first, then the
            // default one.
            ObjectInputStream in = new ObjectInputStream(conn.getInputStream()) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    try {
                        return Class.forName(desc.getName(), false, loader);
                    } catch (ClassNotFoundException e) {
                        return super.resolveClass(desc);
                    }
                }
            };
            try {
                code = in.readInt();
                value = in.readObject();
            } finally {
                in.close();
            }
            String cookie = conn.getHeaderField("Set-Cookie");
            if (keepSession && cookie != null) {
                // Keeps only name=value before the first ';': "SID=abc; Path=/" becomes "SID=abc".
                ctx.setUserHttpSession(cookie.split(";")[0]);
            }
        } catch (IOException e) {
            // An HTTP error status also throws IOException from getInputStream, so it ends up here
            // as 500.
            throw new HttpRPCException(String.valueOf(e), 500, e);
        } catch (ClassNotFoundException e) {
            throw new HttpRPCException(String.valueOf(e), 500, e);
        }
        if (code == 0) {
            return value;
        }
        // A null value becomes the message "null".
        String msg = String.valueOf(value);
        if (code == SESSION_TOKEN_NOT_VALID) {
            // Listeners hear first; the caller still gets the exception.
            ctx.fireSessionTokenNotValid(msg, code);
        }
        throw new HttpRPCException(msg, code, null);
    }
}
