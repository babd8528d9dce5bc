/*
 * setVideo and onSizeChanged both call loadFrames, which does nothing until a URI and a positive
 * size both exist, so either call may come first. Frames are read on a BackgroundExecutor thread
 * into a new list. That list is then posted through UiThreadExecutor to replace the frames and
 * trigger a redraw.
 */
package com.calvoto.globalgs.lesson.video.videotrimmer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.calvoto.globalgs.lesson.video.videotrimmer.utils.BackgroundExecutor;
import com.calvoto.globalgs.lesson.video.videotrimmer.utils.UiThreadExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * The trimmer's timeline: frames taken evenly over the video, side by side across the view, each
 * scaled to the view's height. The frames are read in the background once the video and the
 * view's size are both known.
 */
public class TimeLineView extends View {

    /**
     * Id under which this view's work is filed with both executors.
     */
    private static final String TASK_ID = "";

    private Uri videoUri;
    /**
     * Only ever replaced whole on the main thread and never changed in place, so onDraw always
     * sees a finished list.
     */
    private List<Bitmap> frames = new ArrayList<>();

    public TimeLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideo(Uri data) {
        videoUri = data;
        loadFrames(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a width change triggers a reload; a change of height alone keeps the old frames.
        if (w != oldw) {
            loadFrames(w, h);
        }
    }

    private void loadFrames(final int viewWidth, final int viewHeight) {
        // The URI and the context are captured now, so the background task does not read the
        // view's fields.
        final Uri uri = videoUri;
        if (uri == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        final Context context = getContext();
        BackgroundExecutor.execute(TASK_ID, new Runnable() {
            @Override
            public void run() {
                final List<Bitmap> loaded = new ArrayList<>();
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(context, uri);
                    String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    // Duration metadata is in ms, but getFrameAtTime takes microseconds. A missing
                    // duration gives 0, so every frame is taken at the start.
                    long durationUs = duration == null ? 0 : Long.parseLong(duration) * 1000;
                    // One frame per view height of width, rounded up: a 1000 by 120 view asks for
                    // 9 frames, taken at 0, 1/9, 2/9 and so on of the duration.
                    int count = (int) Math.ceil((double) viewWidth / viewHeight);
                    for (int i = 0; i < count; i++) {
                        Bitmap frame = retriever.getFrameAtTime(durationUs * i / count,
                                MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        // Skipped frames shrink the list, and onDraw then gives each remaining
                        // frame a wider slot.
                        if (frame == null) {
                            continue;
                        }
                        // Keeps the aspect ratio at the view's height: a 1920 by 1080 frame at
                        // height 120 becomes 213 wide.
                        int width = Math.max(1, frame.getWidth() * viewHeight / Math.max(1, frame.getHeight()));
                        loaded.add(Bitmap.createScaledBitmap(frame, width, viewHeight, false));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs after a failure as well, so the frames become whatever was read, possibly
                // none.
                UiThreadExecutor.runTask(TASK_ID, new Runnable() {
                    @Override
                    public void run() {
                        frames = loaded;
                        invalidate();
                    }
                });
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frames.isEmpty()) {
            return;
        }
        // Each frame starts at i times the width over the count, whatever its own width.
        float step = (float) getWidth() / frames.size();
        for (int i = 0; i < frames.size(); i++) {
            canvas.drawBitmap(frames.get(i), i * step, 0, null);
        }
    }
}
