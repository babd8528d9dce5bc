/*
 * Builds temporary JPEG files for upload and passes upload requests to the inherited uploadData.
 * createBitmapFile asks generateTempFile for a timestamped file, which goes in the public Pictures
 * directory or, if that fails, in the app's external cache. The bitmap is then written into it as
 * a JPEG.
 */
package com.calvoto.globalgs.network.multipart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.calvoto.globalgs.Util.LogUtil;
import com.calvoto.globalgs.lesson.video.encoding.VideoEncodingManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class MultiPartUploadActivity extends MultiUploadConfiguration {
    public VideoEncodingManager encodingManager;
    private Handler registDelayHandler = new Handler();
    public boolean isUploadCancel;
    public VideoEncodingManager.VideoUploadSuccessListener listener;


    private File createBitmapFile(Bitmap bitmap)
    {
        File f = null;

        try
        {
            // If generateTempFile throws, the catch only prints the trace and the method returns
            // null, so callers must check the result.
            f = generateTempFile(this);

            FileOutputStream fos = new FileOutputStream(f.getAbsoluteFile());

            // Quality 100 is the highest JPEG setting, so files are large but lose the least
            // detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            fos.close();
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }

        return f;
    }

    public static File generateTempFile(Context context) throws IOException
    {
        // The 14-digit stamp meets createTempFile's three-character minimum prefix. createTempFile
        // adds its own random part, so two calls in the same second still get different names.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        File tempFile;
        File path = null;

        try {
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

            // mkdir creates only the last directory level, not any missing parents.
            if (!path.exists()) {
                path.mkdir();
            }

            tempFile = File.createTempFile(timeStamp, ".jpg", path);
        } catch (Throwable t) {

            // The fallback call sits outside the try, so its IOException reaches the caller, as
            // the throws clause declares.
            LogUtil.e("MultiUploadConfiguration", "Can't create temp file from " + path);

            // 공용 사진 디렉토리를 쓸 수 없으면 외부 캐시 디렉토리에 생성한다.
            tempFile = File.createTempFile(timeStamp, ".jpg", context.getExternalCacheDir());
        }

        return tempFile;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (data != null && data.getSerializableExtra("lessonContents") != null) {
            HashMap<String, String> map = (HashMap<String, String>) data.getSerializableExtra("lessonContents");
            }
        }
    }

    protected void requestFileUpload(String api, HashMap<String, String> paramsMap, ArrayList<HashMap<String, Object>> fileArray) {
        // Only api, paramsMap and fileArray are passed through; every other argument is null and
        // the final flag is false.
        this.uploadData(null, null, api, null, paramsMap, null, fileArray, false);
    }

}
