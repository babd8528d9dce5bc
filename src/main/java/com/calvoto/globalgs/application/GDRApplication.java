/*
 * Application class that applies the locale to the base context, fills the shared static URL and
 * target fields at startup, and builds ExoPlayer download and playback data sources.
 * attachBaseContext installs the locale and MultiDex, and onCreate then stores the singleton and
 * runs GDRConfigurationSetting. The download cache, download manager and tracker are each created
 * lazily, once, under this instance's lock. That happens when getDownloadManager,
 * getDownloadTracker or buildDataSourceFactory first needs them. Playback reads from the same
 * cache that downloads fill, so downloaded media plays from local files.
 */
package com.calvoto.globalgs.application;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.config.GDRConstants;
import com.calvoto.globalgs.config.GDRURL;
import com.calvoto.globalgs.manager.LocaleManager;
import com.calvoto.ultronmodule.launchutils.WebPackageManager;
import com.google.android.exoplayer2.offline.DownloadAction;
import com.google.android.exoplayer2.offline.DownloadManager;
import com.google.android.exoplayer2.offline.DownloaderConstructorHelper;
import com.google.android.exoplayer2.offline.ProgressiveDownloadAction;
import com.google.android.exoplayer2.source.dash.offline.DashDownloadAction;
import com.google.android.exoplayer2.source.hls.offline.HlsDownloadAction;
import com.google.android.exoplayer2.source.smoothstreaming.offline.SsDownloadAction;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.FileDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.CacheDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;

import java.io.File;
import java.util.Locale;

import appconfig.StoragePaths;
import appconfig.UrlBase;

public class GDRApplication extends GDRApplicationContext{

