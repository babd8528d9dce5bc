/*
 * Builds Retrofit instances that parse JSON with Gson over OkHttp clients assembled here, and
 * shows toasts for network failures. Each getBuilder method picks a base URL, either from
 * Auth.getApiServerUrl or from the caller, plus one of three client factories. Every client runs
 * the same logging and status-check interceptors ahead of a header interceptor. The status check
 * turns any non-2xx response or failed call into an IOException and posts a toast on the main
 * thread through the one shared GZNetWorkToast.
 */
package com.calvoto.gzauthlib;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GZAuthNetwork {
    private static final String TAG = "GZAuthNetwork";
    private static final String USER_AGENT = "user-agent";
    /**
     * Read inside the header interceptors at send time, so a value later set through
     * setCustomUserAgent also applies to clients that were built earlier.
     */
    public static String userAgentString = "";
    private static HttpLoggingInterceptor loggingInterceptor;
    /**
     * Single toast reused by showToast, so a new error message replaces the one on screen instead
     * of queueing another toast; it is created with the context passed on the first call.
     */
    public static Toast GZNetWorkToast;

    /**
     * Each call builds a new Retrofit and a new OkHttpClient, so instances from different calls
     * share no connection pool.
     */
    public static Retrofit getBuilder(Context context, int version, boolean isLive) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Auth.getApiServerUrl(version, isLive))
                .addConverterFactory(GsonConverterFactory.create())
                .client(getClient(context))
                .build();

        return retrofit;
    }

    /**
     * Same client as getBuilder, but with a caller-given base URL; Retrofit rejects a base URL
     * that does not end with a slash.
     */
    public static Retrofit getBuilderChangeBaseUrl(Context context, String baseurl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getClient(context))
                .build();

        return retrofit;
    }

    /**
     * Uses getSSLClient, whose interceptors match getClient's; only the base URL comes from the
     * caller.
     */
    public static Retrofit getBuilderChangeBaseUrlWithSSL(Context context, String baseurl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getSSLClient(context))
                .build();

        return retrofit;
    }

    /**
     * Same URL source and same client as getBuilder.
     */
    public static Retrofit getBuilderMobildApi(Context context, int version, boolean isLive) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Auth.getApiServerUrl(version, isLive))
                .addConverterFactory(GsonConverterFactory.create())
                .client(getClient(context))
                .build();

        return retrofit;
    }

    /**
     * Always passes true for isLive to Auth.getApiServerUrl; the caller supplies only the version.
     */
    public static Retrofit getBuilderWithSSL(Context context, int version) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Auth.getApiServerUrl(version, true))
                .addConverterFactory(GsonConverterFactory.create())
                .client(getSSLClient(context))
                .build();

        return retrofit;
    }

    /**
     * Pairs the server URL from Auth.getApiServerUrl with getClientWithSession, which adds the
     * session and app headers.
     */
    public static Retrofit getBuilderWithSession(Context context, int serverType, boolean isLive) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Auth.getApiServerUrl(serverType, isLive))
                .addConverterFactory(GsonConverterFactory.create())
                .client(getClientWithSession(context))
                .build();

        return retrofit;
    }

    /**
     * Uses getClientWithSession, the same client as getBuilderWithSession, with a caller-given
     * base URL.
     */
    public static Retrofit getBuilderWithSessionWithSSL(Context context, String baseurl) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseurl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(getClientWithSession(context))
                .build();

        return retrofit;
    }

    private static OkHttpClient getClient(Context context) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they were added. Logging and the
        // status check therefore wrap the header interceptor and see the request before the
        // headers below are set.
        httpClient.addInterceptor(getLoggingInterceptor());
        httpClient.addInterceptor(getStatusCodeSuccessfulIntercepter(context));

        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // header replaces any existing content-type, while addHeader appends a user-agent
                // value beside any the request already has. The method and body are carried over
                // unchanged.
                Request.Builder requestBuilder = original.newBuilder()
                        .header("content-type", "application/x-www-form-urlencoded")
                        .addHeader(USER_AGENT, userAgentString)
                        .method(original.method(), original.body());

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        OkHttpClient client = httpClient.build();
        return client;
    }

    private static OkHttpClient getClientWithSession(Context context) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(getLoggingInterceptor());
        httpClient.addInterceptor(getStatusCodeSuccessfulIntercepter(context));

        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                // Auth.getGZSessionID is called for each request, so every request carries the
                // session ID stored at send time rather than the one present when the client was
                // built.
                Request.Builder requestBuilder = original.newBuilder()
                        .header("GZ_SESSION_ID", Auth.getGZSessionID(context))
                        .addHeader("content-type", "application/x-www-form-urlencoded")
                        .addHeader("appId", "dotcom")
                        .addHeader("appVersion", UtilVersion.getVersionName(context))
                        .addHeader("osName", "android")
                        .addHeader("osVersion", Build.VERSION.RELEASE)
                        .addHeader(USER_AGENT, userAgentString)
                        .method(original.method(), original.body());


                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        OkHttpClient client = httpClient.build();
        return client;
    }

    private static HttpLoggingInterceptor getLoggingInterceptor() {
        // Created lazily once and shared by every client built here. Level NONE means it logs
        // nothing, so raise the level here to see traffic.
        if (loggingInterceptor == null) {
            loggingInterceptor = new HttpLoggingInterceptor();
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
        return loggingInterceptor;
    }


    /**
     * Same interceptor chain as getClient. No trust manager or socket factory is set here, so
     * OkHttp's default TLS handling applies.
     */
    private static OkHttpClient getSSLClient(Context context) {
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.addInterceptor(getLoggingInterceptor());
        httpClient.addInterceptor(getStatusCodeSuccessfulIntercepter(context));

        httpClient.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request original = chain.request();
                Request.Builder requestBuilder = original.newBuilder()
                        .header("content-type", "application/x-www-form-urlencoded")
                        .addHeader(USER_AGENT, userAgentString)
                        .method(original.method(), original.body());

                Request request = requestBuilder.build();
                return chain.proceed(request);
            }
        });

        return httpClient.build();
    }

    public static Interceptor getStatusCodeSuccessfulIntercepter(Context appContext) {
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The interceptor runs on whichever thread executes the call; the main-looper
                // Handler moves the toasts onto the main thread.
                Handler handler = new Handler(Looper.getMainLooper());
                try {
                    Request request = chain.request();

                    Response response = chain.proceed(request);
                    // A 2xx response is the only path that returns normally.
                    if (response.isSuccessful()) {
                        return response;
                    } else if (String.valueOf(response.code()).startsWith("4")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(appContext, appContext.getString(R.string.no_response_from_server));
                            }
                        });

                    } else if (String.valueOf(response.code()).startsWith("5")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showToast(appContext, appContext.getString(R.string.no_response_from_server));
                            }
                        });
                    }
                } catch (Exception ex) {
                    // Reached when chain.proceed or a later interceptor throws. The toast tells no
                    // active network apart from a server that cannot be reached, and the inner try
                    // keeps a failing connectivity check from escaping.
                    try {
                        if (!GZAuthNetwork.haveNetworkConnection(appContext)) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(appContext, appContext.getString(R.string.please_try_after_connecting_to_the_network));
                                }
                            });
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(appContext, appContext.getString(R.string.communication_with_the_server_is_not_smooth));
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Every unsuccessful response or failed call ends in an IOException
                throw new IOException();
            }
        };
    }

    /**
     * True whenever an active network exists, with no check of its connected state;
     * getActiveNetworkInfo returns null when there is none.
     */
    public static boolean haveNetworkConnection(Context context) throws Exception {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        if (netInfo != null)
            return true;
        else
            return false;
    }

    public static void setCustomUserAgent(String userAgent) {
        userAgentString = userAgent;
    }

    /**
     * X509TrustManager whose client and server checks both go through defaultTrustManager, so a
     * chain passes only when the platform manager accepts it.
     */
    static class TrustAllTrustManager implements X509TrustManager {
        // Checks are delegated to the platform's default trust manager
        private static X509TrustManager defaultTrustManager() throws CertificateException {
            try {
                // A factory initialised with a null KeyStore uses the system trust store. It is
                // rebuilt on every check, and the first X509TrustManager it offers is used.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Provider failures are rethrown as CertificateException, so callers of the checks
                // see a rejection rather than some other exception type.
                throw new CertificateException(e);
            }
            // Reached only when the factory offers no X509TrustManager, and that also rejects the
            // chain.
            throw new CertificateException("No default X509TrustManager");
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            defaultTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }
    }

    /**
     * Toast needs a thread with a Looper, which is why the interceptor posts this through the
     * main-thread Handler.
     */
    public static void showToast(Context context, String message) {
        if (GZNetWorkToast == null)
            GZNetWorkToast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        else
            GZNetWorkToast.setText(message);

        GZNetWorkToast.show();
    }
}
