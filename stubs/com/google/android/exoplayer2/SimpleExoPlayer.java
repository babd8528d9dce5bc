/*
 * Stand-in for ExoPlayer 2.8 (com.google.android.exoplayer2), a media renderer that no registry
 * here serves at that version: only the members the app calls, plain enough to let its code run.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * A player that renders nothing: it keeps the playback state and a position that runs with the
 * clock while playing. Preparing reads the duration of a progressive source (its file or URL)
 * with MediaMetadataRetriever and then turns ready; a looping source wraps around at its end,
 * any other ends there.
 */
public class SimpleExoPlayer {

    /** The unknown time (C.TIME_UNSET). */
    private static final long TIME_UNSET = -9223372036854775807L;
    private static final int[] RENDERER_TYPES = {2 /* video */, 1 /* audio */};

    private final Context context;
    /**
     * Events always go through the main looper here; ExoPlayer delivers them on the looper of the
     * thread that built the player, and uses the main looper only when that thread has none.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArraySet<Player.EventListener> listeners = new CopyOnWriteArraySet<>();
    private final Runnable endOfMedia = new Runnable() {
        @Override
        public void run() {
            positionMs = durationMs;
            positionTimeMs = SystemClock.elapsedRealtime();
            setPlaybackState(Player.STATE_ENDED);
        }
    };

    private int playbackState = Player.STATE_IDLE;
    private boolean playWhenReady;
    private boolean looping;
    private long durationMs = TIME_UNSET;
    private long positionMs;
    private long positionTimeMs;
    private ExoPlaybackException playbackError;
    private int preparations;

    SimpleExoPlayer(Context context) {
        this.context = context;
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /**
     * resetState is ignored in this stub; ExoPlayer uses it to drop the old timeline and manifest.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        looping = mediaSource instanceof LoopingMediaSource;
        MediaSource source = looping ? ((LoopingMediaSource) mediaSource).childSource : mediaSource;
        // Only an ExtractorMediaSource yields a URI here; any other source keeps an unset duration
        // and still turns ready, where ExoPlayer would load it.
        final Uri uri = source instanceof ExtractorMediaSource ? ((ExtractorMediaSource) source).uri : null;
        if (resetPosition) {
            positionMs = 0;
        }
        positionTimeMs = SystemClock.elapsedRealtime();
        playbackError = null;
        durationMs = TIME_UNSET;
        final int preparation = ++preparations;
        setPlaybackState(Player.STATE_BUFFERING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                long duration = TIME_UNSET;
                Exception error = null;
                try {
                    duration = readDuration(uri);
                } catch (Exception e) {
                    error = e;
                }
                final long readDuration = duration;
                final Exception readError = error;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (preparation != preparations) {
                            return;
                        }
                        if (readError != null) {
                            playbackError = ExoPlaybackException.createForSource(readError);
                            setPlaybackState(Player.STATE_IDLE);
                            for (Player.EventListener listener : listeners) {
                                listener.onPlayerError(playbackError);
                            }
                            return;
                        }
                        durationMs = readDuration;
                        positionTimeMs = SystemClock.elapsedRealtime();
                        setPlaybackState(Player.STATE_READY);
                    }
                });
            }
        }).start();
    }

    private long readDuration(Uri uri) throws Exception {
        if (uri == null) {
            return TIME_UNSET;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if ("http".equals(scheme) || "https".equals(scheme)) {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else if (scheme == null) {
                retriever.setDataSource(uri.toString());
            } else {
                retriever.setDataSource(context, uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? TIME_UNSET : Long.parseLong(duration);
        } finally {
            retriever.release();
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        positionMs = getCurrentPosition();
        positionTimeMs = SystemClock.elapsedRealtime();
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            scheduleEndOfMedia();
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public ExoPlaybackException getPlaybackError() {
        return playbackError;
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, durationMs == TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        positionTimeMs = SystemClock.elapsedRealtime();
        for (Player.EventListener listener : listeners) {
            listener.onPositionDiscontinuity(Player.DISCONTINUITY_REASON_SEEK);
        }
        if (playbackState == Player.STATE_ENDED) {
            setPlaybackState(Player.STATE_READY);
        } else {
            scheduleEndOfMedia();
        }
    }

    public long getCurrentPosition() {
        long position = positionMs;
        if (playbackState == Player.STATE_READY && playWhenReady) {
            position += SystemClock.elapsedRealtime() - positionTimeMs;
        }
        if (durationMs != TIME_UNSET && durationMs > 0 && position >= durationMs) {
            position = looping ? position % durationMs : durationMs;
        }
        return position;
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    public long getDuration() {
        return durationMs;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    /**
     * This stub has only two renderers, video then audio, and an index of 2 or more throws;
     * ExoPlayer's default factory also builds text and metadata renderers.
     */
    public int getRendererType(int index) {
        return RENDERER_TYPES[index];
    }

    public void stop() {
        preparations++;
        positionMs = getCurrentPosition();
        setPlaybackState(Player.STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    private void setPlaybackState(int playbackState) {
        if (this.playbackState != playbackState) {
            this.playbackState = playbackState;
            scheduleEndOfMedia();
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }
    }

    private void scheduleEndOfMedia() {
        handler.removeCallbacks(endOfMedia);
        if (!looping && playWhenReady && playbackState == Player.STATE_READY && durationMs != TIME_UNSET) {
            handler.postDelayed(endOfMedia, Math.max(0, durationMs - getCurrentPosition()));
        }
    }
}
