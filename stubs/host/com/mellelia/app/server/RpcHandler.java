package com.mellelia.app.server;

import com.mitavio.io.httprpc.HttpRPCException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

/**
 * Server replacement: the RPC dispatcher. Reads what HttpRPC sends (identifier, method name,
 * parameter types, arguments), calls the method of that name and parameter types on the class the
 * identifier names (com.mellelia.app.server.rpcimpl.app.XxxServiceImpl, which holds only the
 * methods the app calls), and answers an int code and an object: 0 and the result (an InputStream
 * as its bytes), or an HttpRPCException's code and message. Anything else is an HTTP 500.
 * A request without a session cookie gets one.
 */
class RpcHandler implements HttpHandler {

    private final ClassLoader loader = RpcHandler.class.getClassLoader();

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            ObjectInputStream in = new ObjectInputStream(ex.getRequestBody()) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    try {
                        return Class.forName(desc.getName(), false, loader);
                    } catch (ClassNotFoundException e) {
                        return super.resolveClass(desc);
                    }
                }
            };
            String identifier = (String) in.readObject();
            String name = (String) in.readObject();
            Class<?>[] types = (Class<?>[]) in.readObject();
            Object[] args = (Object[]) in.readObject();

            Class<?> impl = Class.forName(identifier, true, loader);
            Method method = impl.getMethod(name, types);
            Object target = impl.getDeclaredConstructor().newInstance();
            int code = 0;
            Object value;
            try {
                value = method.invoke(target, args);
                if (value instanceof InputStream) {
                    value = readAll((InputStream) value);
                }
            } catch (InvocationTargetException e) {
                if (!(e.getCause() instanceof HttpRPCException)) {
                    throw e;
                }
                code = ((HttpRPCException) e.getCause()).getCode();
                value = e.getCause().getMessage();
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(buf);
            out.writeInt(code);
            out.writeObject(value);
            out.close();
            if (ex.getRequestHeaders().getFirst("Cookie") == null) {
                ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + UUID.randomUUID() + "; Path=/");
            }
            ex.sendResponseHeaders(200, buf.size());
            ex.getResponseBody().write(buf.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }
}
