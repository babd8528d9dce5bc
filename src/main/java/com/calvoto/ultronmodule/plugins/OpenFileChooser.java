/*
 * Lets the web page pick a file with the system picker and uploads it as a multipart POST to the
 * "uploadUrl" query parameter. The constructor shows a fragment that launches the picker when
 * attached and hands the chosen Uri or null to a ValueCallback. That callback stores the Uri and
 * releases a latch. doInBackground blocks on the latch, reads the item's name columns through the
 * ContentResolver, and posts it synchronously, storing the server's text in the result.
 */
package com.calvoto.ultronmodule.plugins;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.OpenableColumns;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.webkit.ValueCallback;

import com.calvoto.ultronmodule.R;
import com.calvoto.ultronmodule.UltronWebView;
import com.calvoto.ultronmodule.interfaces.AbsPlugIn;
import com.calvoto.ultronmodule.interfaces.PluginResult;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import cz.msebera.android.httpclient.Header;

import java.io.FileNotFoundException;
import java.util.concurrent.CountDownLatch;

public class OpenFileChooser extends AbsPlugIn {

    String uploadUrl;
    String acceptType;
    PluginResult result = null;
    Uri selectedItem;
    CountDownLatch cdl;

    /**
     * Fragment that starts the picker in onAttach, forwards one Uri or null to valueCallback, then
     * dismisses itself.
     */
    public static class FileChooserFragment extends DialogFragment {

        /**
         * Cleared after each delivery so a later result cannot reach the same callback twice.
         */
        ValueCallback valueCallback;
        String type = "*/*";

        @Override
        public void onActivityResult(int requestCode, int resultCode, final Intent data) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    Uri result = null;
                    final String dataStr = data.getDataString();
                    // A result without a data string is delivered as null, the same as a cancel.
                    if (dataStr != null) {
                        result = Uri.parse(dataStr);
                    }
                    if (valueCallback != null) valueCallback.onReceiveValue(result);
                } finally {
                    valueCallback = null;
                }
            }
            else {
                if (valueCallback != null) valueCallback.onReceiveValue(null);
                valueCallback = null;
            }
            dismissAllowingStateLoss();
        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);

            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // From API 19 the Storage Access Framework's ACTION_OPEN_DOCUMENT replaces
            // ACTION_GET_CONTENT; CATEGORY_OPENABLE restricts results to items that can be opened
            // as streams.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Storage Access Framework.
                intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            }
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(type);
            intent = Intent.createChooser(intent, getString(R.string.file_brower));
            startActivityForResult(intent, 0);
        }

        public void setType(String type) {
            this.type = type;
        }

        public void show(FragmentManager manager, String tag, String type, ValueCallback valueCallback) {
            this.valueCallback = valueCallback;
            if (type != null && type.length() != 0) {
                this.type = type;
            }
            show(manager, tag);
        }

    }

    public OpenFileChooser(UltronWebView webView, Uri uri) {
        super(webView, uri);
        result = new PluginResult();
        // Preset to the success callback; only the upload's onFailure switches it to the error
        // callback.
        result.callback = getCallbackMethod();
        cdl = new CountDownLatch(1);
        uploadUrl = uri.getQueryParameter("uploadUrl");
        acceptType = uri.getQueryParameter("acceptType");
        FileChooserFragment newFragment = new FileChooserFragment();
        newFragment.show(webView.getWebActivityDelegate().getActivity().getSupportFragmentManager(), "openFileChooser", acceptType, new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                // A cancel leaves selectedItem null, but the latch is released either way so
                // doInBackground stops waiting.
                if (value != null) {
                    selectedItem = (Uri) value;
                }
                cdl.countDown();
            }
        });
    }

    @Override
    protected PluginResult doInBackground(Void... arg0) {
        try {
            // No timeout: this thread waits until the picker reports back.
            cdl.await();
        } catch (InterruptedException e) { }

        if (selectedItem != null) {
            ContentResolver cr = getContext().getContentResolver();
            Cursor cursor = cr.query(selectedItem, null, null, null, null);
            cursor.moveToNext();
            // Fallback values are kept when a column is absent or cannot be read.
            String name = "default_display_name";
            try {
                name = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
            } catch (Exception ignore) {
            }
            String key = "default_lastModify_date";
            try {
                // The "last_modified" value becomes the multipart field name, while the display
                // name becomes the file name.
                key = cursor.getString(cursor.getColumnIndex("last_modified"));
            } catch (Exception ignore) {
            }
            RequestParams params = new RequestParams();
            try {
                params.put(key, cr.openInputStream(selectedItem), name, "application/octet-stream");
            } catch (FileNotFoundException e) {
            }

            // SyncHttpClient runs the request on this thread, so the handler has already filled in
            // the result before doInBackground returns.
            SyncHttpClient client = new SyncHttpClient();
            client.post(getContext(), this.uploadUrl, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String content) {
                    OpenFileChooser.this.result.resultValue = content;
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, String errorMessage, Throwable throwable) {
                    OpenFileChooser.this.result.callback = getErrorCallbackMethod();
                    OpenFileChooser.this.result.resultValue = errorMessage;
                }
            });
        }
        // With nothing selected, the result keeps the success callback and whatever resultValue
        // PluginResult starts with.
        return result;
    }
}
