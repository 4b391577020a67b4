package com.mitavio.io.httprpc;

import com.mellelia.app.TestUtil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import com.mellelia.app.model.SignupUser;
import com.mellelia.app.rpc.UserService;
import com.mellelia.app.server.TestServer;
import com.mellelia.app.server.rpcimpl.app.SignupUserServiceImpl;
import com.mitavio.codec.MD5;

import org.junit.Before;
import org.junit.Test;

import java.net.ProxySelector;
import java.net.URL;

/**
 * UserService through HttpRPC against the server replacement.
 */
public class HttpRPCTest {

    private URL url;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        url = new URL("http://app.metro-service.example/metroapp-server/rpc");
    }

    @Test
    public void loginChecksTheMd5Password() throws Exception {
        UserService serv = HttpRPC.getService(UserService.class, url, true);
        SignupUser user = serv.loginWithDeviceInfo("13800000001", new MD5().getLowerCaseDigest("123456"), "dev", "2.1.0");
        assertEquals("10001", user.getId());
        assertEquals("小明", user.getNickname());
        assertNotNull(user.getSessionId());
        assertNotNull(HttpRPC.getClientContext(url).getUserHttpSession());
        try {
            serv.loginWithDeviceInfo("13800000001", new MD5().getLowerCaseDigest("12345"), "dev", "2.1.0");
            fail();
        } catch (HttpRPCException e) {
            assertEquals(SignupUserServiceImpl.WRONG_PASSWORD, e.getCode());
        }
    }

    @Test
    public void noServerGives500() throws Exception {
        ProxySelector was = ProxySelector.getDefault();
        TestUtil.offline();
        try {
            HttpRPC.getService(UserService.class, url).loginWithDeviceInfo("10001", "x", "dev", "2.1.0");
            fail();
        } catch (HttpRPCException e) {
            assertEquals(500, e.getCode());
        } finally {
            ProxySelector.setDefault(was);
        }
    }
}
