/*
 * Lets a web page pick a file through the system picker and upload it as a multipart/form-data
 * POST. The constructor reads uploadUrl, acceptType and progressCallback from the plugin URI, then
 * shows a FileChooserFragment. The fragment's callback stores the picked Uri and releases a
 * one-count latch. doInBackground waits on that latch, then streams the file in 4 KB chunks and
 * publishes progress strings, which onProgressUpdate posts to the page's progress callback. The
 * plugin result carries either the server's response body or, on an I/O failure, the error
 * callback with the exception message.
 */
package com.calvoto.globalgs.ultron.plugin;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.webkit.ValueCallback;

import com.calvoto.globalgs.R;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.CountDownLatch;

public class OpenFileChooser extends AbsPlugIn {

    /**
     * Starts with the page's normal callback and no value set here, so a cancelled pick returns it
     * as is.
     */
    PluginResult result = null;
    long totalSize = 0;
    String acceptType;

    /**
     * Counted down exactly once by the picker callback, whether or not a file was chosen, which
     * lets doInBackground wait for the user.
     */
    CountDownLatch cdl;

    String uploadUrl;
    /**
     * Stays null when the picker is cancelled or returns no data string, and the upload is then
     * skipped.
     */
    Uri selectedItem;
    
    String progressCallback;

