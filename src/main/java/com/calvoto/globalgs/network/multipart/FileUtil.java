package com.calvoto.globalgs.network.multipart;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.calvoto.globalgs.Util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 지정된 경로에 디렉토리가 존재하지 않는 경우, 해당 디렉토리를 생성한다.
     *
     * @param path 경로
     */
    public static void createDirectoriesIfNeeded(String path) {
        // Only the part before the last separator is created, so the last segment is treated as a
        // file name: "/a/b/c.jpg" creates "/a/b". A path with no separator creates nothing.
        int index = path.lastIndexOf(File.separator);
        if (index != -1) {
            path = path.substring(0, index);
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }

    /**
     * Removes the cache directories themselves as well as their contents. Any Throwable is printed
     * and swallowed, so a failure on the internal cache also skips the external one.
     */
    public static void deleteCacheDirectory(Context context)
    {
        try {
            deleteRecursive(context.getCacheDir());

            if (externalStorageAvailable())
            {
                deleteRecursive(context.getExternalCacheDir());
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Removes the files directory along with everything in it. Errors are printed and swallowed,
     * as in deleteCacheDirectory.
     */
    public static void deleteDataFiles(Context context)
    {
        try
        {
            deleteRecursive(context.getFilesDir());
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }
    /**
     * 디렉토리 및 디렉토리 내부 파일을 모두 삭제한다.
     *
     * @param fileOrDirectory 삭제하고자 하는 디렉토리
     */
    public static void deleteRecursive(File fileOrDirectory) {
        // Children go first because File.delete only removes an empty directory. The result of
        // delete is ignored, so a failed deletion gives no signal.
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles())
                deleteRecursive(child);
        }

        fileOrDirectory.delete();
    }

    public static boolean externalStorageAvailable()
    {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * Sums file lengths recursively, so a directory counts only through its contents. A directory
     * whose listFiles returns null is skipped rather than ending the walk.
     */
    public static long getSize(File[] files)
    {
        long t = 0;

        File[] temp;
        for (File s : files)
        {
            if (s.isDirectory())
            {
                temp = s.listFiles();

                if (temp == null)
                {
                    continue;
                }

                t += getSize(temp);
            }
            else
            {
                t += s.length();
            }
        }

        return t;
    }

    public static String getUsingCacheDisplaySize(Context context)
    {
        // Bytes are shown in units of 1024 * 1024 with one decimal, so 1572864 bytes gives "1.5M".
        // The default locale applies, so the decimal separator may be a comma.
        return String.format("%.1fM", getUsingCacheSize(context) / (1024.0 * 1024.0));
    }

    /**
     * The external cache is counted only when storage is mounted and getExternalCacheDir returns a
     * directory.
     */
    public static long getUsingCacheSize(Context context)
    {
        long l = 0;

        l += getSize(context.getCacheDir().listFiles());

        if (externalStorageAvailable())
        {
            File f = context.getExternalCacheDir();

            if (f != null)
            {
                l += getSize(f.listFiles());
            }
        }

        return l;
    }

    /**
     * 외부 저장 장치가 읽기 가능한지 여부를 반환한다.
     *
     * @return 외부 저장 장치가 읽기 가능한 경우 true, 그렇지 않은 경우 false
     */
    public static boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        return Environment.MEDIA_MOUNTED.equals(state) ||
                Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
    }

    /**
     * 외부 저장 장치가 쓰기 가능한지 여부를 반환한다.
     *
     * @return 외부 저장 장치가 쓰기 가능한 경우 true, 그렇지 않은 경우 false
     */
    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 지정된 경로의 파일을 비트맵 객체로 읽어들인다.
     *
     * @param path 파일 경로
     * @return 읽어들여진 비트맵 객체 반환
     */
    public static Bitmap readBitmap(String path) {
        return readBitmap(new File(path));
    }

    /**
     * 지정된 경로에서 객체를 읽어들인다.
     *
     * @param context Context
     * @param path    파일명
     * @return 읽어들여진 객체, 파일이 존재하지 않는 경우 null 반환
     */
    public static Object readSerializedObject(Context context, String path) {
        return readSerializedObject(context, new File(path));
    }

    /**
     * 지정된 경로의 파일을 문자열로 읽어들인다.
     *
     * @param path     파일 경로
     * @param encoding 인코딩
     * @return 읽어들여진 문자열. 파일이 존재하지 않는 경우 null 반환
     */
    public static String readString(String path, String encoding) {
        return readString(new File(path), encoding);
    }

    public static int removeContentProviderColumn(Context context, String path)
    {
        // The table is chosen by substring match. A path containing ".jpg", ".png", ".webp" or ".webP"
        // anywhere goes to the Images table, and any other path goes to the Video table.
        Uri uri = path.contains(".jpg") || path.contains(".png") || path.contains(".webp") || path.contains(".webP") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] selectionArg = new String[1];
        selectionArg[0] = path;

        // Rows match only when the DATA column equals the path exactly. The return value is the
        // number of rows deleted.
        int queryResultRowNum = context.getContentResolver().
                delete(uri,
                        MediaStore.Images.Media.DATA + " = ?", selectionArg);

        return queryResultRowNum;
    }

    public static int removeFile(Context context, String path)
    {
        File file = new File(path);

        // The media row is removed even when the file is already gone, so a leftover entry is
        // still cleared. The return value is the row count, not whether the file was deleted.
        if (file.exists())
        {
            file.delete();
        }

        return removeContentProviderColumn(context, path);
    }

    /**
     * 비트맵 객체를 JPEG형식으로 저장한다.
     *
     * @param path   파일명
     * @param bitmap 저장하고자 하는 비트맵 객체
     * @return 저장 성공 시 true, 실패 시 false 반환
     */
    public static boolean writeJPEG(String path, Bitmap bitmap) {
        return writeJPEG(new File(path), bitmap);
    }

    /**
     * 객체를 기록한다.
     *
     * @param object  직렬화되어 저장하고자 하는 객체
     * @param path    파일명
     * @return 저장 성공 시 true, 실패 시 false 반환
     */
    public static boolean writeSerializedObject(Context context, Object object, String path) {
        return writeSerializedObject(context, object, new File(path));
    }

    /**
     * 지정된 경로의 파일에 문자열을 기록한다.
     *
     * @param contents 파일에 기록할 내용
     * @param path     파일 경로
     * @param encoding 인코딩
     * @return 저장 성공 시 true, 실패 시 false 반환
     */
    public static boolean writeString(String contents, String path, String encoding) {
        return writeString(contents, new File(path), encoding);
    }

    public File getTempFile(Context context, String url) {
        File file = null;
        try {
            String fileName = Uri.parse(url).getLastPathSegment();
            // With a null suffix, createTempFile adds a random part and ".tmp" to the URL's last
            // segment. Only IOException is caught, and in that case the method returns null.
            file = File.createTempFile(fileName, null, context.getCacheDir());
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * 지정된 경로의 파일을 비트맵 객체로 읽어들인다.
     *
     * @param file 파일
     * @return 읽어들여진 비트맵 객체 반환
     */
    public static Bitmap readBitmap(File file) {
        Bitmap bitmap = null;
        // A missing file returns null without decoding. decodeFile also returns null for data it
        // cannot decode.
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        return bitmap;
    }

    /**
     * 지정된 경로에서 객체를 읽어들인다.
     *
     * @param file    파일
     * @return 읽어들여진 객체, 파일이 존재하지 않는 경우 null 반환
     */
    public static Object readSerializedObject(Context context, File file) {
        FileInputStream fis = null;
        ObjectInputStream ois = null;
        Object object = null;
        try {
            // A missing file returns null without logging. A read or class failure is logged and
            // also returns null, so callers cannot tell the two apart.
            if (file.exists()) {
                fis = new FileInputStream(file);
                ois = new ObjectInputStream(new BufferedInputStream(fis));
                object = ois.readObject();
            }
        } catch (Throwable th) {
            LogUtil.e(TAG, "Fail to read serialized object. fileName: " + file.getName(), th);
        } finally {
            // Closing ois also closes fis, so the second close has no further effect.
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    // Nothing to do.
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    // Nothing to do.
                }
            }
        }
        return object;
    }

    /**
     * 지정된 경로의 파일을 문자열로 읽어들인다.
     *
     * @param file     파일
     * @param encoding 인코딩
     * @return 읽어들여진 문자열. 파일이 존재하지 않는 경우 null 반환
     */
    public static String readString(File file, String encoding) {
        if (!file.exists()) {
            return null;
        }

        InputStream is = null;
        String readStr = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        try {
            is = new FileInputStream(file);

            int n;
            byteArrayOutputStream = new ByteArrayOutputStream();
            // The whole file is gathered in memory in 4 KB reads before it is converted.
            byte[] buf = new byte[4096];
            while ((n = is.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, n);
            }
            // An unsupported encoding is caught below and makes the method return null.
            readStr = new String(byteArrayOutputStream.toByteArray(), encoding);
        } catch (Throwable th) {
            LogUtil.e(TAG, "Fail to read string from path: " + file.getAbsolutePath(), th);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                // Nothing to do.
            }
            try {
                if (byteArrayOutputStream != null) {
                    byteArrayOutputStream.close();
                }
            } catch (Exception e) {

            }
        }
        return readStr;
    }

    /**
     * 객체를 기록한다.
     *
     * @param object  직렬화되어 저장하고자 하는 객체
     * @param file    파일
     * @return 저장 성공 시 true, 실패 시 false 반환
     */
    public static boolean writeSerializedObject(Context context, Object object, File file) {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        boolean result = false;
        try {
            // Opening the file truncates any existing content before anything is written.
            fos = new FileOutputStream(file);
            oos = new ObjectOutputStream(new BufferedOutputStream(fos));
            oos.writeObject(object);
            result = true;
        } catch (Throwable th) {
            LogUtil.e(TAG, "Fail to write serialized object. fileName: " + file.getName(), th);
            result = false;
        } finally {
            // Closing the object stream flushes the buffered bytes to the file.
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    // Nothing to do.
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    // Nothing to do.
                }
            }
        }
        return result;
    }

    /**
     * 비트맵 객체를 JPEG형식으로 저장한다.
     *
     * @param file   파일
     * @param bitmap 저장하고자 하는 비트맵 객체
     * @return 저장 성공 시 true, 실패 시 false 반환
     */
    public static boolean writeJPEG(File file, Bitmap bitmap) {
        // Parent directories are created first so that opening the stream does not fail on a
        // missing folder.
        createDirectoriesIfNeeded(file.getAbsolutePath());

        OutputStream outputStream = null;
        boolean result = false;
        try {
            file.createNewFile();
            outputStream = new FileOutputStream(file);
            // Quality 100. Result becomes true once this call returns without throwing; the
            // boolean that compress returns is not checked.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            result = true;
        } catch (Throwable th) {
            LogUtil.e(TAG, "Error on write bitmap to path: " + file.getAbsolutePath(), th);
            result = false;
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 파일에 대한 문자열 처리(쓰기)를 수행한다.
     *
     * @param contents 파일에 기록할 내용
     * @param file     파일
     * @param encoding 인코딩
     * @return 저장 성공 시 true, 실패 시 false 반환
     */
    public static boolean writeString(String contents, File file, String encoding) {
        // Null contents return false before the file is touched, so an existing file keeps its
        // content.
        if (contents == null) {
            return false;
        }

        OutputStream os = null;
        boolean result = false;
        try {
            // Parent directories are created before the stream opens, and the stream replaces any
            // existing content.
            createDirectoriesIfNeeded(file.getAbsolutePath());
            os = new BufferedOutputStream(new FileOutputStream(file));
            os.write(contents.getBytes(encoding));
            result = true;
        } catch (Throwable th) {
            LogUtil.e(TAG, "Fail to write string to path: " + file, th);
            result = false;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                // Nothing to do.
            }
        }
        return result;
    }

    /**
     * 경로가 containPath 문자열을 포함하는 경우에만 파일과 미디어 저장소 항목을 삭제한다.
     *
     * @param containPath 경로에 포함되어야 하는 문자열
     * @return 미디어 저장소에서 삭제된 행 수, 경로가 containPath를 포함하지 않으면 0
     */
    public static int removeFile(Context context, String path, String containPath)
    {
        // This is a plain case-sensitive substring test. An empty containPath matches every path.
        if (!path.contains(containPath))
        {
            return 0;
        }

        File file = new File(path);

        if (file.exists())
        {
            file.delete();
        }

        return removeContentProviderColumn(context, path);
    }


    /**
     * InputStream으로부터 읽혀들인 데이터를 문자열로 반환한다.
     *
     * @param is       Input stream
     * @param encoding 인코딩 방식
     * @return 문자열 반환
     */
    public static String readString(InputStream is, String encoding) {
        // The caller's stream is always closed here, whether the read succeeds or fails. Returns
        // null on a read or encoding failure.
        String contents = null;

        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            int n;
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while ((n = is.read(buf)) != -1) {
                byteArrayOutputStream.write(buf, 0, n);
            }
            contents = new String(byteArrayOutputStream.toByteArray(), encoding);
        } catch (Throwable th) {
            LogUtil.e(TAG, "Fail to read string from stream", th);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                // Nothing to do.
            }
            try{
                if (byteArrayOutputStream != null)
                {
                    byteArrayOutputStream.close();
                }
            } catch (Exception e){

            }
        }
        return contents;
    }


    /**
     * fileName is relative to the assets root. Returns null if the asset cannot be opened or the
     * encoding is unsupported.
     */
    public static String readString(AssetManager am, String fileName, String encoding) {

        String contents = null;
        InputStream is = null;

        ByteArrayOutputStream byteArrayOutputStream = null;

        try {
            is = am.open(fileName);
            int n;
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            while ((n = is.read(buf)) != -1)
            {
                byteArrayOutputStream.write(buf, 0, n);
            }
             contents = new String(byteArrayOutputStream.toByteArray(), encoding);
        } catch (Throwable th) {
            LogUtil.e(TAG, "Fail to read string from stream", th);
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                // Nothing to do.
            }
            try{
                if (byteArrayOutputStream != null)
                {
                    byteArrayOutputStream.close();
                }
            } catch (Exception e){

            }
        }
        return contents;
    }
}
