/*
 * Uploads the player's current clip and a PNG of its first frame to a URL given by the page,
 * blocking the background thread until the server answers. The constructor copies the uploadUrl,
 * nFileName and tFileName query parameters into a NasmoUploadInfo and looks up the nasmo fragment.
 * doInBackground runs the upload, waits on a one-count latch and returns the server's response
 * text, or null if there was none, to the page's callback. onPostExecute then empties the temp
 * directory, which removes the thumbnail.
 */
package com.calvoto.globalgs.ultron.plugin;

import android.graphics.Bitmap;
import android.net.Uri;

import com.calvoto.globalgs.lesson.nasmo.CustomNasmoFragment;
import com.calvoto.globalgs.ultron.constants.TempFilePath;
import com.calvoto.globalgs.ultron.data.NasmoUploadInfo;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.CountDownLatch;

public class UploadNasmo extends AbsPlugIn {

    NasmoUploadInfo uploadInfo;
    String uploadUrl;
    String nFileName;
    String tFileName;

    PluginResult result = null; //반환되어야 할 응답값
    CountDownLatch cdl = null;
    CustomNasmoFragment nasmoFragment;

    public UploadNasmo(UltronWebView webView, Uri uri) {
        super(webView, uri);

        result = new PluginResult();
        // Each path counts the latch down once: skipped upload, success, failure or exception.
        // That single count is what releases the await in doInBackground.
        cdl = new CountDownLatch(1);

        //URL 인자값들을 각 변수에 맞게 대입
        uploadUrl = uri.getQueryParameter("uploadUrl");
        nFileName = uri.getQueryParameter("nFileName");
        tFileName = uri.getQueryParameter("tFileName");
        uploadInfo = new NasmoUploadInfo();
        uploadInfo.uploadUrl = uploadUrl;
        uploadInfo.nFileName = nFileName;
        uploadInfo.tFileName = tFileName;

        nasmoFragment = (CustomNasmoFragment) webView.getWebActivityDelegate().getActivity().getFragmentManager().findFragmentByTag(CustomNasmoFragment.Companion.getTag());
    }

    /**
     * Posts the player's clip under nFileName and its first frame (PNG) under tFileName; the
     * server's answer becomes the result, and the wait ends either way.
     */
    private void upload() {
        try {
            RequestParams params = new RequestParams();
            params.put(nFileName, new File(nasmoFragment.getVideoInfo().getVideoPath()), "application/octet-stream");
            // The millisecond timestamp keeps repeated uploads from reusing a file name in the
            // temp directory.
            File thumbnail = new File(TempFilePath.getTempFilePath(getContext()) + "NASMO_" + System.currentTimeMillis() + ".png");
            Bitmap frame = nasmoFragment.getNasmoSurfaceView().getFrameBitmap(0);
            FileOutputStream out = new FileOutputStream(thumbnail);
            frame.compress(Bitmap.CompressFormat.PNG, 0, out);
            out.close();
            params.put(tFileName, thumbnail, "application/octet-stream");
            // SyncHttpClient runs the request and its handler on the calling thread, so the
            // handler fires before post returns.
            new SyncHttpClient().post(getContext(), uploadUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    uploadInfo.result = responseString;
                    cdl.countDown();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failed request leaves uploadInfo.result null, and the page receives null
                    // as the result value.
                    cdl.countDown();
                }
            });
        } catch (Exception e) {
            cdl.countDown();
        }
    }



    @Override
    protected PluginResult doInBackground(Void... voids) {
        // With no URL, nothing is sent and the callback gets a null result.
        if(uploadInfo.uploadUrl ==null || uploadInfo.uploadUrl.length()<=0){
            cdl.countDown();
        } else {
            upload();
        }
        try {
            cdl.await();
        } catch (InterruptedException e) {
        }

        result.callback = getCallbackMethod();
        result.resultValue = uploadInfo.result;

        return result;
    }

    @Override
    protected void onPostExecute(PluginResult result) {
        super.onPostExecute(result);
        TempFilePath.clearFileInTempPath(getContext());
    }
}
