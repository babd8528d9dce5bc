/*
 * Decides at launch whether the web package stored on the device needs an update. doRun reads the
 * version from a package-info JSON file on disk; if none can be read, it runs defaultPackageInit
 * first. It then fetches the same file from the server and calls packageUpdateCheck unless both
 * versions are known and equal. Both revisions live in static fields shared by every instance.
 */
package com.calvoto.globalgs.ultron;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GDRWebPackageManager extends WebPackageManager {

    public static final String TAG = "GDRWebPackageManager";

    private static String localRevision;
    private static String remoteRevision;

    public GDRWebPackageManager(Context context) {
        super(context);
    }

    /**
     * The path is the package www directory joined with the PACKAGE_INFO_PATH meta-data value. A
     * missing file, invalid JSON, a missing version key or any other exception yields null.
     */
    private String getLocalRevision() {
        String strResult = null;
        try {
            File fPackaging = new File(getPackageWWW(ctx) + "/" + ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("PACKAGE_INFO_PATH"));
            if (fPackaging.exists()) {
                FileInputStream fis = new FileInputStream(fPackaging);
                byte[] data = new byte[fis.available()];
                fis.read(data);
                fis.close();
                String str = new String(data, "UTF-8");
                try {
                    JSONObject obj = new JSONObject(str);
                    strResult = obj.getString("version");
                } catch (JSONException e) {
                }
            }
            return strResult;
        } catch (Exception e) {
            return strResult;
        }
    }

    private String getRemoteRevision() {
        getPackageTargetMode(ctx);
        // SyncHttpClient runs the request and its callbacks on the calling thread, so
        // remoteRevision is already set when get returns.
        AsyncHttpClient client = new SyncHttpClient();
        RequestParams params = new RequestParams();
        try {
            Bundle metaData = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // cache-busting random query so the package info is always fetched fresh
            String api_url = String.format("%s/%s?%s", GDRURL.BASE, metaData.getString("PACKAGE_INFO_PATH"), UUID.randomUUID().toString());
            // User Agent
            String platfromString = "com.example.ggdr.chinese";
            String VERSION_STRING = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;

            // With version name 1.2.0 the agent reads {UltronPlatform, AsyncHttpClient, android,
            // com.example.ggdr.chinese, 1.2.0}.
            client.setUserAgent(String.format("{UltronPlatform, AsyncHttpClient, android, %s, %s}", platfromString, VERSION_STRING ));

            client.get(api_url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final String response) {

                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A body that is not JSON or has no version key stores null, which doRun
                        // treats as a mismatch.
                        remoteRevision = jsonObject.getString("version");
                    } catch (Exception e) {
                        remoteRevision = null;
                    }

                }


                // A failed request leaves remoteRevision as it was before this call.
                @Override
                public void onFailure(final int statusCode, final Header[] headers, final String errorResponse, final Throwable throwable) {

                }

            });
        } catch (Exception e) {
            // Missing meta-data or package info lands here; no request is made and the previous
            // remoteRevision is returned.
            Log.e(TAG, "AndroidManifest의 application에 GCCDB_API_URL이 meta-data로 설정되어있지 않습니다.");
        }
        return remoteRevision;
    }

    @Override
    public void doRun() {

        localRevision = getLocalRevision();

        // With no readable local version, defaultPackageInit runs and the file is read again.
        if(localRevision == null){
            defaultPackageInit();
            localRevision = getLocalRevision();
        }
        remoteRevision = getRemoteRevision();
        Log.v(TAG, "package rev : "+ localRevision + " / " + remoteRevision);
        
        // For example, local 12 and remote 12 skip the update, while local 12 with remote 13, or
        // either side null, runs packageUpdateCheck.
        if (remoteRevision != null && localRevision != null &&
                localRevision.equals(remoteRevision)) {
        }else {
            Log.v(TAG, "update new package ...");
            packageUpdateCheck();
        }
    }
}
