/*
 * Performs one HTTP GET or POST per call over HttpURLConnection and hands back the response body
 * as a String, a JSON-derived HashMap, raw bytes, a saved file or a re-encoded image. Every public
 * fetch method goes through requestStream, which builds the URL and body from the mode flags, adds
 * headers and WebView cookies, and sends the request. It returns a buffered stream only for status
 * 200 and throws ServerException, NetworkException or TimeoutException otherwise. The connection
 * and context are kept in fields for the duration of that call, and each public caller disconnects
 * and clears them in its finally block. Setters such as setPostMethod, setMultipart, setCharset
 * and the timeouts must be called before the request they should affect.
 */
package com.calvoto.globalgs.network.multipart;

import android.support.annotation.Nullable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.calvoto.globalgs.Util.DataUtil;
import com.calvoto.globalgs.Util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Webserver 통신용 클래스.
 */
public class HttpRequest {

    public static final String TAG = "HttpRequest";

    /**
     * Cookies are exchanged with the WebView cookie store only while this is true and a context is
     * set; enableCookieSync turns it back on.
     */
    private boolean mUseCookie = true;
    /**
     * Set by requestStream or enableCookieSync from a non-null context and cleared to null at the
     * end of every public request, so a context given to enableCookieSync applies only to the next
     * request.
     */
    private Context mContext = null;
    /**
     * Both timeouts are in milliseconds and are applied to each new connection in requestStream;
     * 20000 means 20 seconds.
     */
    private int mTimeoutConnection = 20000;
    private int mTimeoutRead = 20000;
    /**
     * Connection of the request in progress; requestStream opens it and the public caller
     * disconnects and nulls it after reading, so it is null between requests.
     */
    private HttpURLConnection mConn;
    /**
     * Parameters of the current request; for POST it may be replaced by a map that also holds the
     * URL's query pairs.
     */
    private Map<String, Object> mParams;
    /**
     * Header fields of the last response that reached the status check; it is not reset when a
     * request starts, so it keeps the previous value when a request fails before a response
     * arrives.
     */
    private Map<String, List<String>> mResponseHeaders = null;

    /**
     * Multipart lines must end in CR LF, so this separator ends every part header, blank line and
     * value.
     */
    public static final String LINE_FEED = "\r\n";
    private String mCharset = "UTF-8";
    /**
     * Boundary that separates multipart parts; it is fixed per instance from the time of
     * construction, so all requests of one instance share it.
     */
    private String mBoundary = "CalvotoBoundary" + System.currentTimeMillis();
    private boolean mIsPostMethod = false;
    private boolean mIsMultipart = false;
    private boolean mIsUrlEncoding = false;
    private boolean mKeepAlive = false;

    /**
     * 4096 bytes is the read buffer for responses, strings and the error body; 1024 buffers the
     * POST body output; 8192 is used by downloadBytes and downloadFile.
     */
    public static final int BUFF_SIZE = 4096;
    public static final int BUFF_SIZE_OUTPUT = 1024;
    public static final int BUFF_SIZE_DOWNLOAD = 8192;

    /**
     * 응답이 gzip 으로 인코딩되어 있으면 압축 해제 스트림으로 감싸서 반환한다.
     *
     * @param conn
     * @param in
     * @return
     * @throws IOException
     */
    @Nullable
    private static InputStream applyDecompressionIfApplicable(
            HttpURLConnection conn,
            @Nullable InputStream in) throws IOException {

        if (in != null && "gzip".equals(conn.getContentEncoding())) {
            return new GZIPInputStream(in);
        } else {
            return in;
        }
    }

