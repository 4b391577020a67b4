package com.mitavio.io.httprpc;

/**
 * A failed RPC call: the server's error code and message, or 500 when the server could not be
 * reached or its answer could not be read.
 */
public class HttpRPCException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public HttpRPCException(String msg, int code, Throwable cause) {
        super(msg, cause);
        // 500 for transport or reading failures, otherwise the server's nonzero code.
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
