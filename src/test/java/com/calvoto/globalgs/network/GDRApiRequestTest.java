/*
 * Checks that GDRApiRequest's Retrofit client sends the session and the app's user agent. A JDK
 * HttpServer on a free loopback port records each request's headers and query and always answers
 * with the same user-info JSON, and GDRURL.BASE is pointed at it before each test. Requests are
 * compared by arrival index: 0 was sent with a session set, 1 after the session was removed.
 */
package com.calvoto.globalgs.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.os.Build;

import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.globalgs.user.UserInfoResult;
import com.calvoto.gzauthlib.Auth;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class GDRApiRequestTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * received and queries fill in step, one entry per request in arrival order.
     */
    private final List<Headers> received = new ArrayList<>();
    private final List<String> queries = new ArrayList<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 0 takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestHeaders());
            queries.add(exchange.getRequestURI().getQuery());
            // Every path gets this body, which is enough for the userinfo call to parse a
            // nickname.
            byte[] body = "{\"code\":\"1\",\"entity\":{\"userNo\":\"7\",\"userNickName\":\"Nick\"}}"
                    .getBytes(StandardCharsets.UTF_8);
            // The exact body length is sent as the content length.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        // BASE is static, so clients built after this point send their requests to the local
        // server.
        GDRURL.BASE = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        // Stops at once, without waiting for open exchanges.
        server.stop(0);
    }

    @Test
    public void requestsCarryTheSessionAndTheAppUserAgent() throws Exception {
        // Built from Build's values, so the expected string matches whatever device Robolectric
        // reports.
        String userAgent = "os=android;osVersion=" + Build.VERSION.RELEASE + ";deviceModel=" + Build.MODEL
                + ";deviceType=phone;appVersion=2.0.5";
        assertEquals(userAgent, GDRApiRequest.customUserAgentString(context));

        Auth.setGZSessionID(context, "session-1");
        Response<UserInfoResult> response = GDRApiRequest.Builder(context).create(GDRApiService.class)
                .userinfo("session-1").execute();
        assertEquals("Nick", response.body().userInfoData.userNickName);
        // The session travels both as a query parameter and as a header.
        assertEquals("GZ_SESSION_ID=session-1", queries.get(0));
        Headers headers = received.get(0);
        assertEquals("session-1", headers.getFirst("GZ_SESSION_ID"));
        assertEquals(userAgent, headers.getFirst("user-agent"));
        assertEquals("application/json", headers.getFirst("content-type"));

        // Without a session the header is left out.
        Auth.removeGZSessionID(context);
        // With no session stored, a request is still sent, with the user agent but no session
        // header.
        GDRApiRequest.Builder(context).create(GDRApiService.class).appinfo("globalgdr").execute();
        assertNull(received.get(1).getFirst("GZ_SESSION_ID"));
        assertEquals(userAgent, received.get(1).getFirst("user-agent"));
    }
}
