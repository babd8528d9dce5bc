/*
 * Builds Retrofit instances whose OkHttp client tags each request with device details and turns
 * failed calls into toasts. createRetrofit wraps createClient, which chains three interceptors in
 * order: a shared logging interceptor, the error interceptor, and an inner one that sets headers
 * and drops responses when the Activity is finishing. The error interceptor posts toasts to the
 * main looper through showToast, which reuses one static Toast and stays silent for a finishing
 * Activity. Any outcome other than a 2xx response reaches the caller as an IOException.
 */
package com.calvoto.gzcomponentmodule.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.calvoto.gzcomponentmodule.AppResources;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import url.UrlBuilder;
import device.DeviceInfo;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GzNetworkClient {
  private static final String userAgentHeader = "user-agent";
  private static HttpLoggingInterceptor loggingInterceptor;
  private static final String logTag = "GZNetwork";
  public static Toast toast;

  /**
   * Gives semicolon-separated key=value pairs with no trailing separator, e.g.
   * os=<os>;osVersion=<v>;deviceModel=<m>;deviceType=<t>;appVersion=<a>, sent as the user-agent
   * header.
   */
  public static String buildUserAgent(Context context) {

    return new StringBuffer()
        .append("os").append("=" + DeviceInfo.getOs() + ";")
        .append("osVersion").append("=" + DeviceInfo.getOsVersion() + ";")
        .append("deviceModel").append("=" + DeviceInfo.getDeviceModel() + ";")
        .append("deviceType").append("=" + DeviceInfo.getDeviceType(context) + ";")
        .append("appVersion").append("=" + DeviceInfo.getAppVersion(context))
        .toString();
  }

  /**
   * Same five values as buildUserAgent; LinkedHashMap keeps them in this insertion order when
   * iterated.
   */
  public static LinkedHashMap buildDeviceParams(Context context) {
    LinkedHashMap params = new LinkedHashMap();
    params.put("os", DeviceInfo.getOs());
    params.put("osVersion", DeviceInfo.getOsVersion());
    params.put("deviceModel", DeviceInfo.getDeviceModel());
    params.put("deviceType", DeviceInfo.getDeviceType(context));
    params.put("appVersion", DeviceInfo.getAppVersion(context));
    return params;
  }

  private static OkHttpClient createClient(final Context context) {
    OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();

    // Interceptors run in the order added, so the error interceptor wraps the header interceptor
    // and catches the IOException it throws.
    okBuilder.addInterceptor(getLoggingInterceptor());

    okBuilder.addInterceptor(createErrorInterceptor(context));

    // Add Headers
    okBuilder.addInterceptor(new Interceptor() {
      @Override
      public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // header replaces any content-type, while addHeader appends, so a user-agent already on
        // the request is kept beside this one.
        Request.Builder requestBuilder = request.newBuilder()
            .header("content-type", "application/json")
            .addHeader(userAgentHeader, buildUserAgent(context))
            .method(request.method(), request.body());

        request = requestBuilder.build();
        Response response = chain.proceed(request);
        // If the Activity finished during the call, the response is closed and discarded; the
        // error interceptor catches the IOException, and showToast's same check suppresses its
        // toast.
        if(!isContextAlive(context)) {
          response.close();
          throw new IOException();
        }

        return response;
      }
    });

    return okBuilder.build();
  }

  /**
   * Lazily creates one interceptor shared by every client built here; level NONE logs nothing.
   */
  private static HttpLoggingInterceptor getLoggingInterceptor() {
    if(loggingInterceptor == null) {
      loggingInterceptor = new HttpLoggingInterceptor();
      loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
    }
    return loggingInterceptor;
  }

  /**
   * Each call builds a new OkHttpClient bound to this context for the liveness and toast checks.
   */
  public static Retrofit createRetrofit(Context context, String baseUrl) {
    return new Retrofit.Builder()
        .baseUrl(UrlBuilder.build(baseUrl))
        .addConverterFactory(GsonConverterFactory.create())
        .client(createClient(context))
        .build();
  }

  public static Interceptor createErrorInterceptor(final Context context) {
    return new Interceptor() {
      @Override
      public Response intercept(Chain chain) throws IOException {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        try {
          Request request = chain.request();

          Response response = chain.proceed(request);

          if (response.isSuccessful()) {
            return response;
          }

          // Classifies by the status code's first digit: 404 and 503 both show the same message,
          // while a 3xx code matches neither branch and fails without a toast.
          if (String.valueOf(response.code()).startsWith("4")) {
            // Interceptors may run on a background thread, so toasts are posted to the main
            // looper.
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                showToast(context, context.getString(AppResources.StringRes.response_error_message));
              }
            });
          } else if (String.valueOf(response.code()).startsWith("5")) {
            mainHandler.post(new Runnable() {
              @Override
              public void run() {
                showToast(context, context.getString(AppResources.StringRes.response_error_message));
              }
            });
          }
        } catch (Exception e) {
          // The nested try keeps a failing connectivity lookup from replacing the IOException
          // thrown below.
          try {
            if (isNetworkAvailable(context) == false) {
              mainHandler.post(new Runnable() {
                @Override
                public void run() {
                  showToast(context, context.getString(AppResources.StringRes.network_unavailable_message));
                }
              });
            } else {
              mainHandler.post(new Runnable() {
                @Override
                public void run() {
                  showToast(context, context.getString(AppResources.StringRes.request_failed_message));
                }
              });
            }
          } catch (Exception e1) {
            e1.printStackTrace();
          }
        }
        // Reached for every non-2xx response and every caught exception, so callers always get a
        // message-less IOException.
        throw new IOException();
      }
    };
  }

  /**
   * Any non-null active network info counts as available; its connected state is not checked.
   */
  public static boolean isNetworkAvailable(Context context) throws Exception {
    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

    return cm.getActiveNetworkInfo() != null;
  }

  public static boolean isContextAlive(Context context) {
    if (context instanceof Activity) {
      Activity activity = (Activity) context;
      return !activity.isFinishing();
    }
    // 액티비티가 아닌경우에는 무한정 true 처리
    return true;
  }

  public static void showToast(Context context, String message) {
    if (isContextAlive(context)) {
      // The first call fixes the Toast's context; later calls only swap the text, so one toast is
      // updated instead of several stacking.
      if(toast == null) {
        toast = toast.makeText(context, message, Toast.LENGTH_SHORT);
      } else {
        toast.setText(message);
      }
      toast.show();
    }
  }
}