    public OpenFileChooser (UltronWebView webView, Uri uri) {
        super (webView, uri);

        result = new PluginResult();
        result.callback=getCallbackMethod();
        cdl = new CountDownLatch(1);

        uploadUrl = uri.getQueryParameter("uploadUrl");
        acceptType = uri.getQueryParameter("acceptType");
        
        progressCallback = uri.getQueryParameter("progressCallback");

        FileChooserFragment fragment = new FileChooserFragment();
        // The picker opens from the constructor, before doInBackground starts waiting.
        fragment.show(webView.getWebActivityDelegate().getActivity().getSupportFragmentManager(), "openFileChooser", acceptType, new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                if(value!=null)
                    selectedItem = (Uri)value;
                cdl.countDown();
            }
        });
    }

    @Override
    protected PluginResult doInBackground(Void... params) {

        try {
            // An interrupt falls through, and the upload then runs only if a Uri was already
            // stored.
            cdl.await();
        } catch (InterruptedException e) {
        }

        if(selectedItem!=null) {
            // The first row of the query supplies the display name and the last-modified value. If
            // reading either column throws, its default text is kept.
            Cursor c = getContext().getContentResolver().query(selectedItem, null, null, null, null);
            c.moveToNext();
            String default_display_name = "default_display_name";
            try {
                default_display_name = c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            } catch (Exception e) {

            }

            String default_lastModify_date = "default_lastModify_date";
            try {
                default_lastModify_date = c.getString(c.getColumnIndex(DocumentsContract.Document.COLUMN_LAST_MODIFIED));
            } catch (Exception e) {
            }

            try {
                URL url = new URL(uploadUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                String boundary = "SpecificString";
                // Chunked streaming sends the body in 4096-byte pieces, so the total length need
                // not be known up front.
                connection.setChunkedStreamingMode(STREAMING_CHUNKED_SIZE);
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                connection.setDoOutput(true);
                DataOutputStream output = new DataOutputStream(connection.getOutputStream());

                // The part starts with CRLF, the boundary and its headers. The form field name
                // takes the last-modified value, and the filename is the URL-encoded display name.
                output.writeBytes("\r\n--" + boundary + "\r\n");
                output.writeBytes("Content-Disposition: form-data; name=\"" + default_lastModify_date + "\"; filename=\"" + URLEncoder.encode(default_display_name) + "\"\r\n");
                output.writeBytes("Content-Type: application/octet-stream"+ "\r\n\r\n");

                final InputStream input = getContext().getContentResolver().openInputStream(selectedItem);

                // available() is read once and used only as totalSize in the progress messages.
                long size = input.available();
                long writeSize = 0;

                byte[] buffer = new byte[STREAMING_CHUNKED_SIZE];
                while (true){
                    int readSize = input.read(buffer);
                    // read returns -1 at end of stream, and a 0 also ends the loop.
                    if (readSize<=0){
                        break;
                    }
                    writeSize += readSize;
                    output.write(buffer,0,readSize);
                    
                    // If available() reports 10000 and each read fills the buffer, the messages
                    // report writeSize 4096, 8192 and 10000, each with totalSize 10000.
                    publishProgress(String.format("{'totalSize':%d,'writeSize':%d}", size, writeSize));
                }

                input.close();
                // The closing boundary ends the multipart body, and flush pushes the last chunk
                // out before the response is read.
                output.writeBytes("\r\n--" + boundary + "--" + "\r\n");
                output.flush();

                // The response lines are joined without their line breaks to form resultValue.
                BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
                String inputLine;
                StringBuffer response = new StringBuffer();
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
                result.resultValue = response.toString();
                Log.i("Lifeclue", result.resultValue);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // getInputStream throws an IOException on an HTTP error status, so server errors
                // also reach the error callback.
                result.callback = getErrorCallbackMethod();
                result.resultValue = e.getMessage();
            }
        }

        return result;
    }

    /**
     * Used both as the chunk length for streaming and as the size of the copy buffer.
     */
    private static final int STREAMING_CHUNKED_SIZE = 1024*4;


    @Override
    protected void onProgressUpdate(final String values[]) {
        super.onProgressUpdate(values);

        // Without a progress callback name in the URI, updates are dropped.
        if (progressCallback==null){
            return;
        }

        try {
            // Posting to the web view runs the page call on the view's thread. values[0] is the
            // progress string from doInBackground, and any exception from posting is ignored.
            getWebView().post(new Runnable() {
                @Override
                public void run() {
                    getWebView().onPlugInCallback(progressCallback, values[0]);
                }
            });
        } catch (Exception e){

        }
    }

    interface ProgressListener {
        public void onProgress(long bytesRead);
    }

    /**
     * Delegates every call to the wrapped stream. The two array reads also report the running byte
     * total to the listener; the single-byte read does not.
     */
    static class ProgressInputStream extends InputStream {
        static String className = ProgressInputStream.class.getName();
        InputStream inputStream;
        ProgressListener progressListener;
        long bytesRead;
        public ProgressInputStream(InputStream inputStream,
                                   ProgressListener progressListener) throws IOException {
            bytesRead = 0;
            this.inputStream =inputStream;
            this.progressListener =progressListener;
        }

        /* (non-Javadoc)
         * @see java.io.InputStream#available()
         */
        @Override
        public int available() throws IOException {
            return this.inputStream.available();
        }

        /* (non-Javadoc)
         * @see java.io.InputStream#close()
         */
        @Override
        public void close() throws IOException {
            this.inputStream.close();
        }

        /* (non-Javadoc)
         * @see java.io.InputStream#mark(int)
         */
        @Override
        public void mark(int readLimit) {
            this.inputStream.mark(readLimit);
        }

        /* (non-Javadoc)
         * @see java.io.InputStream#markSupported()
         */
        @Override
        public boolean markSupported() {
            return this.inputStream.markSupported();
        }

        /* (non-Javadoc)
         * @see java.io.InputStream#read()
         */
        @Override
        public int read() throws IOException {
            return this.inputStream.read();
        }

        /* (non-Javadoc)
         * @see java.io.InputStream#reset()
         */
        @Override
        public synchronized void reset() throws IOException {
            this.inputStream.reset();
        }

        /* (non-Javadoc)
         * @see java.io.InputStream#skip(long)
         */
        @Override
        public long skip(long byteCount) throws IOException {
            return this.inputStream.skip(byteCount);
        }

        /* (non-Javadoc)
         * @see java.io.InputStream#read(byte[])
         */
        @Override
        public int read(byte[] buffer) throws IOException {
            try {
                int readSize=this.inputStream.read(buffer);
                bytesRead=bytesRead+readSize;
                return readSize;
            } finally {
                // Being in finally, the listener is notified with the total so far even when the
                // read throws.
                if (this.progressListener != null)
                    this.progressListener.onProgress(bytesRead);
            }
        }

        /* (non-Javadoc)
         * @see java.io.InputStream#read(byte[], int, int)
         */
        @Override
        public int read(byte[] buffer, int byteOffset, int byteCount)
                throws IOException {
            try {
                int readSize=this.inputStream.read(buffer, byteOffset, byteCount);
                bytesRead=bytesRead+readSize;
                return readSize;
            } finally {
                if (this.progressListener != null)
                    this.progressListener.onProgress(bytesRead);
            }
        }
    }

    /**
     * Launches the system picker once attached, hands the chosen Uri or null to its callback, then
     * dismisses itself.
     */
    public static class FileChooserFragment extends DialogFragment
    {
        String type = "*/*";

        ValueCallback valueCallback;

        /**
         * Static copy of the callback, used when the instance field is null at result time.
         */
        private static ValueCallback pendingCallback;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Whichever callback is used, the static copy is cleared so it cannot fire again for a
            // later pick.
            if (valueCallback == null)
                valueCallback = pendingCallback;
            pendingCallback = null;
            if( resultCode== Activity.RESULT_OK ){
                try{
                    // A null data string passes a null Uri to the callback.
                    String str=data.getDataString();
                    Uri result=null;
                    if (str!=null)
                        result = Uri.parse(str);
                    if (valueCallback != null)
                        valueCallback.onReceiveValue(result);
                } finally {
                    // Clearing in finally keeps the callback to one call, even if it throws.
                    valueCallback = null;
                }
            } else {
                if (valueCallback != null)
                    valueCallback.onReceiveValue(null);
                valueCallback = null;
            }
            // dismissAllowingStateLoss avoids an exception if the result arrives after the
            // activity has saved its state.
            dismissAllowingStateLoss();
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Starting the picker from onAttach opens it as soon as show adds the fragment.
            Intent frontIntent = new Intent(Intent.ACTION_GET_CONTENT);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                frontIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                frontIntent.putExtra("android.intent.extra.MIME_TYPES", type.split(","));
            }

            frontIntent.addCategory(Intent.CATEGORY_OPENABLE);
            frontIntent.setType(type);

            // The chooser title comes from resources, and onActivityResult does not check request
            // code 0.
            Intent ltIntent = Intent.createChooser(frontIntent, getResources().getString(R.string.file_brower));
            startActivityForResult(ltIntent, 0);
        }

        public void setType (String type) {
            this.type=type;
        }
        
        public void show (FragmentManager manager, String tag, String type, ValueCallback valueCallback) {
            this.valueCallback = valueCallback;
            pendingCallback = valueCallback;
            if (type!=null && type.length()!=0){
                this.type = type;
            }
            show(manager, tag);
        }
    }
}
