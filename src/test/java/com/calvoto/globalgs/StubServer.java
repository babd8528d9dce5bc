/*
 * Wraps an in-process local test server and redirects the app's server settings to it. start
 * creates the server on port 0 so the system picks a free port. As a JUnit rule, before does the
 * same and points the running Application at it, and after stops it. pointAppAt overwrites public
 * URL statics and manifest meta-data, and because the Application fills those statics when it
 * starts, this call must come later for its values to stand. signIn, upload and post talk to the
 * server over HTTP with OkHttp and parse the replies with Gson, while account reads the server's
 * in-memory data directly.
 */
package com.calvoto.globalgs;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.AuthUser;
import com.calvoto.nasmo.constants.NasmoUrl;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.IOException;

import appconfig.UrlBase;
import config.UrlConfig;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import stubserver.GdrStubServer;

/**
 * Runs the stand-in server (stubs/server, {@link GdrStubServer}) in this JVM and points the app at
 * it, for the tests and the start command:
 * <pre>
 *   StubServer server = StubServer.start();   // a fresh server on a free port of 127.0.0.1
 *   server.pointAppAt(context);               // after the Application has started
 *   String session = server.login("golfer", "golf1234");  // a GZ session id, as auth/login issues
 *   ...
 *   server.stop();
 * </pre>
 * or, as a JUnit rule, a fresh server for each test with the Application pointed at it, stopped
 * after the test: {@code @Rule public final StubServer server = new StubServer();}
 * {@link #pointAppAt} sets the app's server settings, not its code: the URL statics of GDRURL,
 * NasmoUrl, WebPackageManager.INIT_URL, UrlBase and config.UrlConfig (which GDRApplication fills at
 * start, so call it after that), and the manifest meta-data PACKAGE_URL_*, PACKAGE_INFO_PATH and
 * GDR_HOST_* in the ApplicationInfo that the package manager hands to the code.
 * Data (stubs/server/data/data.json; the system property stubserver.data names another folder):
 * users golfer/golf1234 (userNo 1001, student, WeChat code wx-code-golfer), coach/coach1234
 * (userNo 2001, pro, proCode 501) and sleeper/sleep1234 (userNo 1002, dormant: memberResult 108);
 * WeChat code wx-code-newcomer belongs to no account; golfer's clips 301, 302 (GDR) and 401 (GS,
 * nasmoNo 9001); lesson 1001 of golfer with coach, answered by a voice and pin reply. The WeChat
 * token call takes each code once per run, as WeChat does.
 * {@link #server()}.data() is that file's content, which a test may change (e.g.
 * appVersion.globalgdr.serverCheck).
 */
public final class StubServer extends ExternalResource {

    /**
     * Set only by start or before; until then it is null, and every other method here throws
     * NullPointerException.
     */
    private GdrStubServer server;

    public static StubServer start() {
        StubServer started = new StubServer();
        try {
            // Port 0 lets the system choose the port. The data folder defaults to
            // stubs/server/data unless the stubserver.data system property names another folder.
            started.server = new GdrStubServer(0, new File(System.getProperty("stubserver.data", "stubs/server/data")));
        } catch (IOException e) {
            throw new IllegalStateException("The stand-in server did not start", e);
        }
        return started;
    }

    @Override
    protected void before() {
        // Keeps only the server from a freshly started wrapper and discards the wrapper itself.
        server = start().server;
        pointAppAt(RuntimeEnvironment.getApplication());
    }

    @Override
    protected void after() {
        stop();
    }

    public GdrStubServer server() {
        return server;
    }

    /** "http://127.0.0.1:port/stub/", under which every server URL of the app points. */
    public String base() {
        return server.base();
    }

    public String login(String id, String password) {
        return server.login(id, password);
    }

    public void stop() {
        server.stop();
    }

    /**
     * Signs in at auth/login, as the sign-in screen or the member app does, and keeps what the app
     * keeps after its two logins: the GZ session under both keys, the member session and the user;
     * returns the server's record of the user.
     */
    public JsonObject signIn(Context context, String id, String password) throws IOException {
        // Reads the path results.result.entity. If any level is missing, getAsJsonObject returns
        // null and the next call throws NullPointerException.
        JsonObject entity = post("auth/login?id=" + id + "&password=" + password + "&div=mobile.gdr", new FormBody.Builder())
                .getAsJsonObject("results").getAsJsonObject("result").getAsJsonObject("entity");
        // The same session id is stored under both GZ keys, as the app has after its two logins.
        Auth.setGZSessionID(context, entity.get("sessionId").getAsString());
        Auth.setGZSessionIDGZ(context, entity.get("sessionId").getAsString());
        Auth.setMBSessionID(context, entity.get("mbSessionId").getAsString());
        // The user's number and nickname come from the server's record, not from the login reply.
        JsonObject account = account(id);
        AuthUser user = new AuthUser();
        user.userId = id;
        user.userNo = account.get("userNo").getAsInt();
        user.nickName = account.get("userNickName").getAsString();
        // lno is the user number as text, so userNo 1001 gives "1001".
        user.lno = String.valueOf(user.userNo);
        Auth.setLoginUserInfo(context, user);
        return account;
    }