    /**
     * GET 방식으로 호출 할 Parameter(Map) 를 QueryString 으로 변환하여 반환한다.
     *
     * @param map {@link java.util.Map} 형태의 Key, Value.
     * @return {@code key1=value&key2=value2....}
     */
    public static String generateParameters(Map<String, String> map) {

        // A null map yields an empty string rather than null, so callers can append the result
        // directly.
        if (map == null) return "";

        final StringBuilder builder = new StringBuilder();

        Iterator<Map.Entry<String, String>> iterator = map.entrySet()
                .iterator();
        while (iterator.hasNext()) {

            Map.Entry<String, String> pair = iterator.next();
            String key = pair.getKey();
            String value = pair.getValue();
            // Keys and values are appended as given, with no escaping, and pairs are joined by '&'
            // with none trailing; {a=1, b=null} gives a=1&b= in the map's iteration order.
            builder.append(key)
                    .append('=');
            if (value == null) {
                value = "";
            }
            builder.append(value);
            if (iterator.hasNext()) {
                builder.append('&');
            }
        }
        return builder.toString();
    }

    /**
     * URL 요청
     *
     * @param context
     * @param url
     * @param params
     * @return
     * @throws RequestException
     */
    private InputStream requestStream(Context context, String url, Map<String, Object> params) throws RequestException {

        InputStream is = null;
        OutputStream oos = null;

        try {
            // A null context keeps any context given earlier through enableCookieSync.
            if (context != null) {
                mContext = context;
            }

            final boolean isDebug = LogUtil.DEBUG;
            mParams = params;

            // Request
            URL reqUrl;
            if (mIsPostMethod) {
                // Post Method 인데 URL 에 QueryString 이 존재하면 파라미터로 변경한다.
                final int queryIdx = url.indexOf("?");
                if (queryIdx > 0) {
                    final String query = url.substring(queryIdx + 1);
                    url = url.substring(0, queryIdx);
                    if (mParams == null) {
                        mParams = new HashMap<>();
                    }
                    mParams = URLUtil.addParamsWithQueryString(mParams, query);
                }

                reqUrl = new URL(url);
                // In debug builds the full URL is logged, otherwise only the path and query from
                // getFile, without scheme and host.
                LogUtil.i(TAG, "Request[POST] to: " + (isDebug ? url : reqUrl.getFile()));
            } else {
                // For GET the parameters go into the URL itself through URLUtil.addParamsToURL; a
                // null or empty map leaves the URL unchanged.
                if (params != null && params.size() > 0) {
                    url = URLUtil.addParamsToURL(url, mParams);
                }
                // URL Encoding 이 필요하면 처리한다.
                if (mIsUrlEncoding && url.contains("?")) {
                    // Encoding is applied only when the URL has a query part, whether it came from
                    // the caller or from the parameters just added.
                    url = URLUtil.encodeQuery(url);
                }

                reqUrl = new URL(url);
                LogUtil.i(TAG, "Request[GET] to: " + (isDebug ? url : reqUrl.getFile()));
            }
            // Connection
            mConn = (HttpURLConnection) reqUrl.openConnection();
            // A connect or read timeout surfaces as SocketTimeoutException and is turned into
            // TimeoutException in the catch below.
            mConn.setConnectTimeout(mTimeoutConnection);
            mConn.setReadTimeout(mTimeoutRead);

            if(null != mContext) {
                // App-specific request headers are added by RequestHeaderManager only when a
                // context is available.
                RequestHeaderManager.getInstance().setAppRequestHeader(mContext, mConn);
            }

            // Without keep-alive the server is asked to close the socket after the response, so
            // the connection is not reused.
            if (mKeepAlive) {
                mConn.setRequestProperty("Connection", "Keep-Alive");
            } else {
                mConn.setRequestProperty("Connection", "close");
            }

            // Cookies are read from the WebView cookie store before sending, so this request
            // shares the WebView session.
            if (mUseCookie && mContext != null) {
                setCookieFromWebkit(TAG, mContext, mConn);
            }

            String body = null;
            if (!mIsPostMethod) {
                mConn.setRequestMethod("GET");
            } else {
                mConn.setRequestMethod("POST");
                // setDoOutput must be true before getOutputStream can be used to write the body.
                mConn.setDoOutput(true);

                // Multipart?
                if (mIsMultipart) {
                    // The boundary in this header must match the one getFormFieldString and
                    // getMultipartEndString write into the body.
                    mConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + mBoundary);
                    body = generateMultipartBody(mParams);
                } else {
                    body = generateBody(mParams);
                }

                // The body is converted with mCharset first so the fixed length counts bytes, not
                // characters; a body of ten ASCII characters plus one Hangul syllable is 13 bytes
                // in UTF-8.
                byte[] postData = body.getBytes(mCharset);
                // Fixed-length streaming sends a Content-Length of exactly these bytes and streams
                // them instead of buffering the whole body inside the connection.
                mConn.setFixedLengthStreamingMode(postData.length);
                oos = new BufferedOutputStream(mConn.getOutputStream(), BUFF_SIZE_OUTPUT);
                oos.write(postData);
                // Closing and nulling oos here finishes the body before the response is read and
                // keeps the finally block from closing it twice.
                oos.close();
                oos = null;
            }
            // Response

            mConn.connect();
            // Reading the status code sends the request if it has not gone out yet and waits for
            // the response headers.
            final int responseCode = mConn.getResponseCode();
            // Response Header
            mResponseHeaders = mConn.getHeaderFields();

            // Only 200 counts as success; any other code, including 201 or 204, falls to the error
            // branches below.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // Read & Return inputStream
                is = mConn.getInputStream();
                is = new BufferedInputStream(is, BUFF_SIZE);
                // Set-Cookie headers are copied to the WebView store only on success.
                if (mUseCookie && mContext != null) {
                    syncCookieToWebkit(TAG, mContext, mConn);
                }

                if (isDebug) {
                    // For POST the logged line shows the body after a '?' as if it were a query
                    // string; for GET body is null and only the URL is logged.
                    LogUtil.d(TAG, "Response from: " + url + (body != null ? "?" + body : ""));
                }

            } else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                // Server 오류
                InputStream errStream = new BufferedInputStream(mConn.getErrorStream(), BUFF_SIZE);

