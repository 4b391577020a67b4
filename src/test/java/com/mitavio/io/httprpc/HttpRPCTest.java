/*
 * Checks that an HttpRPC call fails with an HttpRPCException of code 500 when the network is cut
 * off.
 */
package com.mitavio.io.httprpc;

import com.mellelia.app.TestUtil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mellelia.app.rpc.UserService;
import com.mellelia.app.server.TestServer;

import org.junit.Before;
import org.junit.Test;

import java.net.ProxySelector;
import java.net.URL;

/**
 * HttpRPC with no server to reach: the call fails with code 500.
 */
public class HttpRPCTest {

    private URL url;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        url = new URL("http://app.metro-service.example/metroapp-server/rpc");
    }

    @Test
    public void noServerGives500() throws Exception {
        // The default proxy selector is kept so the finally block restores it after
        // TestUtil.offline, whatever the call does.
        ProxySelector was = ProxySelector.getDefault();
        TestUtil.offline();
        try {
            // The call must throw, and reaching fail() means it returned.
            HttpRPC.getService(UserService.class, url).loginWithDeviceInfo("10001", "x", "dev", "2.1.0");
            fail();
        } catch (HttpRPCException e) {
            assertEquals(500, e.getCode());
        } finally {
            ProxySelector.setDefault(was);
        }
    }
}
