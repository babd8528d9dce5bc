/*
 * An AsyncTask that either fetches a remote file or locates a local one. It then accepts the file
 * only when its length matches the expected length. Progress goes out through publishProgress as
 * (bytes so far, content length). Subclasses take the result through AsyncTask's callbacks and can
 * override shouldCancel and isDefaultEnabled.
 */
package com.calvoto.nasmo.network;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads params[0] into the folder params[1] under the name params[2] and returns the saved
 * path, or null. A path that is not an http URL is a local file and is returned as it is.
 * downloadState tells why a download gave null: 1 when the folder has less free space than the
 * file needs, 2 when it failed.
 */
public abstract class DownloadTask extends AsyncTask<String, Integer, String> {

    /**
     * Set by cancel() and checked once per block read, so a read that is blocked finishes before
     * the stop is seen.
     */
    private boolean cancelled = false;

    /**
     * Stays 0 on success. When the result is null, subclasses read it to tell a lack of space (1)
     * from a failure (2).
     */
    protected int downloadState = 0;

    /**
     * Takes no argument, so it is separate from AsyncTask's cancel(boolean). It only raises the
     * flag.
     */
    public void cancel(){
        cancelled = true;
    }


    @Override
    protected String doInBackground(String... params){

        String url = params[0];

        File file = new File(params[1], params[2]);
        // The expected length in bytes. getContentLength gives -1 when the server sends no length.
        int total = 0;
        // Any URL starting with "http", https included, is fetched.
        if (url.startsWith("http")) {
            HttpURLConnection httpURLConnection = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try{
                Log.e("test", "downloader - start download");
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                // The connect timeout is 2 minutes.
                httpURLConnection.setConnectTimeout(120000);
                httpURLConnection.setUseCaches(false);

                if(httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK){
                    total = httpURLConnection.getContentLength();

                    // Example: the server reports 5000 bytes and a 5000-byte file is already
                    // there, so nothing is fetched and the final check returns its path. An
                    // unknown length (-1) never matches, so the file is fetched again.
                    if(isDefaultEnabled() && file.exists() && file.length() == total){
                        Log.e("test", "already downloaded file : "+file.length()+" byte");
                    }else if(file.getParentFile().getUsableSpace() < total){
                        downloadState = 1;
                        return null;
                    }else{
                        // The old file is cleared so the new bytes are written from an empty file.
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
                            if(cancelled || shouldCancel()) {
                                Log.w("test", "Cancel DownLoader.");
                                return null;
                            }

                            fos.write(buffer, 0, len);
                            // Progress is cumulative: after three full 1024-byte blocks of a
                            // 5000-byte file it publishes (3072, 5000).
                            publishProgress(size, contentLength);
                        }
                        // When the server gave no length, the bytes written become the expected
                        // length so the final check can pass.
                        if (total < 0)
                            total = size;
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
            // A local path stands in for the folder and name in params[1] and params[2], and its
            // own length is taken as the expected length.
            file = new File(url);
            total = (int) file.length();
        }

        // Example: an expected 5000 bytes but 4096 on disk means the file is deleted and state is
        // set to 2. A non-OK response leaves total at 0, which also ends here.
        if (file.exists() && file.length() != 0 && file.length() == total)
            return file.getPath();
        else{
            file.delete();
            downloadState = 2;
            return null;
        }
    }

    /**
     * Checked for each block read; true stops the download.
     */
    protected boolean shouldCancel() {
        return false;
    }

    /**
     * True lets a file already downloaded in full under the same name stand in for the download.
     */
    protected boolean isDefaultEnabled() {
        return true;
    }
}
