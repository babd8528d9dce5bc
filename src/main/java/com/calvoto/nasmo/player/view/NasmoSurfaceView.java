/*
 * Shows a video's decoded frames on an OpenGL ES 2 surface, drawing only when asked, with native
 * methods doing the decoding and drawing. A load goes from startLoad through LoadTask onto the GL
 * thread. There it reads the video info, then either decodes the whole video or seeks to frame 0,
 * and posts listener callbacks back to the UI thread. Seeks run through a one-thread scheduler
 * that hands the native seek on to the GL thread. The viewport fields are shared by the two
 * viewport methods and the getters; videoInfo, currentPath and released are read on the UI thread
 * and written on the GL thread.
 */
package com.calvoto.nasmo.player.view;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.OnDecodeListener;
import com.calvoto.nasmo.player.manager.VideoInfo;
import com.calvoto.nasmo.utils.DeviceUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import res.R2.StringIds;
import storage.StoragePaths;

public class NasmoSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer {
    /**
     * Frame drawn by nativeRender while playing is true; renderFrame sets it.
     */
    private int frameIndex = 0;
    private boolean released = false;
    /**
     * Extra rotation in degrees, applied on top of the video's own rotation; for the viewport only
     * 90 and 270 matter, and they swap width and height.
     */
    private int rotate = 0;
    private VideoInfo videoInfo = null;

    private String currentPath = null;

    /**
     * A load requested before the view had a size; onSurfaceChanged runs it once and clears it.
     */
    private LoadTask pendingLoad = null;
    /**
     * Chooses between decoding the whole video and seeking frame by frame, both in LoadTask and in
     * onDrawFrame; startLoad sets it from doDecode.
     */
    private boolean playing = true;
    /**
     * Set by invalidate so that the next onDrawFrame makes one nativeInvalidate call instead of a
     * normal render.
     */
    private boolean needsRedraw = false;
    private OnDecodeListener decodeListener;

    private ScheduledThreadPoolExecutor seekExecutor = new ScheduledThreadPoolExecutor(1);

    {
        // The worker thread ends when idle, so a discarded view does not keep it alive.
        seekExecutor.setKeepAliveTime(1, TimeUnit.SECONDS);
        seekExecutor.allowCoreThreadTimeOut(true);
    }
    /**
     * The most recent seek; scheduleSeek cancels it before scheduling a new one.
     */
    private ScheduledFuture<Void> pendingSeek = null;

    /**
     * Last viewport sent to GL, kept so glViewport is only called when it changes; in CENTER_CROP
     * mode X and Y hold the positive overhang, not the negated origin actually passed.
     */
    private int viewportX = 0;
    private int viewportY = 0;
    private int viewportWidth = 0;
    private int viewportHeight = 0;
    private boolean hasStoragePermission = false;

    private ViewPortMode viewPortMode = ViewPortMode.NORMAL;