    /** The server's record of the user, which the server updates (e.g. its fcmToken). */
    public JsonObject account(String id) {
        // Linear scan of the users array. It returns the live object, so changes the server makes
        // show up through it, and an unknown id throws IllegalArgumentException carrying that id.
        for (JsonElement user : server.data().getAsJsonArray("users")) {
            if (id.equals(user.getAsJsonObject().get("id").getAsString())) {
                return user.getAsJsonObject();
            }
        }
        throw new IllegalArgumentException(id);
    }

    /**
     * Posts the fields to apps/media/upload with the session, as the app's uploads do (the server
     * reads plain form posts too); returns the new entry.
     */
    public JsonObject upload(String upload, String session, String... fields) throws IOException {
        FormBody.Builder form = new FormBody.Builder().add("GZ_SESSION_ID", session);
        // Fields come as alternating name and value pairs, so ("a","1","b","2") adds a=1 and b=2.
        // An odd count throws ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        // Only the first entry of the entitys array is returned.
        return post("media/" + upload, form).getAsJsonArray("entitys").get(0).getAsJsonObject();
    }

    /** Posts the form to apps/call, as the app and its partner apps do; returns the server's answer. */
    public JsonObject post(String call, FormBody.Builder form) throws IOException {
        // Builds a new OkHttpClient for each call. A reply body that is not a JSON object makes
        // getAsJsonObject throw IllegalStateException.
        Request request = new Request.Builder().url(base() + "apps/" + call).post(form.build()).build();
        // try-with-resources closes the response, and with it the body, even when parsing fails.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new JsonParser().parse(response.body().string()).getAsJsonObject();
        }
    }

    public void pointAppAt(Context context) {
        String base = base();
        String host = base.substring(0, base.length() - 1);
        // Cuts off as many leading characters as GDRURL.HTTP has, which leaves host, port and
        // path.
        GDRURL.DOMAIN = base.substring(GDRURL.HTTP.length());
        GDRURL.BASE = base;
        GDRURL.BASE_LOGIN_API_PATH = base + "apps/";
        GDRURL.BASE_LOGIN_CALVOTO = base + "apps/zh/mobile/";
        GDRURL.BASE_LOGIN_CALVOTO_LIVE = base + "apps/zh/mobile/";
        GDRURL.IMG_PREFIX_LIVE = base;
        GDRURL.PROFILE_IMAGE_LOAD_PREFIX = base;
        GDRURL.LESSON_RESIST = base + "apps/media/lesson/update";
        GDRURL.LESSON_REPLY = base + "apps/media/qna/update";
        GDRURL.SEVER_CHECK = base + "/pages/maintenance";
        GDRURL.QR_CODE = base + "/apps/newgdr/qr/auth/generate?";
        GDRURL.WECHAT_API = base;
        NasmoUrl.muiBaseUrl = host;
        WebPackageManager.INIT_URL = base + "www/index.html";
        UrlBase.base = base;
        UrlConfig.movieUrlPrefix = base + "media";
        UrlConfig.thumbUrlPrefix = base + "media";

        // Edits the shadow package manager's own record, so later ApplicationInfo lookups by the
        // app see these meta-data values.
        ApplicationInfo info = Shadows.shadowOf(context.getPackageManager())
                .getInternalMutablePackageInfo(context.getPackageName()).applicationInfo;
        // A manifest with no meta-data leaves this null, so a bundle is created before any put.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        // One package URL per mode, with the mode lowercased in the path; LIVE_CN gives base +
        // "package/live_cn".
        for (String mode : new String[]{"LIVE", "QA", "DEV", "CLOSE", "LIVE_CN"}) {
            info.metaData.putString("PACKAGE_URL_" + mode, base + "package/" + mode.toLowerCase());
        }
        info.metaData.putString("PACKAGE_INFO_PATH", "version.json");
        // Hosts are set only for LIVE, QA and DEV, and each one is the base without its trailing
        // slash.
        for (String mode : new String[]{"LIVE", "QA", "DEV"}) {
            info.metaData.putString("GDR_HOST_" + mode, host);
        }
    }

}
