package com.mitavio.io.httprpc;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the server side of an RPC interface; HttpRPC sends the identifier with every call.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServerInvoking {
    /**
     * Sent first in every call; the server looks up the service by it.
     */
    String identifier();

    InvokingMethod method();
}
