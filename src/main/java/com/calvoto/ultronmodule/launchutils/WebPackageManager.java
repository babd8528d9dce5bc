/*
 * Keeps a zipped web package under files/root and its extracted content under root/www, and checks
 * a server for newer packages. When the manifest init-mode flag is on, doRun first makes sure a
 * package exists, copying the bundled asset zip and unpacking it if needed. It then downloads
 * synchronously from the PACKAGE_URL_<MODE> meta-data URL, sending the last update timestamp
 * stored for the current target mode. The zip moves through three names: package.zip is the new
 * download, .uppacked is the last successfully extracted copy, and .uppacked.tmp is the copy held
 * while extraction runs. This lets unpack rebuild www from the previous package when extraction
 * fails. The target mode and the per-mode timestamps are kept in SharedPreferences named after
 * this class.
 */
package com.calvoto.ultronmodule.launchutils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.util.Log;

import com.calvoto.ultronmodule.interfaces.AbsLaunchItemThread;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import zip.ZipArchive;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class WebPackageManager extends AbsLaunchItemThread {

    private static final String ACTION_PACKAGE_UPDATE_FINISH = "com.calvoto.ultronmodule.package.ACTION_UPDATE_FINISH";
    public static final String PACKAGE_TARGET_MODE_LIVE = "live";
    public static final String PACKAGE_TARGET_MODE_CLOSE = "close";
    public static final String PACKAGE_TARGET_MODE_QA = "qa";
    public static final String PACKAGE_TARGET_MODE_DEV = "dev";
    private static final String PACKAGE_ZIP_FILE_NAME = "package.zip";
    private static final String PACKAGE_ZIP_FILE_NAME_UNPACKED = "package.zip.uppacked";
    private static final String PACKAGE_ZIP_FILE_NAME_UNPACKED_TMP = "package.zip.uppacked.tmp";
    private static final String PREF_LAST_UPDATE_TIMESTAMP = "packageLastUpdateTimestamp";
    private static final String PREF_PACKAGE_TARGET_MODE = "packageTargetMode";

    private String tmpPath;
    private String descPath;
    private InputStream packageSource;

    /**
     * Returned by getIndexPageUri when the init-mode flag is off; it stays empty until something
     * assigns it.
     */
    public static String INIT_URL = "";

    protected Context ctx;
    public WebPackageManager(Context ctx) {
        this.ctx = ctx;
    }

    /**
     * Replaces root/package.zip with the bundled asset root/package.zip, creating the root
     * directory if needed. Errors while opening or copying are passed on to the caller.
     */
    private void copyFromAssets() throws Exception {

        File packageRoot = new File(getPackageRoot(ctx));
        if (!packageRoot.exists()) {
            packageRoot.mkdirs();
        }
        File file = new File(packageRoot, PACKAGE_ZIP_FILE_NAME);
        if (file.exists()) {
            file.delete();
        }

        AssetManager aman = ctx.getAssets();

        int BUFFER_SIZE = 1024;
        InputStream is = new BufferedInputStream(aman.open("root/" + PACKAGE_ZIP_FILE_NAME));
        OutputStream os = new BufferedOutputStream(new FileOutputStream(file));

        int read = 0;

        byte[] buffer = new byte[BUFFER_SIZE];
        while ((read = is.read(buffer, 0, BUFFER_SIZE)) != -1) {
            os.write(buffer, 0, read);
        }
        os.flush();
        try {
            os.close();
            is.close();
        } catch (Exception e) {
            // do nothing
        }
    }

    /**
     * Byte-for-byte copy of in to out. Returns false on any I/O failure, which can leave a partial
     * out file behind.
     */
    private boolean copyTo(File in, File out) {
        byte[] buffer = new byte[1024];
        try {
            FileInputStream fis = new FileInputStream(in);
            FileOutputStream fos = new FileOutputStream(out);
            int ch;
            while ((ch = fis.read(buffer, 0, 1024)) != -1) {
                fos.write(buffer, 0, ch);
            }
            fis.close();
            fos.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Recursively deletes everything inside path but keeps path itself; a null or missing path
     * does nothing.
     */
    private void deleteDirectory(File path) {
        if (path != null && path.exists()) {
            for (File child : path.listFiles()) {
                if (child.isDirectory()) {
                    deleteDirectory(child);
                }
                child.delete();
            }
        }
    }

    private void dirChecker(String dir) {
        File f = new File(dir);
        if (!f.isDirectory()) {
            f.mkdirs();
        }
    }

    /**
     * Throws before any extraction if an entry name, once made canonical against dest, points
     * outside dest. For example, with dest .../www, the entry ../x resolves to .../x and is
     * rejected.
     */
    private void checkZipEntries(File zip, String dest) throws IOException {
        String base = new File(dest).getCanonicalPath();
        String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String path = new File(dest, name).getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(basePrefix)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        } finally {
            zipFile.close();
        }
    }

    /**
     * Timestamps are stored per target mode under keys such as packageLastUpdateTimestamp_live.
     * The first read for a mode stores and returns getPackageCreateTimestamp, which is 0.
     */
    private long getLastUpdateTimestamp() {
        long last = ctx.getSharedPreferences(WebPackageManager.class.getName(), Context.MODE_PRIVATE).getLong(PREF_LAST_UPDATE_TIMESTAMP + "_" + WebPackageManager.getPackageTargetMode(ctx), -1);
        if (last == -1) {
            last = getPackageCreateTimestamp();
            setLastUpdateTimestamp(last);
        }
        return last;
    }

    // get init version web package's timestamp
    private long getPackageCreateTimestamp() {
        return 0;
    }

    public static final String getPackageRoot(Context ctx) {
        return ctx.getFilesDir().getAbsolutePath() + "/root";
    }

    public static final String getPackageWWW(Context ctx) {
        return getPackageRoot(ctx) + "/www";
    }

    /**
     * Reads the boolean meta-data ULTRON_PACKAGE_INIT_MODE. It defaults to true when the key is
     * absent or when reading the meta-data throws.
     */
    public static boolean isPackageDownloadInitMode(Context ctx) {
        try {
            ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getBoolean("ULTRON_PACKAGE_INIT_MODE", true);
        } catch (Exception e) {
            // do nothing;
        }
        return true;
    }

    /**
     * In init mode, pages load from the extracted local index.html; otherwise INIT_URL is returned
     * as it is.
     */
    public static String getIndexPageUri(Context ctx) {
        String result = "";
        if (isPackageDownloadInitMode(ctx)) {
            result = "file:///" + getPackageWWW(ctx) + "/" + "index.html";
        } else {
            result = INIT_URL;
        }
        return result;
    }

    /**
     * Tries a plain rename first and falls back to copy-then-delete, for example across file
     * systems. Returns false only when the copy also fails.
     */
    private boolean renameTo(File src, File dst) {
        if (!src.renameTo(dst)) {
            if (copyTo(src, dst)) {
                src.delete();
            } else {
                return false;
            }
        }
        return true;
    }

    private void setLastUpdateTimestamp(long lastUpdateTimestamp) {
        SharedPreferences ps = ctx.getSharedPreferences(WebPackageManager.class.getName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = ps.edit();
        editor.putLong(PREF_LAST_UPDATE_TIMESTAMP + "_" + WebPackageManager.getPackageTargetMode(ctx), lastUpdateTimestamp);
        editor.commit();
    }

    /**
     * Defaults to live when no mode has been stored.
     */
    public static String getPackageTargetMode(Context ctx) {
        return ctx.getSharedPreferences(WebPackageManager.class.getName(), Context.MODE_PRIVATE).getString(PREF_PACKAGE_TARGET_MODE, PACKAGE_TARGET_MODE_LIVE);
    }

    public static void setPackageTargetMode(Context ctx, String mode) {
        // Setting the mode it already has changes nothing. A real switch stores the new mode
        // first, so setLastUpdateTimestamp then writes 0 under the new mode's key and the next
        // check asks for a package from timestamp 0.
        if (getPackageTargetMode(ctx).equalsIgnoreCase(mode)) {
            return;
        } else {
            SharedPreferences ps = ctx.getSharedPreferences(WebPackageManager.class.getName(), Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = ps.edit();
            editor.putString(PREF_PACKAGE_TARGET_MODE, mode);
            editor.commit();

            WebPackageManager webPackageManager = new WebPackageManager(ctx);
            webPackageManager.setLastUpdateTimestamp(0);
        }
    }

    /**
     * Extracts root/package.zip into www and, on success, keeps it as package.zip.uppacked for
     * later recovery. The .tmp copy is removed only after success, so a leftover .tmp shows that
     * an extraction was interrupted.
     */
    private boolean unpack() {
        File packageFile = new File(getPackageRoot(ctx), PACKAGE_ZIP_FILE_NAME);
        File unpackedFile = new File(getPackageRoot(ctx), PACKAGE_ZIP_FILE_NAME_UNPACKED);
        File unpackingFile = new File(getPackageRoot(ctx), PACKAGE_ZIP_FILE_NAME_UNPACKED_TMP);
        try {
            // file unpack
            copyTo(packageFile, unpackingFile);
            deleteDirectory(new File(getPackageWWW(ctx)));
            checkZipEntries(packageFile, getPackageWWW(ctx));
            ZipArchive za = new ZipArchive(packageFile);
            za.extractTo(getPackageWWW(ctx));

            if (unpackedFile.exists()) {
                unpackedFile.delete();
            }
            renameTo(packageFile, unpackedFile);
            unpackingFile.delete();
            return true;
        } catch (Exception e) {
            // recovery when unpacking failed
            deleteDirectory(new File(getPackageWWW(ctx)));
            // Rebuilds www from the last successfully extracted package. If that also fails, www
            // stays empty, and either way false is returned.
            try {
                checkZipEntries(unpackedFile, getPackageWWW(ctx));
                ZipArchive za = new ZipArchive(unpackedFile);
                za.extractTo(getPackageWWW(ctx));
            } catch (Exception e2) {
                // do nothing
            }
            return false;
        }
    }

    @Override
    public void doRun() {
        // With init mode off, no local package is created or updated.
        if (isPackageDownloadInitMode(ctx)) {
            defaultPackageInit();
            packageUpdateCheck();
        }
    }

    /**
     * An existing .uppacked file means a package was already extracted, so nothing happens.
     * Otherwise a leftover .tmp becomes .uppacked, and if neither exists the bundled zip is copied
     * in. When the .tmp was promoted and package.zip is absent, unpack fails and its recovery path
     * extracts the promoted copy.
     */
    protected void defaultPackageInit() {

        File unpackingFile = new File(getPackageRoot(ctx), PACKAGE_ZIP_FILE_NAME_UNPACKED_TMP);
        final File unpackedFile = new File(getPackageRoot(ctx), PACKAGE_ZIP_FILE_NAME_UNPACKED);
        if (unpackedFile.exists()) {
            return;
        } else {
            if (unpackingFile.exists()) {
                unpackedFile.delete();
                renameTo(unpackingFile, unpackedFile);
            }
        }

        if (!unpackedFile.exists()) {
            try {
                copyFromAssets();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        unpack();
    }

    /**
     * The meta-data key comes from the upper-cased mode, so mode qa reads PACKAGE_URL_QA; a
     * missing key gives null.
     */
    protected String getPackageDownLoadUrl(String targetMode) throws PackageManager.NameNotFoundException {
        String result = null;
        ApplicationInfo appInfo = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
        result = appInfo.metaData.getString("PACKAGE_URL_" + targetMode.toUpperCase());
        return result;
    }

    protected void packageUpdateCheck() {
        final long lastTimestamp = getLastUpdateTimestamp();

        // SyncHttpClient runs the request and the handler callbacks on the current thread, so
        // doRun returns only after the download and any unpack have finished.
        AsyncHttpClient asyncHttpClient = new SyncHttpClient();
        // The response body is written straight to root/package.zip, the file unpack reads.
        FileAsyncHttpResponseHandler asyncHttpResponseHandler = new FileAsyncHttpResponseHandler(new File(getPackageRoot(ctx), PACKAGE_ZIP_FILE_NAME)) {
            long startTime;

            @Override
            public void onStart() {
                super.onStart();
                // Recorded before the download begins; on success this start time, not the finish
                // time, becomes the new last-update timestamp.
                startTime = System.currentTimeMillis();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                // An empty body leaves www and the stored timestamp untouched.
                if (file.length() == 0) {
                    this.deleteTargetFile();
                    return;
                }
                boolean unpacked = unpack();
                if (unpacked) {
                    // The timestamp advances and the in-package ACTION_PACKAGE_UPDATE_FINISH
                    // broadcast is sent only after a successful extraction.
                    setLastUpdateTimestamp(startTime);
                    Intent intent = new Intent(ACTION_PACKAGE_UPDATE_FINISH);
                    intent.setPackage(ctx.getPackageName());
                    ctx.sendBroadcast(intent);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, File file) {
                // Removes the partial download. The timestamp is unchanged, so the next check
                // sends the same values again.
                this.deleteTargetFile();
            }
        };

        String packageMode = getPackageTargetMode(ctx);

        RequestParams device = new RequestParams();
        device.put("mode", packageMode);
        // The same timestamp is sent in two forms. For 0 that is timestamp 0 and a version
        // formatted in the device time zone, which is 197001010000 in UTC.
        device.put("version", new SimpleDateFormat("yyyyMMddHHmm").format(lastTimestamp));
        device.put("timestamp", lastTimestamp);

        try {
            String packageUrl = getPackageDownLoadUrl(packageMode);
            PackageInfo manager = ctx.getPackageManager().getPackageInfo(
                    ctx.getPackageName(), 0
            );
            String version = manager.versionName;
            // Produces, for example, {UltronPlatform, AsyncHttpClient, android, <package name>,
            // <versionName>}.
            String userAgent = String.format("{UltronPlatform, AsyncHttpClient, android, %s, %s}", ctx.getPackageName(), version);

            asyncHttpClient.setUserAgent(userAgent);

            asyncHttpClient.get(packageUrl, device, asyncHttpResponseHandler);
        } catch (Exception e) {
            // A failure in getPackageDownLoadUrl or getPackageInfo ends here with only this log
            // message, and no request is made.
            Log.e("UltronModule", "AndroidManifest의 application에 PACKAGE_URL이 meta-data로 설정되어있지 않습니다.");
        }
    }
}