    public NasmoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // RENDERMODE_WHEN_DIRTY means a frame is drawn only after requestRender, as called by
        // renderFrame and invalidate.
        this.setEGLContextClientVersion(2);
        this.setZOrderOnTop(false);
        this.setRenderer(this);
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public NasmoSurfaceView(Context context, boolean onTop) {
        super(context);
        this.setEGLContextClientVersion(2);
        this.setZOrderOnTop(onTop);
        this.setRenderer(this);
        this.setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    /**
     * Fits the whole frame inside the view, centred, with bars on the spare sides. Example: a
     * 1920x1080 frame with no rotation in a 1080x1920 view gives s = max(1.78, 0.56) = 1.78, a
     * viewport of about 1080x607, and mTy of about (1920 - 607) / 2 = 656.
     */
    private void setViewPort(GL10 gl) {
        if (videoInfo != null && !released) {
            final int videoWidth = videoInfo.getFrameWidth();
            final int videoHeight = videoInfo.getFrameHeight();
            int frameWidth = videoWidth;
            int frameHeight = videoHeight;
            // A video stored at 90 or 270 degrees shows with its width and height swapped; a view
            // rotate of 90 or 270 swaps them back.
            if (videoInfo.getRotate() == 90 || videoInfo.getRotate() == 270) {
                frameWidth = videoHeight;
                frameHeight = videoWidth;
            }

            if (rotate == 90 || rotate == 270) {
                int tmp = frameWidth;
                frameWidth = frameHeight;
                frameHeight = tmp;
            }

            float s = Math.max((float) frameWidth / getWidth(), (float) frameHeight / getHeight());
            int mWidth = (int) (frameWidth / s);
            int mHeight = (int) (frameHeight / s);
            int mTx = (getWidth() - mWidth) / 2;
            int mTy = (getHeight() - mHeight) / 2;

            // Skips the GL call when nothing changed; resetViewport zeroes the size so the next
            // draw sends the viewport again.
            if (viewportX != mTx || viewportY != mTy || viewportWidth != mWidth || viewportHeight != mHeight) {
                viewportX = mTx;
                viewportY = mTy;
                viewportWidth = mWidth;
                viewportHeight = mHeight;
                gl.glViewport(mTx, mTy, mWidth, mHeight);
            }
        }
    }

    /**
     * Scales the frame until it covers the whole view and centres it, cropping the overhang.
     * Example: a 1920x1080 frame in a 1080x1920 view gives s = max(0.56, 1.78) = 1.78 and a
     * 3413x1920 viewport, with mTx = (3413 - 1080) / 2 = 1166.
     */
    private void setViewPortCenterCrop(GL10 gl) {
        if (videoInfo != null && !released) {
            final int videoWidth = videoInfo.getFrameWidth();
            final int videoHeight = videoInfo.getFrameHeight();
            int frameWidth = videoWidth;
            int frameHeight = videoHeight;
            if (videoInfo.getRotate() == 90 || videoInfo.getRotate() == 270) {
                frameWidth = videoHeight;
                frameHeight = videoWidth;
            }

            if (rotate == 90 || rotate == 270) {
                int tmp = frameWidth;
                frameWidth = frameHeight;
                frameHeight = tmp;
            }

            float mScreenWidth = getWidth();
            float mScreenHeight = getHeight();

            float s = Math.max(mScreenWidth / frameWidth, mScreenHeight / frameHeight);
            int mWidth = (int) (frameWidth * s);
            int mHeight = (int) (frameHeight * s);
            int mTx = (mWidth - getWidth()) / 2;
            int mTy = (mHeight - getHeight()) / 2;

            if (viewportX != mTx || viewportY != mTy || viewportWidth != mWidth || viewportHeight != mHeight) {
                viewportX = mTx;
                viewportY = mTy;
                viewportWidth = mWidth;
                viewportHeight = mHeight;
                // A negative origin moves the oversized viewport left and up, so only its middle
                // stays on screen.
                gl.glViewport(-mTx, -mTy, mWidth, mHeight);
            }
        }
    }

    /**
     * Needs a loaded video: videoInfo is null before a load and after release, and this runs on
     * the caller's thread, not the GL thread.
     */
    public double getFrameDuration() {
        return nativeGetFrameDuration(videoInfo.getVideoPath());
    }

    /**
     * Counts seeks still waiting out their delay in the scheduler, not seeks already handed to the
     * GL thread.
     */
    public int getSeekToTaskCount() {
        return seekExecutor.getQueue().size();
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public int getmLatestViewportHeight() {
        return viewportHeight;
    }

    public int getmLatestViewportTx() {
        return viewportX;
    }

    public int getmLatestViewportTy() {
        return viewportY;
    }

    public int getmLatestViewportWidth() {
        return viewportWidth;
    }

    /**
     * Only asks for a redraw while not playing; during playback the call does nothing and does not
     * reach the parent's invalidate.
     */
    @Override
    public void invalidate() {
        if (!isPlaying() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            needsRedraw = true;
            requestRender();
        }
    }

    public void resetViewport() {
        viewportWidth = 0;
        viewportHeight = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    /**
     * Sets released at once so draws and onComplete stop, and stops decoding on the caller's
     * thread. Releasing the video is queued on the GL thread so it happens between draws. Clearing
     * currentPath lets the same path be loaded again.
     */
    public void release() {
        this.released = true;
        NasmoHelper.stopDecoding(videoInfo == null ? "" : videoInfo.getVideoPath());
        queueEvent(new Runnable() {
            @Override
            public void run() {
                NasmoHelper.releaseVideo(videoInfo == null ? "" : videoInfo.getVideoPath());
                videoInfo = null;
                currentPath = null;
            }
        });
    }

    public void loadVideo(String path, LoadListener listener, boolean doDecode) {
        startLoad(path, listener, doDecode, null);
    }

    /**
     * Runs on the GL thread. The viewport is recomputed first, then one of three native calls is
     * made, and only once the video reports at least one frame.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (released) {
            return;
        }

        if (viewPortMode == ViewPortMode.CENTER_CROP) {
            setViewPortCenterCrop(gl);
        } else {
            setViewPort(gl);
        }

        if (videoInfo != null && videoInfo.getFrameCount() > 0) {
            if (needsRedraw) {
                nativeInvalidate(videoInfo.getVideoPath(), rotate);
                needsRedraw = false;
            } else if (playing) {
                nativeRender(videoInfo.getVideoPath(), frameIndex, rotate);
            } else {
                nativeRenderNext(videoInfo.getVideoPath(), rotate);
            }
        }
    }

    /**
     * Runs a load deferred by startLoad; its queued work runs after this method, once the view has
     * a size. The viewport then uses getWidth and getHeight rather than the arguments.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (pendingLoad != null) {
            pendingLoad.run();
            pendingLoad = null;
        }

        if (viewPortMode == ViewPortMode.CENTER_CROP) {
            setViewPortCenterCrop(gl);
        } else {
            setViewPort(gl);
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    /**
     * Sets playing, the decode listener and released before the load, because the queued load
     * reads them. The load runs now if the view is laid out, else it waits for onSurfaceChanged.
     */
    public void startLoad(String path, LoadListener listener, boolean doDecode, OnDecodeListener decodeListener) {
        this.playing = doDecode;
        this.decodeListener = decodeListener;
        released = false;
        // Without a laid-out surface the load is deferred until onSurfaceChanged
        if (getWidth() != 0 && getHeight() != 0) {
            new LoadTask(path, listener).run();
        } else {
            pendingLoad = new LoadTask(path, listener);
        }
    }

    public void disableZOrderOnTop() {
        this.setZOrderOnTop(false);
    }

    private native void nativeDecodeAll(String path, long availableMemory, String fileRootPath, OnDecodeListener listener);

    private native Bitmap nativeGetBitmapWithFrameIndex(String path, int frameIndex);

    private native double nativeGetFrameDuration(String path);

    private native void nativeInvalidate(String path, int rotate);

    private native void nativeRender(String path, int frameIndex, int rotate);

    private native void nativeRenderNext(String path, int rotate);

    private native void nativeSeekTo(String path, int frameIndex);

    /**
     * Like getFrameDuration, this needs a loaded video and runs on the caller's thread.
     */
    public Bitmap getFrameBitmap(int frameIndex) {
        return nativeGetBitmapWithFrameIndex(videoInfo.getVideoPath(), frameIndex);
    }

    /**
     * Ignored after release; the frame is drawn on the next onDrawFrame, and only while playing.
     */
    public void renderFrame(int frameIndex) {
        if (!released) {
            this.frameIndex = frameIndex;
            requestRender();
        }
    }

    public void setExternalStoragePermissionState(boolean hasStoragePermission) {
        this.hasStoragePermission = hasStoragePermission;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public void setViewPortMode(ViewPortMode viewPortMode) {
        this.viewPortMode = viewPortMode;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        super.surfaceDestroyed(holder);
    }

    /**
     * Keeps only the newest seek: the previous one is cancelled and every other waiting task is
     * cleared. A seek whose task has already run is already queued on the GL thread and still
     * happens.
     */
    public void scheduleSeek(int frameIndex, SeekCallback listener, long delayMillis) {
        if (pendingSeek != null) {
            pendingSeek.cancel(true);
            seekExecutor.getQueue().clear();
        }

        pendingSeek = seekExecutor.
                schedule(new SeekTask(frameIndex, listener), delayMillis, TimeUnit.MILLISECONDS);
    }

    public interface LoadListener {
        /**
         * Interface fields are implicitly static final, so this is a shared constant.
         */
        public final int FAIL_CODE = -2;

        void onComplete();

        /**
         * requireSize is the value that loading the video info returned.
         */
        void onFail(String message, long requireSize);
    }

    public enum ViewPortMode {
        NORMAL,
        CENTER_CROP
    }

    /**
     * Carries one load request. run may be called on the UI thread or, when deferred, on the GL
     * thread, but the loading itself is always queued to the GL thread.
     */
    private class LoadTask implements Runnable {

        String path = null;
        LoadListener listener = null;

        public LoadTask(String path, LoadListener listener) {
            super();
            this.path = path;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Thrown on the calling thread, before anything is queued.
            if (path == null) {
                throw new RuntimeException("Video path must not be null");
            }

            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Reloading the path already loaded skips all loading and only posts
                    // onComplete.
                    if (!path.equals(currentPath)) {
                        currentPath = path;
                        videoInfo = new VideoInfo();
                        long requireSize = NasmoHelper.loadVideoInfo(currentPath, videoInfo);
                        if (playing) {
                            long availableStorage = DeviceUtils.getAvailableStorage(getContext());
                            // Decoding needs a positive size and strictly more free storage than
                            // that size.
                            if (requireSize > 0 && availableStorage > requireSize) {
                                ActivityManager activityManager = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
                                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                                activityManager.getMemoryInfo(memoryInfo);
                                if (hasStoragePermission) {
                                    // Have STORAGE permission, so use EXTERNAL STORAGE
                                    nativeDecodeAll(videoInfo.getVideoPath(), memoryInfo.availMem, StoragePaths.EXTERNAL_TEMP_PATH, decodeListener);
                                } else {
                                    // Do not have STORAGE permission, so use the app cache directory
                                    nativeDecodeAll(videoInfo.getVideoPath(), memoryInfo.availMem, getContext().getCacheDir().getAbsolutePath() + "/nasmo_temp", decodeListener);
                                }
                            } else {
                                if (listener != null) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String message = getContext().getString(StringIds.DECODE_FAILED);
                                            // Picks the message. Example: requireSize 500 with 200
                                            // free gives NOT_ENOUGH_STORAGE; requireSize 0 or -2
                                            // with 1000 free gives DECODE_FAILED.
                                            if (availableStorage <= requireSize) {
                                                message = getContext().getString(StringIds.NOT_ENOUGH_STORAGE);
                                            }
                                            listener.onFail(message, requireSize);
                                        }
                                    });
                                }
                            }
                        } else {
                            if (requireSize > 0) {
                                // In seek mode a positive size is enough; this seeks to the first
                                // frame at once, with no callback.
                                scheduleSeek(0, null, 0);
                            } else {
                                if (listener != null) {
                                    post(new Runnable() {
                                        @Override
                                        public void run() {
                                            String message = getContext().getString(StringIds.PLAYBACK_FAILED);
                                            listener.onFail(message, requireSize);
                                        }
                                    });
                                }
                            }
                        }
                    }
                    // Posted in every case, including after a failure; onFail is posted earlier,
                    // so it runs first. It is skipped if the view has been released by the time it
                    // runs.
                    if (listener != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                if (!released) {
                                    listener.onComplete();
                                }
                            }
                        });
                    }
                }
            });
        }

    }

    public interface SeekCallback {
        /**
         * Interface fields are implicitly static final, so this is always false.
         */
        public boolean enabled = false;

        void onSeekComplete(int frameIndex);
    }

    /**
     * Runs on the scheduler's thread, but only queues the work to the GL thread. Its future
     * completes before the native seek runs.
     */
    public class SeekTask implements Callable<Void> {

        int frameIndex;
        SeekCallback listener;

        public SeekTask(int frameIndex, SeekCallback listener) {
            this.frameIndex = frameIndex;
            this.listener = listener;
        }

        @Override
        public Void call() throws Exception {
            queueEvent(new Runnable() {
                @Override
                public void run() {
                    // Reads videoInfo when the GL thread runs this, not when the seek was
                    // scheduled.
                    nativeSeekTo(videoInfo == null ? "" : videoInfo.getVideoPath(), frameIndex);
                    if (listener != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the UI thread after the native seek has returned.
                                listener.onSeekComplete(frameIndex);
                            }
                        });
                    }
                }
            });
            return null;
        }

    }
}
