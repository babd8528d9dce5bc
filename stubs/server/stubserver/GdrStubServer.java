/*
 * Stand-in for the servers the app talks to, none of which can be had here. One small HTTP server
 * on one port of 127.0.0.1 serves:
 *  - the app's API (GDRURL.BASE + apps/newgdr/...: app version and server check, user info,
 *    lessons, replies, pins, history, reference room, nasmo lists, shot data, QR login code and
 *    its image) and the multipart uploads apps/media/lesson/update, apps/media/qna/update and the
 *    web page's plain file upload apps/media/file/upload;
 *  - the sign-in API of gzauthlib and the web module's AuthManager (auth/login, auth/verify,
 *    auth/info, auth/logout and their auth/{live,qa,dev}/* forms, login/auth, login/sns/auth,
 *    join/sns/mapping, refreshsession, common/app/info): a plain stand-in that checks the user
 *    list of the data file and issues and checks session ids;
 *  - the WeChat token API (sns/oauth2/access_token): a plain sign-in stand-in;
 *  - the web package (the version file and a zip built from data/www), the nasmo player info call
 *    and the media files it names, the ad server's check and click calls (plain stand-in), and
 *    plain web pages (data/pages, e.g. the maintenance page and a page for link previews).
 * What the app uploads is kept in memory (files in a temp folder) and served back; users, clips,
 * reference items, shot data and a first lesson come from data/data.json.
 * Run alone: GdrStubServer <port (0 = any free port)> [data folder, default stubs/server/data].
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class GdrStubServer {

    private static final String OK = "1";
    private static final String PREFIX = "/stub/";
    private static final long QR_LIFETIME_MS = 180_000;

    private final HttpServer http;
    private final File dataDir;
    private final File uploadDir;
    private final JsonObject db;
    private final Gson gson = new Gson();
    /** Session ids (GZ and member sessions alike) to the user they were issued for. */
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<String, JsonObject> memberSessions = new HashMap<>();
    /** WeChat access tokens to the union id they were issued for, and union ids linked to users. */
    private final Map<String, String> wechatTokens = new HashMap<>();
    private final Map<String, JsonObject> wechatLinks = new HashMap<>();
    private final Set<String> usedWechatCodes = new HashSet<>();
    /** QR login tokens to {width, height, expiry}. */
    private final Map<String, long[]> qrCodes = new HashMap<>();
    private final List<JsonObject> lessons = new ArrayList<>();
    private int seq = 1000;

    public GdrStubServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(dataDir, "data.json").toPath()), StandardCharsets.UTF_8)) {
            db = new JsonParser().parse(in).getAsJsonObject();
        }
        uploadDir = Files.createTempDirectory("gdr-stub-uploads").toFile();
        // Binds to the loopback address only, so unlike the public servers it stands for, it can
        // be reached only from the same machine.
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gdr-stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::exchange);
        http.start();
        for (JsonElement user : db.getAsJsonArray("users")) {
            JsonObject u = user.getAsJsonObject();
            if (u.has("wechat")) wechatLinks.put(u.get("wechat").getAsString(), u);
        }
        for (JsonElement seed : db.getAsJsonArray("lessons")) {
            JsonObject s = seed.getAsJsonObject();
            JsonObject lesson = addLesson(strings(s), new HashMap<>(), user("userNo", s.get("userNo").getAsString()));
            for (JsonElement reply : s.getAsJsonArray("replies")) {
                Map<String, String> fields = strings(reply.getAsJsonObject());
                fields.put("lessonSeq", str(lesson, "lessonSeq"));
                saveQna(lesson, null, fields, new HashMap<>(), user("userNo", fields.get("userNo")));
            }
        }
    }

    /**
     * "http://127.0.0.1:port/stub/": every base URL of the app points under it. The path keeps the
     * app's "BASE + /path" URLs (a double slash) from reading as "//host/path".
     */
    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    /** The data file's content (users, clips, app versions ...); a test may change it. */
    public JsonObject data() {
        return db;
    }

    /** Signs a user of the data file in as auth/login does; returns the session id, or null. */
    public synchronized String login(String id, String password) {
        JsonObject u = user("id", id);
        return u != null && password.equals(str(u, "password")) && !dormant(u) ? issue(sessions, u) : null;
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) throws Exception {
        GdrStubServer server = new GdrStubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0,
                new File(args.length > 1 ? args[1] : "stubs/server/data"));
        System.out.println("GDR stand-in server at " + server.base());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    /** A parsed request: normalised path, query, form, multipart or JSON fields, and files. */
    private static class Req {
        String method, path;
        final Map<String, String> params = new HashMap<>();
        final Map<String, File> files = new HashMap<>();
        HttpExchange ex;

        String p(String key) {
            String v = params.get(key);
            return v == null || v.isEmpty() ? null : v;
        }

        int i(String key) {
            try {
                return Integer.parseInt(params.get(key).trim());
            } catch (RuntimeException e) {
                return Integer.MIN_VALUE;
            }
        }

        String session(String key) {
            return p(key) != null ? p(key) : ex.getRequestHeaders().getFirst("GZ_SESSION_ID");
        }
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = parse(ex);
            Object result;
            synchronized (this) {
                result = route(r);
            }
            reply = result instanceof Reply ? (Reply) result
                    : new Reply(200, "application/json; charset=utf-8", gson.toJson((JsonElement) result).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.ex = ex;
        r.method = ex.getRequestMethod();
        r.path = ex.getRequestURI().getPath().replaceAll("/+", "/").trim();
        if (r.path.startsWith(PREFIX)) r.path = r.path.substring(PREFIX.length() - 1);
        decodeForm(ex.getRequestURI().getRawQuery(), r.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            multipart(body, boundary.group(1), r);
        } else if (body.length > 0 && body[0] == '{') {
            for (Map.Entry<String, JsonElement> e : new JsonParser().parse(new String(body, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                r.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else if (body.length > 0) {
            decodeForm(new String(body, StandardCharsets.UTF_8), r.params);
        }
        return r;
    }

    private static void decodeForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs with no "=" or with an empty name are dropped, where standard form decoding
            // keeps them (a bare "flag" becomes flag with an empty value).
            if (eq > 0) into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Reads the parts of a multipart/form-data body; file parts are saved in the upload folder. */
    private void multipart(byte[] body, String boundary, Req r) throws IOException {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 >= body.length || body[start] == '-') break;
            start += 2;
            // The delimiter is looked for anywhere in the body, not only after a CRLF as
            // multipart/form-data requires, so a file whose bytes contain "--" plus the boundary
            // is cut short there.
            int next = indexOf(body, delimiter, start);
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            // Only quoted parameters are read: a part whose name is given in token form gets a
            // null name, and an RFC 6266 filename* parameter is not read.
            String name = match(head, "name=\"([^\"]*)\""), filename = match(head, "filename=\"([^\"]*)\"");
            int from = headEnd + 4, to = Math.max(from, next - 2);
            if (filename != null) {
                File file = new File(uploadDir, UUID.randomUUID().toString().substring(0, 8) + "_" + filename.replaceAll("[^\\w.-]", "_"));
                Files.write(file.toPath(), java.util.Arrays.copyOfRange(body, from, to));
                r.files.put(name, file);
            } else if (name != null) {
                r.params.put(name, new String(body, from, to - from, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    private static String match(String text, String regex) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private Object route(Req r) throws IOException {
        String p = r.path;
        int api = p.indexOf("/apps/newgdr/");
        if (api >= 0) return api(r, p.substring(api + "/apps/newgdr/".length()));
        if (p.endsWith("/apps/media/lesson/update")) return uploadLesson(r);
        if (p.endsWith("/apps/media/qna/update")) return uploadReply(r);
        if (p.endsWith("/apps/media/file/upload")) return uploadFiles(r);
        if (p.contains("=nasmo=player=")) return nasmoInfo(r, p.contains("=encryption="));
        if (p.contains("/adServer/")) return ad(r, p.endsWith("=request=check"));
        if (p.endsWith("/sns/oauth2/access_token")) return wechatToken(r);
        if (p.endsWith("/common/app/info")) return appInfo(r);
        boolean live = p.matches(".*/auth/(live|qa|dev)/.*"); // the web module's AuthManager in its auth target mode (gzauthlib's auth/live/* calls)
        p = p.replaceFirst("/auth/(live|qa|dev)/", "/auth/");
        if (p.endsWith("/auth/login")) return signIn(r, false);
        if (p.endsWith("/login/auth")) return signIn(r, true);
        if (p.endsWith("/login/sns/auth")) return snsSignIn(r);
        if (p.endsWith("/join/sns/mapping")) return snsMapping(r);
        if (p.endsWith("/auth/info")) return authInfo(r, live);
        if (p.endsWith("/auth/verify")) return verify(r);
        if (p.endsWith("/logout")) return logout(r);
        if (p.endsWith("/refreshsession")) return refresh(r);
        if (p.startsWith("/package/")) return webPackage(r, p.substring("/package/".length()));
        if (p.startsWith("/pages/")) return page(p.substring("/pages/".length()));
        if (p.startsWith("/media/up/")) return file(new File(uploadDir, p.substring("/media/up/".length())));
        if (p.startsWith("/media/")) return file(new File(dataDir, p.substring(1)));
        if (p.startsWith("/www/")) return file(new File(dataDir, p.substring(1)));
        if (p.matches("/nickimage/\\d+/\\d+_FP\\.jpg")) {
            return user("userNo", match(p, "/(\\d+)_FP")) != null ? file(new File(dataDir, "media/nick.jpg")) : notFound();
        }
        return file(new File(dataDir, "www" + p)); // the web package's version file (PACKAGE_INFO_PATH)
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
    }

    private static Reply file(File f) throws IOException {
        if (!f.isFile() || f.getPath().contains("..")) return notFound();
        String name = f.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        String type = ext.equals("jpg") ? "image/jpeg" : ext.equals("png") ? "image/png" : ext.equals("mp4") ? "video/mp4"
                : ext.equals("wav") ? "audio/wav" : ext.equals("json") ? "application/json" : ext.equals("html") ? "text/html; charset=utf-8"
                : "application/octet-stream";
        return new Reply(200, type, Files.readAllBytes(f.toPath()));
    }

    private Reply page(String name) throws IOException {
        File f = new File(dataDir, "pages/" + name + ".html");
        if (!f.isFile() || name.contains("/")) return notFound();
        String html = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).replace("${base}", base());
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    /** A JSON object from key/value pairs; null values are left out. */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    /** The common result {status, code, codeMessage} of the app's API. */
    private static JsonObject result(String code, String message) {
        return obj("status", OK.equals(code) ? "success" : "fail", "code", code, "codeMessage", message);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static Map<String, String> strings(JsonObject o) {
        Map<String, String> m = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) if (e.getValue().isJsonPrimitive()) m.put(e.getKey(), e.getValue().getAsString());
        return m;
    }

    private JsonObject user(String key, String value) {
        for (JsonElement u : db.getAsJsonArray("users")) if (value != null && value.equals(str(u.getAsJsonObject(), key))) return u.getAsJsonObject();
        return null;
    }

    private static boolean dormant(JsonObject user) {
        return "108".equals(str(user, "memberResult"));
    }

    private static String issue(Map<String, JsonObject> table, JsonObject user) {
        String id = UUID.randomUUID().toString().replace("-", "");
        table.put(id, user);
        return id;
    }

    private String url(String path) {
        return path == null || path.startsWith("http") ? path : base() + path;
    }

    private String nickImage(JsonObject user) {
        int no = user.get("userNo").getAsInt();
        return base() + "nickimage/" + (no % 100) + "/" + no + "_FP.jpg";
    }

    private static String now(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    // ---------------------------------------------------------------- sign-in (gzauthlib, WeChat)

    /** The login entity of auth/login, login/auth, login/sns/auth and auth/verify. */
    private JsonObject loginEntity(JsonObject user, String sessionId, String mbSessionId) {
        return obj("memberResult", dormant(user) ? 108 : 100, "mbSessionId", mbSessionId, "lno", str(user, "userNo"), "installyn", 1,
                "sessionId", sessionId, "restPromotionUser", "N", "restPromotionStatus", 0);
    }

    /** auth/login (results.result, code a string) and login/auth (results.data, code a number). */
    private JsonObject signIn(Req r, boolean gz) {
        JsonObject user = user("id", r.p("id"));
        JsonObject body;
        if (user == null || !str(user, "password").equals(r.p("password") != null ? r.p("password") : r.p("pw"))) {
            body = obj("code", 0, "codeMessage", "The ID or password is not correct.",
                    "entity", obj("memberResult", -1, "sessionId", "", "mbSessionId", ""));
        } else if (dormant(user)) {
            body = obj("code", 1, "codeMessage", "dormant account", "entity", loginEntity(user, "", ""));
        } else {
            body = obj("code", 1, "codeMessage", "", "entity", loginEntity(user, issue(sessions, user), issue(memberSessions, user)));
        }
        if (!gz) body.addProperty("code", body.get("code").getAsString());
        return obj("results", obj(gz ? "data" : "result", body));
    }

    /** login/sns/auth: a WeChat union id and its access token; an unlinked id gets no session. */
    private JsonObject snsSignIn(Req r) {
        String union = r.p("id");
        JsonObject data;
        if (!"wechat".equals(r.p("type")) || union == null || !union.equals(wechatTokens.get(r.p("accessToken")))) {
            data = obj("code", 0, "codeMessage", "The WeChat sign-in is not valid.", "entity", obj("sessionId", ""));
        } else if (!wechatLinks.containsKey(union)) {
            data = obj("code", 0, "codeMessage", "No account is linked to this WeChat account.", "entity", new JsonObject());
        } else {
            JsonObject user = wechatLinks.get(union);
            JsonObject entity = loginEntity(user, issue(sessions, user), issue(memberSessions, user));
            entity.addProperty("gdrSessionId", issue(sessions, user));
            data = obj("code", 1, "codeMessage", "", "entity", entity);
        }
        return obj("results", obj("data", data));
    }

    /** join/sns/mapping: links a WeChat union id to the account of the signed-in session. */
    private JsonObject snsMapping(Req r) {
        JsonObject user = sessions.get(r.p("CN_SESSION_ID"));
        String union = r.p("id");
        boolean ok = user != null && union != null && union.equals(wechatTokens.get(r.p("accessToken"))) && "wechat".equals(r.p("type"));
        if (ok) wechatLinks.put(union, user);
        return obj("results", obj("data", obj("status", ok ? "success" : "fail", "statusMessage", ok ? "linked" : "cannot link",
                "code", ok ? OK : "0", "api", obj("method", r.method, "url", r.path))));
    }

    private JsonObject authInfo(Req r, boolean live) {
        JsonObject user = sessions.get(r.session("sessionId"));
        if (user == null) return obj("results", obj("result", obj("code", "0", "codeMessage", "The session has expired.")));
        if (r.p("fcmToken") != null) user.addProperty("fcmToken", r.p("fcmToken"));
        return obj("results", obj("result", obj("code", OK, "codeMessage", "", "entity",
                obj("userId", str(user, "id"), "userNo", user.get("userNo").getAsInt(), live ? "nickName" : "userNickName", str(user, "userNickName")))));
    }

    /** auth/verify: a member session gives a new GZ session; an unknown one gets no entity. */
    private JsonObject verify(Req r) {
        JsonObject user = memberSessions.get(r.p("mbSessionId"));
        if (user == null) return obj("results", obj("result", obj("code", "0", "codeMessage", "The member session is not valid.")));
        JsonObject entity = loginEntity(user, dormant(user) ? "" : issue(sessions, user), r.p("mbSessionId"));
        entity.addProperty("restPromotionStatus", "0");
        return obj("results", obj("result", obj("code", OK, "codeMessage", "", "entity", entity)));
    }

    private JsonObject logout(Req r) {
        boolean ok = sessions.remove(r.session("sessionId")) != null;
        return obj("results", obj("result", obj("code", ok ? 1 : 0, "status", ok ? "success" : "fail", "statusMessage", "",
                "codeMessage", ok ? "" : "The session was not signed in.")));
    }

    /** refreshsession: a member session (form field MB_SESSION_ID) gives a new GZ session. */
    private JsonObject refresh(Req r) {
        JsonObject user = memberSessions.get(r.p("MB_SESSION_ID"));
        if (user == null) return obj("code", 0);
        String session = dormant(user) ? null : issue(sessions, user);
        return obj("GZ_SESSION_ID", session, "code", 1, "data", loginEntity(user, session, r.p("MB_SESSION_ID")));
    }

    /** common/app/info: the version entries of an app, one per platform; an unknown app gets no results. */
    private JsonObject appInfo(Req r) {
        JsonArray entities = db.getAsJsonObject("apps").getAsJsonArray(String.valueOf(r.p("appid")));
        if (entities == null) return obj("code", "0", "codeMessage", "unknown app");
        return obj("results", obj("data", obj("status", "success", "statusMessage", "", "code", OK, "entities", entities,
                "api", obj("method", r.method, "url", r.path))));
    }

    /**
     * sns/oauth2/access_token: an authorization code of the data file gives an access token, once
     * per server run, as WeChat takes each code once.
     */
    private JsonObject wechatToken(Req r) {
        JsonObject account = r.p("code") == null || !usedWechatCodes.add(r.p("code")) ? null : db.getAsJsonObject("wechat").getAsJsonObject(r.p("code"));
        // The app sends its WeChat app id and secret as its resources hold them (empty here).
        boolean app = r.params.containsKey("appid") && r.params.containsKey("secret");
        if (account == null || !app || !"authorization_code".equals(r.p("grant_type"))) {
            // WeChat's error reply carries only errcode and errmsg; code and codeMessage are added
            // here besides.
            return obj("errcode", 40029, "errmsg", "invalid code", "code", "40029", "codeMessage", "invalid code");
        }
        String token = "wxtoken-" + UUID.randomUUID();
        // Tokens stay in this map for the whole run, so one still works after the 7200 seconds the
        // reply names, where WeChat rejects an expired access token.
        wechatTokens.put(token, str(account, "unionid"));
        return obj("access_token", token, "expires_in", 7200, "refresh_token", "wxrefresh-" + UUID.randomUUID(),
                "openid", str(account, "openid"), "scope", "snsapi_userinfo", "unionid", str(account, "unionid"));
    }

    // ---------------------------------------------------------------- the app's API

    private Object api(Req r, String call) throws IOException {
        if (call.equals("app/version")) {
            JsonObject app = db.getAsJsonObject("appVersion").getAsJsonObject(String.valueOf(r.p("appId")));
            if (app == null) return result("404", "unknown app");
            JsonObject reply = result(OK, "");
            reply.add("entity", obj("serverCheck", app.get("serverCheck"),
                    "versionInfo", obj("recent", str(app, "recent"), "forceUpdate", str(app, "forceUpdate"))));
            return reply;
        }
        if (call.startsWith("qr/image/")) return qrImage(call.substring("qr/image/".length()).replace(".png", ""));
        JsonObject user = sessions.get(r.session(call.equals("nasmo/list/gs") ? "sessionId" : "GZ_SESSION_ID"));
        if (user == null) return result("401", "The session has expired. Please sign in again.");
        boolean self = r.params.containsKey("userNo") && r.i("userNo") == user.get("userNo").getAsInt();
        switch (call) {
            case "user/info": {
                JsonObject entity = obj("userId", str(user, "id"), "userNickImage", nickImage(user));
                for (Map.Entry<String, String> e : strings(user).entrySet()) {
                    if (!e.getKey().matches("id|password|wechat|memberResult|fcmToken")) entity.addProperty(e.getKey(), e.getValue());
                }
                return obj("status", "success", "code", OK, "codeMessage", "", "entity", entity);
            }
            case "qr/auth/generate": {
                int width = r.i("width"), height = r.i("height");
                if (width <= 0 || height <= 0 || width > 2000 || height > 2000) return result("400", "The QR code size is not valid.");
                String token = issue(sessions, user);
                qrCodes.put(token, new long[]{width, height, System.currentTimeMillis() + QR_LIFETIME_MS});
                JsonObject reply = result(OK, "");
                reply.add("entity", obj("image", base() + "apps/newgdr/qr/image/" + token + ".png"));
                return reply;
            }
            case "nasmo/list/gdr":
            case "nasmo/list/gs":
                return self ? nasmoList(r, call.endsWith("gdr") ? "gdr" : "gs", user) : result("403", "not your clips");
            case "nasmo/shotData": {
                JsonObject clip = clip(r.i("nasmoType") == 1 ? "gdr" : r.i("nasmoType") == 2 ? "gs" : "", r.i("nasmoType") == 2 ? "nasmoNo" : "nasmoId", r.p("nasmoId")); // the app sends a GS clip's nasmoNo
                JsonObject lesson = clip == null ? null : lessonOf(clip); // the pro of a lesson on the clip sees it too
                if (!self || clip == null || !clip.has("shot") || !(owner(clip, user) || lesson != null && pro(lesson, user))) return result("404", "no shot data");
                JsonObject reply = result(OK, "");
                reply.add("entity", clip.get("shot"));
                return reply;
            }
            case "shop/referenceroom/list": {
                JsonArray items = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("referenceRoom")) {
                    JsonObject item = e.getAsJsonObject();
                    if (item.get("shopSeq").getAsInt() == r.i("shopSeq")) items.add(reference(item));
                }
                return list(items);
            }
            case "lately/qna/list":
            case "lately/qna/detail":
                return history(r, user, call.endsWith("list"));
        }
        JsonObject lesson = null;
        JsonObject qna = null;
        for (JsonObject l : lessons) {
            if (str(l, "lessonSeq").equals(r.p("lessonSeq"))) lesson = l;
            for (JsonElement q : l.getAsJsonArray("qnas")) if (str(q.getAsJsonObject(), "qnaSeq").equals(r.p("qnaSeq"))) qna = q.getAsJsonObject();
        }
        if (call.equals("qna/delete")) {
            if (qna == null) return result("404", "The reply does not exist.");
            if (!self || !str(qna, "userNo").equals(str(user, "userNo"))) return result("403", "Only the writer can delete a reply.");
            for (JsonObject l : lessons) l.getAsJsonArray("qnas").remove(qna);
            return result(OK, "");
        }
        if (lesson == null) return result("404", "The lesson does not exist.");
        if (!self || !(owner(lesson, user) || pro(lesson, user))) return result("403", "This lesson is not yours.");
        switch (call) {
            case "lesson/detail": {
                JsonObject first = lesson.getAsJsonArray("qnas").get(0).getAsJsonObject();
                JsonObject entity = obj("lessonSeq", str(lesson, "lessonSeq"), "libSeq", str(lesson, "lessonSeq"), "userNo", str(lesson, "userNo"),
                        "nasmoId", str(lesson, "nasmoId"), "type", str(lesson, "type"), "videoUrl", str(lesson, "videoUrl"),
                        "openReqStatus", str(lesson, "openReqStatus"), "del", "N", "rowNum", "1", "isView", "Y", "read", answered(lesson) ? "Y" : "N");
                for (String key : new String[]{"qnaSeq", "content", "contentType", "pinUrl", "pinTime", "qnaIsDel", "voiceUrl", "voiceTime"}) {
                    if (first.has(key)) entity.add(key, first.get(key));
                }
                JsonObject reply = result(OK, "");
                reply.add("entity", entity);
                return reply;
            }
            case "lesson/detail/pin": {
                JsonArray pins = new JsonArray();
                for (JsonElement q : lesson.getAsJsonArray("qnas")) {
                    if (str(q.getAsJsonObject(), "pinTime") != null) pins.add(obj("qnaSeq", str(q.getAsJsonObject(), "qnaSeq"), "pinTime", str(q.getAsJsonObject(), "pinTime")));
                }
                return list(pins);
            }
            case "qna/list": {
                JsonArray page = new JsonArray();
                for (JsonElement q : lesson.getAsJsonArray("qnas")) {
                    if (page.size() < Math.max(r.i("size"), 1) && q.getAsJsonObject().get("qnaSeq").getAsInt() > r.i("endQnaSeq")) page.add(q);
                }
                return list(page);
            }
            case "lesson/delete":
                if (!owner(lesson, user)) return result("403", "Only the student can delete a lesson.");
                if (!answered(lesson)) return result("412", "The lesson request is in progress.");
                lessons.remove(lesson);
                return result(OK, "");
            case "lesson/open/update": {
                if (!pro(lesson, user) || r.i("openType") != 1) return result("403", "Only the lesson's pro can request the video.");
                if (!"2".equals(str(lesson, "openReqStatus"))) return result("409", "The video cannot be requested now.");
                lesson.addProperty("openReqStatus", "4");
                JsonObject student = user("userNo", str(lesson, "userNo"));
                JsonObject reply = result(OK, "");
                reply.add("entity", obj("usrNickImage", nickImage(student), "usrNickName", str(student, "userNickName"),
                        "userLessonCount", String.valueOf(lessonsOf(student, str(lesson, "proCode")).size()), "read", "Y", "view", "Y", "del", "N", "qnaIsDel", "N"));
                return reply;
            }
        }
        return result("404", "unknown call " + call);
    }

    /** A list result: the items under "entitys", or no "entitys" when there are none. */
    private static JsonObject list(JsonArray items) {
        JsonObject reply = result(OK, "");
        if (items.size() > 0) reply.add("entitys", items);
        return reply;
    }

    private static boolean owner(JsonObject lesson, JsonObject user) {
        return str(lesson, "userNo").equals(str(user, "userNo"));
    }

    private static boolean pro(JsonObject lesson, JsonObject user) {
        return "Y".equals(str(user, "affiliationStatus")) && str(lesson, "proCode") != null && str(lesson, "proCode").equals(str(user, "proCode"));
    }

    /** A lesson counts as answered once its pro has replied. */
    private boolean answered(JsonObject lesson) {
        for (JsonElement q : lesson.getAsJsonArray("qnas")) if (!str(q.getAsJsonObject(), "userNo").equals(str(lesson, "userNo"))) return true;
        return false;
    }

    private List<JsonObject> lessonsOf(JsonObject student, String proCode) {
        List<JsonObject> result = new ArrayList<>();
        for (JsonObject l : lessons) if (owner(l, student) && proCode.equals(str(l, "proCode"))) result.add(l);
        return result;
    }

    /** lately/qna/list and lately/qna/detail: a student's lessons with a pro, by registration day. */
    private JsonObject history(Req r, JsonObject user, boolean list) {
        JsonObject student = user("userNo", r.p("userNo"));
        String proCode = r.p("proCode");
        boolean allowed = student != null && proCode != null && (student == user || proCode.equals(str(user, "proCode")));
        if (!allowed) return result("403", "This history is not yours.");
        List<JsonObject> mine = lessonsOf(student, proCode);
        if (!list) {
            int replies = 0;
            for (JsonObject l : mine) for (JsonElement q : l.getAsJsonArray("qnas")) if (owner(l, q.getAsJsonObject())) replies++;
            JsonObject reply = result(OK, "");
            reply.add("entity", obj("usrNickName", str(student, "userNickName"), "usrNickImage", nickImage(student),
                    "userLessonCount", String.valueOf(mine.size()), "userQnaCount", String.valueOf(replies),
                    "read", "Y", "view", "Y", "del", "N", "qnaIsDel", "N"));
            return reply;
        }
        Map<String, JsonArray> days = new LinkedHashMap<>();
        for (int i = mine.size() - 1, n = 0; i >= 0 && n < Math.max(r.i("size"), 1); i--, n++) {
            JsonObject l = mine.get(i);
            JsonObject first = l.getAsJsonArray("qnas").get(0).getAsJsonObject();
            JsonArray day = days.computeIfAbsent(str(l, "regDate"), k -> new JsonArray());
            day.add(obj("lessonSeq", str(l, "lessonSeq"), "type", str(l, "type"), "content", str(first, "content"),
                    "voiceUrl", str(first, "voiceUrl"), "voiceTime", str(first, "voiceTime"), "lessonRegDate", str(l, "regDate"),
                    "listNum", String.valueOf(day.size() + 1), "read", answered(l) ? "Y" : "N", "view", "Y", "del", "N", "qnaIsDel", "N"));
        }
        JsonArray groups = new JsonArray();
        for (Map.Entry<String, JsonArray> day : days.entrySet()) {
            groups.add(obj("lessonRegDate", day.getKey(), "listNum", String.valueOf(day.getValue().size()), "arrLessonInfo", day.getValue()));
        }
        return list(groups);
    }

    private JsonObject reference(JsonObject item) {
        return obj("refSeq", str(item, "refSeq"), "refType", str(item, "refType"), "title", str(item, "title"),
                "refUrl", url("media/" + str(item, "file")), "thumbnailUrl", url("media/" + str(item, "thumbnail")), "regDate", str(item, "regDate"));
    }

    // ---------------------------------------------------------------- nasmo clips

    private JsonObject clip(String source, String key, String value) {
        for (JsonElement e : db.getAsJsonArray("nasmo")) {
            JsonObject c = e.getAsJsonObject();
            if (source.equals(str(c, "source")) && value != null && value.equals(str(c, key))) return c;
        }
        return null;
    }

    /** nasmo/list/gdr (cursor endNasmoId) and nasmo/list/gs (cursor nasmoNo): newest first, below the cursor. */
    private JsonObject nasmoList(Req r, String source, JsonObject user) {
        String key = source.equals("gdr") ? "nasmoId" : "nasmoNo";
        int cursor = r.i(source.equals("gdr") ? "endNasmoId" : "nasmoNo"), size = r.i("size");
        if (cursor < 0 || size <= 0 || (source.equals("gs") && r.i("filter") != 0)) return result("400", "bad paging parameters");
        List<JsonObject> clips = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray("nasmo")) {
            JsonObject c = e.getAsJsonObject();
            if (source.equals(str(c, "source")) && owner(c, user) && (cursor == 0 || c.get(key).getAsInt() < cursor)) clips.add(c);
        }
        clips.sort((a, b) -> b.get(key).getAsInt() - a.get(key).getAsInt());
        JsonArray items = new JsonArray();
        for (JsonObject c : clips.subList(0, Math.min(size, clips.size()))) {
            JsonObject item = new JsonObject();
            for (Map.Entry<String, String> e : strings(c).entrySet()) {
                if (!e.getKey().matches("source|userNo|movie|image|encrypted|createTime")) item.addProperty(e.getKey(), e.getValue());
            }
            String movie = url("media/" + str(c, "movie")), image = url("media/" + str(c, "image"));
            for (Map.Entry<String, JsonElement> e : obj("videoFileName", str(c, "movie"), "videoFileUrl", movie, "movieUrl", movie,
                    "imageFileName", str(c, "image"), "imageFileUrl", image, "imageUrl", image, "lessonYn", lessonOf(c) != null ? "Y" : "N").entrySet()) {
                item.add(e.getKey(), e.getValue());
            }
            items.add(item);
        }
        return list(items);
    }

    private JsonObject lessonOf(JsonObject clip) {
        for (JsonObject l : lessons) if (str(clip, "gs".equals(str(clip, "source")) ? "nasmoNo" : "nasmoId").equals(str(l, "nasmoId"))) return l;
        return null;
    }

    /** The nasmo player's info call (GET::=nasmo=player=show and its encrypted-seq form). */
    private JsonObject nasmoInfo(Req r, boolean encrypted) {
        String seq = r.p("nasmoSeq");
        JsonObject c = null;
        for (String source : new String[]{"gdr", "gs"}) if (c == null) c = clip(source, encrypted ? "encrypted" : "nasmoId", seq);
        if (c == null) return obj("code", "404", "codeMessage", "The clip does not exist.");
        JsonObject lesson = lessonOf(c);
        JsonObject info = obj("moviePath", str(c, "movie"), "originalMoviePath", str(c, "movie"), "imagePath", str(c, "image"),
                "usrNo", c.get("userNo").getAsInt(), "nasmoSeq", c.get("nasmoId").getAsInt(),
                "nasmoSeqEncryption", str(c, "encrypted"), "createTime", str(c, "createTime"), "baseMemo", str(c, "clubNameDistance"),
                "placeMemo", str(c, "ccName"), "lessonStatus", lesson == null ? null : answered(lesson) ? "FIN" : "REQ",
                "lessonYn", lesson != null ? "Y" : "N", "boastYn", "N", "keepYn", "N", "deletableYn", lesson != null ? "N" : "Y");
        return obj("code", OK, "codeMessage", "", "results", obj("data", obj("entity", info)));
    }

    // ---------------------------------------------------------------- uploads

    /** apps/media/lesson/update: a new lesson with its question; the reply names it under "entitys". */
    private JsonObject uploadLesson(Req r) {
        JsonObject user = sessions.get(r.session("GZ_SESSION_ID"));
        if (user == null) return result("401", "The session has expired. Please sign in again.");
        if (!str(user, "userNo").equals(r.p("userNo")) || r.p("type") == null || !r.p("type").matches("gs|cam|gdr")
                || (r.p("nasmoUrl") == null && !r.files.containsKey("videoFile"))) {
            return result("400", "The lesson needs its user, type and video.");
        }
        Map<String, String> fields = new HashMap<>(r.params);
        JsonObject lesson = addLesson(fields, r.files, user);
        return uploaded(lesson.getAsJsonArray("qnas").get(0).getAsJsonObject());
    }

    private JsonObject addLesson(Map<String, String> f, Map<String, File> files, JsonObject user) {
        String video = files.containsKey("videoFile") ? upload(files.get("videoFile")) : url(f.get("nasmoUrl"));
        JsonObject lesson = obj("lessonSeq", String.valueOf(++seq), "userNo", str(user, "userNo"), "proCode", f.get("proCode"),
                "shopSeq", f.get("shopSeq"), "productSeq", f.get("productSeq"), "orderSeq", f.get("orderSeq"), "type", f.get("type"),
                "nasmoId", f.get("nasmoId"), "videoUrl", video, "openReqStatus", "2", "regDate", now("yyyy.MM.dd"),
                "thumbnailUrl", files.containsKey("thumbnailFile") ? upload(files.get("thumbnailFile")) : url(f.get("nasmoThumbnailUrl")),
                "qnas", new JsonArray());
        lessons.add(lesson);
        f.put("lessonSeq", str(lesson, "lessonSeq"));
        saveQna(lesson, null, f, files, user);
        return lesson;
    }

    /** apps/media/qna/update: a new reply (uploadType 1) or the writer's edit of one (2, qnaSeq). */
    private JsonObject uploadReply(Req r) {
        JsonObject user = sessions.get(r.session("GZ_SESSION_ID"));
        if (user == null) return result("401", "The session has expired. Please sign in again.");
        JsonObject lesson = null, qna = null;
        for (JsonObject l : lessons) {
            if (str(l, "lessonSeq").equals(r.p("lessonSeq"))) lesson = l;
        }
        if (lesson == null || !str(user, "userNo").equals(r.p("userNo"))) return result("404", "The lesson does not exist.");
        if (!owner(lesson, user) && !pro(lesson, user)) return result("403", "This lesson is not yours.");
        if ("2".equals(r.p("uploadType"))) {
            for (JsonElement q : lesson.getAsJsonArray("qnas")) if (str(q.getAsJsonObject(), "qnaSeq").equals(r.p("qnaSeq"))) qna = q.getAsJsonObject();
            if (qna == null || !owner(qna, user)) return result("403", "Only the writer can change a reply.");
        } else if (!"1".equals(r.p("uploadType"))) {
            return result("400", "unknown uploadType");
        }
        return uploaded(saveQna(lesson, qna, new HashMap<>(r.params), r.files, user));
    }

    private JsonObject saveQna(JsonObject lesson, JsonObject qna, Map<String, String> f, Map<String, File> files, JsonObject user) {
        if (qna == null) {
            qna = obj("qnaSeq", String.valueOf(++seq), "lessonSeq", str(lesson, "lessonSeq"), "qnaIsDel", "N", "userNo", str(user, "userNo"));
            lesson.getAsJsonArray("qnas").add(qna);
        }
        f.put("metaUrlHost", f.get("metaHost"));
        for (String file : new String[]{"pin", "pinThumbnail", "voice"}) {
            if (files.containsKey(file + "File")) f.put(file + "Url", upload(files.get(file + "File")));
            else f.put(file + "Url", url(f.get(file + "Url")));
        }
        for (JsonElement e : db.getAsJsonArray("referenceRoom")) {
            if (e.getAsJsonObject().get("refSeq").getAsString().equals(f.get("refSeq"))) f.put("refThumbnailUrl", str(reference(e.getAsJsonObject()), "thumbnailUrl"));
        }
        for (String key : new String[]{"content", "contentType", "qnaType", "pinTime", "pinUrl", "pinThumbnailUrl", "voiceUrl", "voiceTime",
                "refSeq", "refType", "refUrl", "refThumbnailUrl", "metaTitle", "metaDesc", "metaUrl", "metaThumbnail", "metaUrlHost"}) {
            if (f.get(key) != null && !f.get(key).isEmpty()) qna.addProperty(key, f.get(key));
        }
        if (!qna.has("qnaType")) qna.addProperty("qnaType", "t");
        boolean isPro = "Y".equals(str(user, "affiliationStatus"));
        for (Map.Entry<String, JsonElement> e : obj("uploadTime", now("yyyy.MM.dd HH:mm"), "thumnailUrl", str(lesson, "thumbnailUrl"),
                "nasmoId", str(lesson, "nasmoId"), "proCode", str(lesson, "proCode"), "affiliationStatus", isPro ? "Y" : "N",
                "usrName", str(user, "userNickName"), "uploadName", str(user, "userNickName"), "usrNickName", str(user, "userNickName"),
                "usrNickImage", nickImage(user), "proNickName", isPro ? str(user, "userNickName") : null,
                "profileImage", isPro ? nickImage(user) : null).entrySet()) {
            qna.add(e.getKey(), e.getValue());
        }
        return qna;
    }

    /** apps/media/file/upload: the web page's file uploads (a pin's frame and guide, a clip), answered as [{name, url}]. */
    private JsonArray uploadFiles(Req r) {
        JsonArray items = new JsonArray();
        for (Map.Entry<String, File> f : r.files.entrySet()) items.add(obj("name", f.getKey(), "url", upload(f.getValue())));
        return items;
    }

    private String upload(File file) {
        return base() + "media/up/" + file.getName();
    }

    private static JsonObject uploaded(JsonObject item) {
        JsonObject reply = result(OK, "");
        JsonArray items = new JsonArray();
        items.add(item);
        reply.add("entitys", items);
        return reply;
    }

    // ---------------------------------------------------------------- QR code, ads, web package

    /** The QR login code's image: a plain stand-in pattern made from the one-time token. */
    private Reply qrImage(String token) throws IOException {
        long[] code = qrCodes.get(token);
        if (code == null || code[2] < System.currentTimeMillis()) return notFound();
        byte[] bits;
        try {
            bits = MessageDigest.getInstance("SHA-256").digest(token.getBytes(StandardCharsets.UTF_8));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        int w = (int) code[0], h = (int) code[1];
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                // Each pixel takes one of the 256 hash bits by its 16 by 16 cell, so the picture
                // has no finder patterns or error correction and a QR scanner cannot read it.
                int cell = (x * 16 / w) * 16 + y * 16 / h;
                image.setRGB(x, y, (bits[cell / 8] >> (cell % 8) & 1) == 1 ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Reply(200, "image/png", out.toByteArray());
    }

    /** The ad server: "check" names the banner for the app's ic key, "alone" counts its showing. */
    private JsonObject ad(Req r, boolean check) {
        JsonObject ad = null;
        for (JsonElement e : db.getAsJsonArray("ads")) if (str(e.getAsJsonObject(), "ic").equals(r.p("ic"))) ad = e.getAsJsonObject();
        if (ad == null || !"android".equals(r.p("osName"))) return obj("code", "0", "codeMessage", "no banner");
        if (!check) {
            ad.addProperty("shown", (ad.has("shown") ? ad.get("shown").getAsInt() : 0) + 1);
            return obj("code", OK, "results", obj("adId", str(ad, "adId"), "shown", ad.get("shown")));
        }
        return obj("code", OK, "results", obj("imageUrl", url("media/" + str(ad, "image")), "url", url(str(ad, "url")),
                "deliveryUrl", base() + r.path.substring(1).replace("=request=check", "=request=alone") + "?ic=" + str(ad, "ic")));
    }

    /** The web package zip of data/www, sent when it is newer than the app's (version yyyyMMddHHmm). */
    private Reply webPackage(Req r, String mode) throws IOException {
        if (!mode.matches("live|qa|dev|close|live_cn") || r.p("version") == null) return notFound();
        File www = new File(dataDir, "www");
        String version;
        try (Reader in = new InputStreamReader(Files.newInputStream(new File(www, "version.json").toPath()), StandardCharsets.UTF_8)) {
            version = new JsonParser().parse(in).getAsJsonObject().get("version").getAsString();
        }
        if (r.p("version").compareTo(version) >= 0) return new Reply(200, "application/zip", new byte[0]);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : Files.walk(www.toPath()).map(java.nio.file.Path::toFile).filter(File::isFile).toArray(File[]::new)) {
                zip.putNextEntry(new ZipEntry(www.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/')));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return new Reply(200, "application/zip", bytes.toByteArray());
    }
}
