package com.calvoto.globalgs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calvoto.globalgs.application.GDRApplicationContext;
import com.calvoto.globalgs.ultron.UltronModuleManager;
import com.calvoto.gzauthlib.Auth;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Signing in at the stand-in server, waiting for background work, and a fresh activity stack. */
public final class GatewayTestSupport {

    private GatewayTestSupport() {
    }

    /**
     * Signs in at auth/login, as the sign-in screen or the member app does, and stores the GZ and
     * member sessions where Auth keeps them; returns the member session id.
     */
    public static String signIn(Context context, StubServer server, String id, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.base() + "apps/auth/login?id=" + id
                + "&password=" + password + "&div=mobile.gdr").openConnection();
        connection.setRequestMethod("POST");
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            for (int b; (b = in.read()) >= 0; ) body.write(b);
        }
        JSONObject entity = new JSONObject(body.toString("UTF-8")).getJSONObject("results").getJSONObject("result").getJSONObject("entity");
        Auth.setGZSessionID(context, entity.getString("sessionId"));
        Auth.setGZSessionIDGZ(context, entity.getString("sessionId"));
        Auth.setMBSessionID(context, entity.getString("mbSessionId"));
        return entity.getString("mbSessionId");
    }

    /**
     * A bounded poll (10 s) that runs the main looper while background work goes on, moving its
     * clock 10 ms a step so that frames also run when the test pauses the Choreographer.
     */
    public static void waitUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /**
     * A new process starts with no activities and no Ultron module; in this JVM, earlier tests
     * leave theirs. And the base screen's loading animation loops for ever: with frames free to run,
     * Robolectric moves the clock on through them at any idle, so they run only as the test
     * moves the clock.
     */
    public static void freshStart() throws Exception {
        ShadowChoreographer.setPaused(true);
        Field stack = GDRApplicationContext.class.getDeclaredField("mStackActivity");
        stack.setAccessible(true);
        stack.set(null, null);
        if (UltronModuleManager.instance != null) {
            UltronModuleManager.instance.removeReceiver();
        }
        UltronModuleManager.instance = null;
    }
}
