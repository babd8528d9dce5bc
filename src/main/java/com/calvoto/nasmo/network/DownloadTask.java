package com.calvoto.nasmo.network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class DownLoader extends AsyncTask<String, Integer, String> {

    private boolean cancelled = false;

    public void cancel(){
        cancelled = true;
    }


    @Override
    protected String doInBackground(String... params){

        String url = params[0];

        File file = new File(params[1], params[2]);
        int total = 0;
        if (url.startsWith("http")) {
            HttpURLConnection httpURLConnection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try{
                Log.e("test", "downloader - start download");
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                httpURLConnection.setConnectTimeout(120000);
                httpURLConnection.setUseCaches(false);

                if(httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    total = httpURLConnection.getContentLength();

                    if(file.exists() && file.length() == total){
                        Log.e("test", "already downloaded file : "+file.length()+" byte");
                    }else{
                        file.delete();
                        file.createNewFile();
                        fos = new FileOutputStream(file);
                        is = httpURLConnection.getInputStream();
                        byte[] buffer = new byte[1024];
                        int contentLength = httpURLConnection.getContentLength();
                        int len = 0;
                        int size = 0;
                        while ((len = is.read(buffer)) > 0) {
                            size += len;
                            if(cancelled || isInterrupted()) {
                                Log.w("test", "Cancel DownLoader.");
                                return null;
                            }

                            fos.write(buffer, 0, len);
                            publishProgress(size, contentLength);
                        }
                    }
                }
                httpURLConnection.disconnect();
            }catch(Exception e){
                // fall through so that an incomplete file is removed below
                e.printStackTrace();
            }finally{
                try{
                    if(fos != null)
                        fos.close();
                }catch(IOException ignore){}
                try{
                    if(is != null)
                        is.close();
                }catch(IOException ignore){}
            }
        } else {
            Log.e("test", "downloader - local file");
            try{
                Thread.sleep(1000);
            }catch(InterruptedException e){
                e.printStackTrace();
            }
            file = new File(url);
        }

        if (file.exists() && file.length() != 0 && file.length() == total)
            return file.getPath();
        else{
            file.delete();
            return null;
        }
    }

    abstract protected boolean isInterrupted();
}
