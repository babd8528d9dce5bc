package com.calvoto.globalgs.ultron.plugin;

import android.net.Uri;

import com.calvoto.globalgs.ultron.data.NasmoUploadInfo;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.util.concurrent.CountDownLatch;

public class UploadNasmo extends AbsPlugIn {

    NasmoUploadInfo uploadInfo;
    String uploadUrl;
    String nFileName;
    String tFileName;

    PluginResult result = null; //반환되어야 할 응답값
    CountDownLatch cdl = null;

    public UploadNasmo(UltronWebView webView, Uri uri) {
        super(webView, uri);

        result = new PluginResult();
        cdl = new CountDownLatch(1);

        //URL 인자값들을 각 변수에 맞게 대입
        uploadUrl = uri.getQueryParameter("uploadUrl");
        nFileName = uri.getQueryParameter("nFileName");
        tFileName = uri.getQueryParameter("tFileName");
        uploadInfo = new NasmoUploadInfo();
        uploadInfo.uploadUrl = uploadUrl;
        uploadInfo.nFileName = nFileName;
        uploadInfo.tFileName = tFileName;
    }



    @Override
    protected PluginResult doInBackground(Void... voids) {
        if(uploadInfo.uploadUrl ==null || uploadInfo.uploadUrl.length()<=0){
        }
        try {
            cdl.await();
        } catch (InterruptedException e) {
        }

        result.callback = getCallbackMethod();
        result.resultValue = uploadInfo.result;

        return result;
    }
}