    private static final int MAX_SIMULTANEOUS_DOWNLOADS = 2;
    private static final String DOWNLOAD_CONTENT_DIRECTORY = "downloads";
    private static final String DOWNLOAD_ACTION_FILE = "actions";
    private static GDRApplication calvotoApplication;
    private  DownloadManager downloadManager;
    private File downloadDirectory;
    private  Cache downloadCache;
    private static final String DOWNLOAD_TRACKER_ACTION_FILE = "tracked_actions";
    private  GDRNasmoDownloadTracker downloadTracker;
    /**
     * Lets the manager and tracker rebuild saved actions of these four kinds from their action
     * files.
     */
    private static final DownloadAction.Deserializer[] DOWNLOAD_DESERIALIZERS =
            new DownloadAction.Deserializer[] {
                    DashDownloadAction.DESERIALIZER,
                    HlsDownloadAction.DESERIALIZER,
                    SsDownloadAction.DESERIALIZER,
                    ProgressiveDownloadAction.DESERIALIZER
            };
    public static LocaleManager localeManager;

    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by setLocale, not the raw base, is what super receives and keeps as
        // this application's base context.
        localeManager = new LocaleManager(base);
        super.attachBaseContext(localeManager.setLocale(base));
        try {
            MultiDex.install(this);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        localeManager.setLocale(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The singleton is stored before configuration runs, so code reached from
        // GDRConfigurationSetting can already use get().
        calvotoApplication = this;
        GDRConfigurationSetting();

    }
    private void GDRConfigurationSetting() {
        // Any exception stops the remaining assignments and is only printed, so later fields keep
        // whatever values they held before.
        try {
            // This value is replaced further down by GDRURL.BASE, which is the one that remains
            // when no exception occurs.
            UrlBase.base = UrlBase.prefix + "mgdr.service.example/";
            GDRURL.BUILD_TARGET = "live";
            GDRURL.DOMAIN = "mgdr.service.example/";
            GDRURL.PROFILE_IMAGE_LOAD_PREFIX = "";
            // BASE is built from HTTP and DOMAIN, so DOMAIN must be set first. The endpoint paths
            // below are then built from BASE.
            GDRURL.BASE = GDRURL.HTTP + GDRURL.DOMAIN;
            GDRURL.BASE_LOGIN_API_PATH = "https://mgdr.service.example/apps/";

        GDRURL.LESSON_RESIST = GDRURL.BASE + "apps/media/lesson/update";
        GDRURL.LESSON_REPLY = GDRURL.BASE + "apps/media/qna/update";
        GDRURL.SEVER_CHECK = GDRURL.BASE + "/pages/maintenance";
        GDRURL.QR_CODE = GDRURL.BASE + "/apps/newgdr/qr/auth/generate?";
        StoragePaths.appName = getString(R.string.app_name);

        // BUILD_TARGET was set to "live" just above, so the else branch runs: live package mode
        // and AUTH_TARGET 2.
        if (GDRURL.BUILD_TARGET.equalsIgnoreCase("qa".toLowerCase())) {
            WebPackageManager.setPackageTargetMode(getApplicationContext(), "qa");
            GDRConstants.AUTH_TARGET = 1;
        } else {
            WebPackageManager.setPackageTargetMode(getApplicationContext(), "live");
            GDRConstants.AUTH_TARGET = 2;
        }

            UrlBase.base = GDRURL.BASE;
            WebPackageManager.INIT_URL = "https://m.service.example/";
            // Login and sign-up pages in the device language
            switch (getLang()) {
                case "0":
                    GDRURL.LOGIN_FIND_ID = "https://m.service.example/en/#!/member/find/id";
                    GDRURL.LOGIN_FIND_PW = "https://m.service.example/en/#!/member/find/pwd";
                    GDRURL.LOGIN_REGIST_QUICK = "https://m.service.example/en/#!/member/quick-join";
                    GDRURL.LOGIN_REGIST_MEMBER = "https://m.service.example/en/#!/member/join";
                    break;
                case "1":
                    GDRURL.LOGIN_FIND_ID = "https://m.service.example/zh/#!/member/find/id";
                    GDRURL.LOGIN_FIND_PW = "https://m.service.example/zh/#!/member/find/pwd";
                    GDRURL.LOGIN_REGIST_QUICK = "https://m.service.example/zh/#!/member/quick-join";
                    GDRURL.LOGIN_REGIST_MEMBER = "https://m.service.example/zh/#!/member/join";
                    break;
                case "2":
                    GDRURL.LOGIN_FIND_ID = "https://m.service.example/ja/#!/member/find/id";
                    GDRURL.LOGIN_FIND_PW = "https://m.service.example/ja/#!/member/find/pwd";
                    GDRURL.LOGIN_REGIST_QUICK = "https://m.service.example/ja/#!/member/quick-join";
                    GDRURL.LOGIN_REGIST_MEMBER = "https://m.service.example/ja/#!/member/join";
                    break;
                case "3":
                    GDRURL.LOGIN_FIND_ID = "https://m.service.example/vi/#!/member/find/id";
                    GDRURL.LOGIN_FIND_PW = "https://m.service.example/vi/#!/member/find/pwd";
                    GDRURL.LOGIN_REGIST_QUICK = "https://m.service.example/vi/#!/member/quick-join";
                    GDRURL.LOGIN_REGIST_MEMBER = "https://m.service.example/vi/#!/member/join";
                    break;
                case "4":
                    GDRURL.LOGIN_FIND_ID = "https://m.service.example/ko/#!/member/find/id";
                    GDRURL.LOGIN_FIND_PW = "https://m.service.example/ko/#!/member/find/pwd";
                    GDRURL.LOGIN_REGIST_QUICK = "https://m.service.example/ko/#!/member/quick-join";
                    GDRURL.LOGIN_REGIST_MEMBER = "https://m.service.example/ko/#!/member/join";
                    break;
                // getLang returns "" for any language outside its five codes, which lands here and
                // selects the English pages.
                default:
                    GDRURL.LOGIN_FIND_ID = "https://m.service.example/en/#!/member/find/id";
                    GDRURL.LOGIN_FIND_PW = "https://m.service.example/en/#!/member/find/pwd";
                    GDRURL.LOGIN_REGIST_QUICK = "https://m.service.example/en/#!/member/quick-join";
                    GDRURL.LOGIN_REGIST_MEMBER = "https://m.service.example/en/#!/member/join";
                    break;
            }
        } catch (Throwable e){
            e.printStackTrace();
        }

    }
    /**
     * Returns null if called before onCreate has run.
     */
    public static GDRApplication get() {
        return calvotoApplication;
    }
    /** Returns a {@link DataSource.Factory}. */
    public DataSource.Factory buildDataSourceFactory(
            TransferListener<? super DataSource> listener) {
        // The default factory reads file, asset and content URIs itself and hands http(s) to the
        // HTTP factory. The result is then wrapped so cached spans are read first.
        DefaultDataSourceFactory upstreamFactory =
                new DefaultDataSourceFactory(this, listener, buildHttpDataSourceFactory(listener));
        // Calling this creates the shared download cache on first use.
        return buildReadOnlyCacheDataSource(upstreamFactory, getDownloadCache());
    }

    /** Returns whether extension renderers should be used. */
    public boolean useExtensionRenderers() {
        return false;
    }

    public HttpDataSource.BaseFactory buildHttpDataSourceFactory(
            TransferListener<? super DataSource> listener) {
        // "GDR" is sent as the user agent on every HTTP request from this factory.
        return new DefaultHttpDataSourceFactory("GDR", listener);
    }

    private static CacheDataSourceFactory buildReadOnlyCacheDataSource(
            DefaultDataSourceFactory upstreamFactory, Cache cache) {
        // The cache is read-only here because the write sink is null, so network data is never
        // stored. FileDataSourceFactory reads cached spans, and on a cache error the cache is
        // bypassed.
        return new CacheDataSourceFactory(cache, upstreamFactory, new FileDataSourceFactory(), null,
                CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR, null);
    }

    private synchronized void initDownloadManager() {
        // The null check inside this synchronized method makes setup run once, even with
        // concurrent callers. The manager and tracker are always created together.
        if (downloadManager == null) {
            Cache cacheDownload = getDownloadCache();
            DownloaderConstructorHelper downloaderConstructorHelper = new DownloaderConstructorHelper(
                    cacheDownload, buildHttpDataSourceFactory(null));
            File downloadDirectory1 = getDownloadDirectory();
            File actionFile = new File(downloadDirectory1, DOWNLOAD_ACTION_FILE);
            DownloadAction.Deserializer[] downloadDeserializer= DOWNLOAD_DESERIALIZERS;
            // At most two downloads run at a time, and queued actions are saved to the "actions"
            // file in the download directory.
            downloadManager = new DownloadManager(downloaderConstructorHelper, MAX_SIMULTANEOUS_DOWNLOADS,
                    5, actionFile, downloadDeserializer);
            DataSource.Factory dataSourceFactory = buildDataSourceFactory(null);
            File downloadDirectory2 = getDownloadDirectory();
            File actionFile2 = new File(downloadDirectory2, DOWNLOAD_TRACKER_ACTION_FILE);
            // The tracker keeps its own "tracked_actions" file and reads through the same
            // cache-backed factory that playback uses.
            downloadTracker = new GDRNasmoDownloadTracker(this, dataSourceFactory, actionFile2,
                    downloadDeserializer);
            // Registering the tracker as a listener lets it receive the manager's download state
            // changes.
            downloadManager.addListener(downloadTracker);
        }
    }

    public String getLang(){
        String lang = ""; // 현재 디바이스 설정 언어 정보
        Locale systemLocale = Locale.getDefault();    // 현재 지역정보
        String strLanguage = systemLocale.getLanguage();  // 현재 지역정보를 통해 언어만 추출
        // Maps the device language to the index the login-page switch expects: en 0, zh 1, ja 2,
        // vi 3, ko 4. Example: locale ko_KR has language "ko", giving "4", while French gives "".
        switch(strLanguage) {
            case "en":
                lang = "0";
                break;
            case "zh":
                lang = "1";
                break;
            case "ja":
                lang = "2";
                break;
            case "vi":
                lang = "3";
                break;
            case "ko":
                lang = "4";
                break;
        }

        return lang;
    }

    private synchronized Cache getDownloadCache() {
        // One SimpleCache is kept for "<download directory>/downloads". Its NoOpCacheEvictor never
        // evicts, so downloaded content stays until it is removed.
        if (downloadCache == null) {
            File downloadContentDirectory = new File(getDownloadDirectory(), DOWNLOAD_CONTENT_DIRECTORY);
            downloadCache = new SimpleCache(downloadContentDirectory, new NoOpCacheEvictor());
        }
        return downloadCache;
    }

    private  File getDownloadDirectory() {
        if (downloadDirectory == null) {
            // Prefers app-specific external storage, which is null when shared storage is
            // unavailable, and falls back to internal files. The choice is cached in the field.
            downloadDirectory = getExternalFilesDir(null);
            if (downloadDirectory == null) {
                downloadDirectory = getFilesDir();
            }
        }
        return downloadDirectory;
    }



    /**
     * Both getters call initDownloadManager, so whichever runs first creates both the manager and
     * the tracker.
     */
    public DownloadManager getDownloadManager() {
        initDownloadManager();
        return downloadManager;
    }

    public  GDRNasmoDownloadTracker getDownloadTracker() {
        initDownloadManager();
        return downloadTracker;
    }

    /**
     * These three lifecycle hooks inherited from GDRApplicationContext do nothing here.
     */
    @Override
    public void onForeground() {

    }

    @Override
    public void onBackground() {

    }

    @Override
    public void onFinish() {

    }
}
