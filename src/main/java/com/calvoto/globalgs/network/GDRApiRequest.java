/*
 * Builds the Retrofit client for the app's API. Each Builder call makes a new Retrofit on
 * GDRURL.BASE with a Gson converter and a fresh OkHttpClient. That client uses 30-second connect,
 * read and write timeouts and chains three interceptors: the logging interceptor, the auth
 * library's status-code interceptor, and one that adds the session, content-type and user-agent
 * headers. The last one also aborts the call once the calling Activity is finishing. The class
 * also builds the user-agent string and a QR code URL from the stored session ID.
 */
package com.calvoto.globalgs.network;

import android.app.Activity;
import android.content.Context;

import com.calvoto.globalgs.Util.DeviceUtil;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.gzauthlib.Auth;
import com.calvoto.gzauthlib.GZAuthNetwork;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.Retrofit;

public class GDRApiRequest {

    private static String TAG = GDRApiRequest.class.getSimpleName();
    private static final String USER_AGENT = "user-agent";
    private static HttpLoggingInterceptor loggingInterceptor = null;


    public static Retrofit Builder(final Context context){
        return new Retrofit.Builder()
                .baseUrl(GDRURL.BASE)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getClient(context))
                .build();
    }

    /**
     * Produces semicolon-separated key=value pairs with no trailing semicolon, e.g.
     * os=A;osVersion=B;deviceModel=C;deviceType=D;appVersion=E for device values A to E.
     */
    public static String customUserAgentString(Context context){
        StringBuffer stringBuffer = new StringBuffer();
        return stringBuffer.append("os").append("=" + DeviceUtil.getOS() + ";")
                .append("osVersion").append("=" + DeviceUtil.getOSVersion() + ";")
                .append("deviceModel").append("=" + DeviceUtil.getModel() + ";")
                .append("deviceType").append("=" + DeviceUtil.getDeviceType(context) + ";")
                .append("appVersion").append("=" + DeviceUtil.getVersionName(context)).toString();
    }

    private static OkHttpClient getClient(final Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.addInterceptor(getLoggingInterceptor());
        builder.addInterceptor(GZAuthNetwork.getStatusCodeSuccessfulIntercepter(context));

        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request newRequest = null;
                // With a session ID, the GZ_SESSION_ID header is set, and header replaces any
                // existing value. content-type and user-agent use addHeader, which appends a
                // further value rather than replacing one.
                if (Auth.getGZSessionID(context) != null) {
                    newRequest = request.newBuilder()
                            .header("GZ_SESSION_ID", Auth.getGZSessionID(context))
                            .addHeader("content-type", "application/json")
                            .addHeader(USER_AGENT, customUserAgentString(context))
                            .method(request.method(), request.body())
                            .build();

                } else {
                    newRequest = request.newBuilder()
                            .header("content-type", "application/json")
                            .addHeader(USER_AGENT, customUserAgentString(context))
                            .method(request.method(), request.body())
                            .build();
                }
                okhttp3.Response response = chain.proceed(newRequest);
                // This check runs after the response arrives. If the Context is a finishing
                // Activity, the body is closed to release the connection, and an IOException makes
                // the call fail instead of delivering a result.
                if (!isActivityAliveState(context)) {
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                    throw new IOException();
                }
                if (response != null) {
                    if (response.body() == null) {
                        return null;
                    }
                } else {
                    return null;
                }
                return response;
            }
        });
        OkHttpClient client = builder.build();
        return client;
    }

    // Creates the shared logger once, with logging turned off.
    private static HttpLoggingInterceptor getLoggingInterceptor() {
        if (loggingInterceptor == null) {
            loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        return loggingInterceptor;
    }

    /**
     * Only an Activity can report that it is not alive; any other Context, such as an Application,
     * counts as alive.
     */
    public static boolean isActivityAliveState(Context context) {
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            return !act.isFinishing();
        } else {
            return true;
        }
    }

    /**
     * Appends straight onto GDRURL.QR_CODE with no separator. With width 300 and height 300 the
     * result is QR_CODE followed by GZ_SESSION_ID=<id>&width=300&height=300, and a null session ID
     * is appended as the text null.
     */
    public static String loadQrCode(Context context, int width, int height) {
        StringBuffer stringBuffer = new StringBuffer();
        return stringBuffer.append(GDRURL.QR_CODE).append("GZ_SESSION_ID=").append(Auth.getGZSessionID(context)).append("&width=").append(width).append("&height=").append(height).toString();
    }
}
