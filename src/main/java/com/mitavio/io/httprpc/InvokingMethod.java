package com.mitavio.io.httprpc;

/**
 * How the server finds the object that answers an interface's calls.
 */
public enum InvokingMethod {
    /** the identifier names the server's service class */
    SERVICE_MAPPING
}