                // The 500 error body is read fully into memory and decoded with mCharset only to
                // be logged; the exception message carries just the status and URL.
                ByteArrayOutputStream bos = new ByteArrayOutputStream(BUFF_SIZE);

                byte[] buffer = new byte[BUFF_SIZE];

                int readBytes;
                while ((readBytes = errStream.read(buffer)) != -1) {
                    bos.write(buffer, 0, readBytes);
                }
                // close
                errStream.close();
                // return errStr
                String errStr = new String(bos.toByteArray(), mCharset);
                bos.close();

                LogUtil.e(TAG, "Internal server error." + "\n" + errStr);
                throw new ServerException("Internal server error. http status code: " + responseCode + " request: "
                        + url);
            } else {
                // Server or Network 오류
                if (mContext != null && !NetworkUtil.isConnected(mContext)) {
                    // A failing status is reported as NetworkException when the device reports no
                    // connectivity, otherwise as ServerException.
                    throw new NetworkException("Not connected network. http status code: " + responseCode
                            + " request: " + url);
                } else {
                    throw new ServerException("Response error. http status code: " + responseCode + " request: "
                            + url);
                }
            }
        } catch (SocketTimeoutException te) {
            // A timeout from connect, write or read becomes TimeoutException; since it is thrown
            // from this catch clause, the Throwable handler below does not rewrap it.
            throw new TimeoutException("Timeout occurred.", te);
        } catch (Throwable t) {
            // safety throw
            if (t instanceof RequestException) {
                // Exceptions already of type RequestException pass through unchanged; anything
                // else is classified by connectivity.
                throw (RequestException) t;
            } else {
                if (mContext != null && !NetworkUtil.isConnected(mContext)) {
                    throw new NetworkException("Not connected network.", t);
                } else {
                    throw new RequestException("Fail to request.", t);
                }
            }
        } finally {
            // oos is non-null here only when writing the body failed before it was closed above.
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception ie) {
                    // continue
                }
            }
        }
        // The returned stream is still backed by mConn, so the caller must read it before
        // disconnecting, which each public method does in its finally block.
        return is;
    }

    /**
     * Webkit 의 Cookie 를 HttpUrlConnection 에 적용한다.
     *
     * @param ctx
     * @param urlConn
     */
    public static void setCookieFromWebkit(String tag, Context ctx, URLConnection urlConn) {

        try {
            // Below API 21 CookieSyncManager must be created before CookieManager is used; later
            // versions do not need it.
            if (Build.VERSION.SDK_INT < 21) {
                CookieSyncManager.createInstance(ctx);
            }
            CookieManager cm = CookieManager.getInstance();
            // The lookup uses the connection's full URL, so only cookies the WebView store matches
            // to that URL are sent; with none, no Cookie header is set.
            String cookie = cm.getCookie(urlConn.getURL()
                    .toString());
            if (cookie != null) {
                urlConn.setRequestProperty("Cookie", cookie);
                if (LogUtil.DEBUG) {
                    LogUtil.v(tag, "Cookie: " + cookie);
                }
            }
        } catch (Throwable t) {
            // 실패해도 w 로그만 남기고 무시한다.
            LogUtil.w(tag, "Fail to set cookie from Webkit.", t);
        }
    }

    /**
     * HttpUrlConnection 응답의 Set-Cookie 를 WebKit 의 쿠키에 동기화한다.
     *
     * @param ctx
     * @param urlConn
     */
    public static void syncCookieToWebkit(String tag, Context ctx, URLConnection urlConn) {

        try {
            // Headers come from the finished response, so this must run after the status has been
            // read.
            Map<String, List<String>> headers = urlConn.getHeaderFields();
            if (headers != null) {
                // Lookup uses the exact key Set-Cookie; when the response has none, the cookie
                // store is not touched.
                List<String> cookies = headers.get("Set-Cookie");
                if (cookies != null) {
                    if (Build.VERSION.SDK_INT < 21) {
                        CookieSyncManager.createInstance(ctx);
                    }
                    CookieManager cm = CookieManager.getInstance();
                    cm.setAcceptCookie(true);
                    String url = urlConn.getURL()
                            .toString();
                    for (String cookie : cookies) {
                        LogUtil.v(tag, "Set-Cookie: " + cookie + " for " + url);
                        // Each Set-Cookie value is stored separately under the request URL, so a
                        // response with two cookies makes two setCookie calls.
                        cm.setCookie(url, cookie);
                    }
                    // Persisting uses CookieSyncManager.sync below API 21 and CookieManager.flush
                    // from API 21 on.
                    if (Build.VERSION.SDK_INT < 21) {
                        CookieSyncManager.getInstance()
                                .sync();
                    } else {
                        cm.flush();
                    }
                }
            }
        } catch (Throwable t) {
            // Failures are logged and swallowed so a cookie problem does not fail the request.
            LogUtil.w(tag, "Fail to sync cookie to Webkit.", t);
        }
    }

    /**
     * 쿠키 설정 가능 여부.
     *
     * @return 쿠키 설정 가능 true, 불가능 false
     */
    public boolean availableCookieSync() {
        // Because every public request clears mContext when it finishes, this returns false after
        // a request until a context is supplied again.
        return mUseCookie && mContext != null;
    }

    /**
     * 쿠키 설정 불가 설정.
     */
    public void disableCookieSync() {
        // Only the flag changes; a stored context is kept, but no cookies are read or written
        // until enableCookieSync is called.
        mUseCookie = false;
    }

    /**
     * Fetches the URL with no parameters and returns the whole response body as a byte array, read
     * in 8192-byte chunks; any failure while reading that is not a RequestException is wrapped in
     * one.
     */
    public byte[] downloadBytes(Context ctx, String url) throws RequestException {
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        byte[] bytes = null;

        try {
            is = requestStream(ctx, url, null);

            baos = new ByteArrayOutputStream(BUFF_SIZE_DOWNLOAD);
            byte[] buffer = new byte[BUFF_SIZE_DOWNLOAD];

            int readBytes;
            while ((readBytes = is.read(buffer)) != -1) {
                baos.write(buffer, 0, readBytes);
            }
            // Return
            bytes = baos.toByteArray();
        } catch (RequestException re) {
            throw re;
        } catch (Throwable t) {
            throw new RequestException("Fail to get response data.", t);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception ie) {
            }

            // Disconnecting after the stream is closed releases the socket, and clearing mContext
            // ends the cookie context for this instance.
            if (mConn != null) {
                mConn.disconnect();
                mConn = null;
            }
            mContext = null;
        }

        return bytes;
    }

    /**
     * @param ctx
     * @param url
     * @param params
     * @param saveFile
     * @throws RequestException
     */
    public void downloadFile(Context ctx, String url, Map<String, Object> params, File saveFile)
            throws RequestException {

        // A null target is rejected before any network traffic.
        if (saveFile == null) {
            throw new RequestException("Invalid download file.");
        }

        InputStream is = null;
        OutputStream os = null;

        try {
            is = requestStream(ctx, url, params);
            // The file is opened only after requestStream succeeded, so a failed request never
            // creates or truncates it.
            os = new BufferedOutputStream(new FileOutputStream(saveFile), BUFF_SIZE_DOWNLOAD);

            byte[] buffer = new byte[BUFF_SIZE_DOWNLOAD];
            int readBytes;
            while ((readBytes = is.read(buffer)) != -1) {
                os.write(buffer, 0, readBytes);
            }

        } catch (RequestException re) {
            throw re;
        } catch (Throwable t) {
            // When os is set the file was already opened, so a failure during the copy deletes the
            // partial file; a read timeout after the first 8192 bytes, for example, leaves no file
            // behind.
            if (os != null) {
                // File 생성에 실패한 것이면 만들어 놓은 빈 파일을 삭제 처리함.
                if (saveFile.exists()) {
                    saveFile.delete();
                }
            }
            throw new RequestException("Fail to get response data.", t);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception ie) {
            }

            if (mConn != null) {
                mConn.disconnect();
                mConn = null;
            }
            mContext = null;
        }
    }

    /**
     * @param ctx
     * @param url
     * @param params
     * @param saveFile
     * @throws RequestException
     */
    public void downloadImage(Context ctx, String url, Map<String, Object> params, File saveFile)
            throws RequestException {

        InputStream is = null;
        OutputStream os = null;
        Bitmap bm = null;

        try {
            is = requestStream(ctx, url, params);
            // The whole response is decoded into a Bitmap in memory; decodeStream returns null for
            // data it cannot decode, the compress call below then throws, and the file is deleted.
            bm = BitmapFactory.decodeStream(is);

            os = new BufferedOutputStream(new FileOutputStream(saveFile), BUFF_SIZE);
            // URL 이 .jpg 로 끝나면 JPEG, 아니면 PNG 로 저장한다.
            if (url.toLowerCase()
                    .endsWith(".jpg")) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
            } else {
                // png format
                bm.compress(Bitmap.CompressFormat.PNG, 100, os);
            }

        } catch (RequestException re) {
            throw re;
        } catch (Throwable t) {
            // os is set only after the file was opened, so the file is deleted only when this
            // call created or truncated it.
            if (os != null && saveFile != null) {
                // File 생성에 실패한 것이면 만들어 놓은 빈 파일을 삭제 처리함.
                if (saveFile.exists()) {
                    saveFile.delete();
                }
            }
            throw new RequestException("Fail to download image.", t);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception ie) {
            }
            // The bitmap is recycled on every path to free its pixel memory right away.
            if (bm != null) {
                bm.recycle();
            }

            if (mConn != null) {
                mConn.disconnect();
                mConn = null;
            }
            mContext = null;
        }
    }

    /**
     * Turns cookie exchange back on and stores ctx for the next request; a null ctx keeps the
     * current context.
     */
    public void enableCookieSync(Context ctx) {
        mUseCookie = true;
        if (ctx != null) {
            mContext = ctx;
        }
    }

    /**
     * @param params
     * @return
     * @throws UnsupportedEncodingException
     */
    protected String generateBody(Map<String, Object> params) throws UnsupportedEncodingException {

        StringBuilder sb = new StringBuilder();

        if (params != null) {

            Iterator<Map.Entry<String, Object>> iterator = params.entrySet()
                    .iterator();
            while (iterator.hasNext()) {

                Map.Entry<String, Object> pair = iterator.next();
                String key = pair.getKey();
                Object value = pair.getValue();

                // Builds a form-style body of key=value pairs joined by '&', using toString for
                // values and an empty value for null; {id=7, memo=null} gives id=7&memo=, nothing
                // is escaped, and a null map gives an empty body.
                sb.append(key)
                        .append('=');
                if (value != null) {
                    sb.append(value.toString());
                }
                if (iterator.hasNext()) {
                    sb.append('&');
                }

            }
        }
        return sb.toString();
    }

    /**
     * @param params
     * @return
     * @throws UnsupportedEncodingException
     */
    protected String generateMultipartBody(Map<String, Object> params) throws UnsupportedEncodingException {

        StringBuilder sb = new StringBuilder();

        if (params != null) {
            // Each entry becomes one text part in the map's iteration order, and the closing
            // boundary is added once after them; a null map gives an empty body, while an empty
            // map gives only the closing line.
            Set<Map.Entry<String, Object>> entry = params.entrySet();
            Iterator<Map.Entry<String, Object>> iter = entry.iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Object> elem = iter.next();
                sb.append(getFormFieldString(elem.getKey(), elem.getValue()));
            }
            // end
            sb.append(getMultipartEndString());
        }
        return sb.toString();
    }

    public String getCharset() {
        return mCharset;
    }

    /**
     * @param name
     * @param value
     * @return
     * @throws UnsupportedEncodingException
     */
    protected String getFormFieldString(String name, Object value) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        // One part is the boundary line, the Content-Disposition and Content-Type headers, a blank
        // line, then the value; with name id and value 7 it reads --boundary, Content-Disposition:
        // form-data; name="id", Content-Type: text/plain; charset=UTF-8, an empty line and 7, each
        // ending in CRLF.
        sb.append("--")
                .append(mBoundary)
                .append(LINE_FEED);
        sb.append("Content-Disposition: form-data; name=")
                .append("\"")
                .append(name)
                .append("\"")
                .append(LINE_FEED);
        sb.append("Content-Type: text/plain; charset=")
                .append(mCharset)
                .append(LINE_FEED);
        // This empty line separates the part headers from the value, as multipart requires.
        sb.append(LINE_FEED);
        sb.append((value != null ? value.toString() : ""))
                .append(LINE_FEED);
        return sb.toString();
    }

    /**
     * Multipart 방식에서 마지막에 붙어야 할 String 을 반환한다.
     *
     * @return
     */
    protected String getMultipartEndString() {
        StringBuilder sb = new StringBuilder();
        // The closing delimiter is the boundary with two extra dashes, telling the server no parts
        // follow.
        sb.append("--")
                .append(mBoundary)
                .append("--")
                .append(LINE_FEED);
        return sb.toString();
    }

    public Map<String, List<String>> getResponseHeaders() {
        // Returns the map from the last response, or null before any response; it is not cleared
        // between requests.
        return mResponseHeaders;
    }

    /**
     * connection timeout 값 반환.
     *
     * @return
     */
    public int getTimeoutConnection() {
        return mTimeoutConnection;
    }

    /**
     * read timeout 값 반환.
     *
     * @return
     */
    public int getTimeoutRead() {
        return mTimeoutRead;
    }

    /**
     * keep-alive 설정 여부.
     *
     * @return
     */
    public boolean isKeepAlive() {
        return mKeepAlive;
    }

    public boolean isMultipart() {
        return mIsMultipart;
    }

    public boolean isPostMethod() {
        return mIsPostMethod;
    }

    public boolean isUrlEncoding() {
        return mIsUrlEncoding;
    }

    /**
     * @param url
     * @return
     * @throws RequestException
     */
    public String request(Context ctx, String url) throws RequestException {
        // Delegates with no parameters.
        return request(ctx, url, null);
    }

    /**
     * URL 호출하여 결과 String 반환.
     *
     * @param url    URL.
     * @param params url 을 통해 요청할 파라미터들.
     * @return 결과 String.
     * @throws RequestException 네트워크 오류를 포함 한 통신 실패 시 발생.
     */
    public String request(Context ctx, String url, Map<String, Object> params) throws RequestException {

        InputStream is = null;
        ByteArrayOutputStream os = null;

        try {
            is = requestStream(ctx, url, params);
            // Read as String
            os = new ByteArrayOutputStream(BUFF_SIZE);

            byte[] buffer = new byte[BUFF_SIZE];

            int readBytes;
            // The whole body is collected in memory and decoded with mCharset, regardless of any
            // charset the response declares, so setCharset must match the server's encoding.
            while ((readBytes = is.read(buffer)) != -1) {
                os.write(buffer, 0, readBytes);
            }
            // close
            is.close();
            is = null;

            // return
            String result = new String(os.toByteArray(), mCharset);
            os.close();

            return result;

        } catch (RequestException re) {
            throw re;
        } catch (Throwable t) {
            throw new RequestException("Fail to get response string.", t);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ie) {
            }
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception ie) {
            }

            // Disconnect happens in finally so the connection is released on success and on every
            // failure.
            if (mConn != null) {
                mConn.disconnect();
                mConn = null;
            }
            mContext = null;
        }
    }

    /**
     * @param url
     * @return
     * @throws RequestException
     */
    @SuppressWarnings("rawtypes")
    public HashMap requestData(Context ctx, String url) throws RequestException {
        return requestData(ctx, url, null);
    }

    /**
     * URL 호출하여 결과 Map 으로 반환 / Server 에서 반환하는 값 중 Map 형태로 가공 가능한 값으로 만들도록 Server 단에서 설정
     * 필요하다.
     *
     * @param url    URL.
     * @param params url 을 통해 요청할 파라미터들.
     * @return 결과 Map.
     * @throws RequestException 네트워크 오류를 포함 한 통신 실패 시 발생.
     */
    @SuppressWarnings("rawtypes")
    public HashMap requestData(Context ctx, String url, Map<String, Object> params) throws RequestException {

        InputStream is = null;
        try {
            is = requestStream(ctx, url, params);
            // DataUtil.parseJSON reads the stream while the connection is still open; its failures
            // get the parse message, while request failures keep their own type.
            return DataUtil.parseJSON(is);

        } catch (RequestException re) {
            throw re;
        } catch (Throwable t) {
            throw new RequestException("Fail to parse response data.", t);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception ie) {
            }

            if (mConn != null) {
                mConn.disconnect();
                mConn = null;
            }
            mContext = null;
        }
    }

    /**
     * 인코딩 설정.
     *
     * @param charset 사용할 문자 인코딩.
     */
    public void setCharset(String charset) {
        // Affects how POST bodies are encoded, the multipart part headers, and how response and
        // error bodies are decoded.
        mCharset = charset;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.mKeepAlive = keepAlive;
    }

    /**
     * @param isMultipart
     */
    public void setMultipart(boolean isMultipart) {
        // Only matters for POST; GET requests ignore it.
        this.mIsMultipart = isMultipart;
    }

    /**
     * @param isSendPostMethod
     */
    public void setPostMethod(boolean isSendPostMethod) {
        // Switches requestStream between the GET path, which puts parameters in the URL, and the
        // POST path, which writes them as the body.
        this.mIsPostMethod = isSendPostMethod;
    }

    /**
     * connection timeout 설정.
     *
     * @param timeout timeout 시간 milli seconds 단위.
     */
    public void setTimeoutConnection(int timeout) {
        // Takes effect on the next request; per HttpURLConnection, 0 means no timeout.
        mTimeoutConnection = timeout;
    }

    /**
     * read timeout 설정.
     *
     * @param timeout timeout 시간 milli seconds 단위.
     */
    public void setTimeoutRead(int timeout) {
        mTimeoutRead = timeout;
    }

    public void setUrlEncoding(boolean isUrlEncoding) {
        // Applies only to GET URLs that contain a query part.
        this.mIsUrlEncoding = isUrlEncoding;
    }

}
