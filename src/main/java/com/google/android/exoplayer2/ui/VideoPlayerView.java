/*
 * Builds its layout in code: a centered AspectRatioFrameLayout holding a TextureView, with a
 * hidden TextView stacked over it for errors. setPlayer attaches a listener that shows the
 * provider's text on a player error and hides it again once the player leaves the idle state.
 * play, pause and stop only act on the attached player, and they do nothing while no player is
 * set; isPlaying then reports false.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.util.ErrorMessageProvider;

/**
 * The app's player view: a content frame holding the video's TextureView, the player it shows,
 * and play, pause and stop for its screens. A player error is shown as text over the video. It has
 * no controls of its own, so it takes a playback preparer (a retry) and the controls' auto-show
 * and uses neither.
 */
public class VideoPlayerView extends FrameLayout {

    private final AspectRatioFrameLayout contentFrame;
    private final TextureView surfaceView;
    private final TextView errorMessageView;

    private SimpleExoPlayer player;
    private ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider;

    /**
     * One listener instance, shared by every player passed to setPlayer.
     */
    private final Player.EventListener playerListener = new Player.DefaultEventListener() {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // A failed player sits idle, so the error text stays up until the player is prepared
            // again and moves to buffering or later.
            if (playbackState != Player.STATE_IDLE) {
                errorMessageView.setVisibility(GONE);
            }
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            // Without a provider an error shows nothing; the provider's Pair holds an int and the
            // text, and only the text is used.
            if (errorMessageProvider != null) {
                Pair<Integer, String> message = errorMessageProvider.getErrorMessage(error);
                errorMessageView.setText(message.second);
                errorMessageView.setVisibility(VISIBLE);
            }
        }
    };

    public VideoPlayerView(Context context) {
        this(context, null);
    }

    public VideoPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        contentFrame = new AspectRatioFrameLayout(context);
        // Added first, so the error text added after it draws on top of the video.
        addView(contentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView = new TextureView(context);
        contentFrame.addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        errorMessageView = new TextView(context);
        errorMessageView.setGravity(Gravity.CENTER);
        // Stays hidden until a player error arrives while a provider is set.
        errorMessageView.setVisibility(GONE);
        addView(errorMessageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayer(SimpleExoPlayer player) {
        this.player = player;
        // Passing null only clears the reference.
        if (player != null) {
            player.addListener(playerListener);
        }
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    public void setErrorMessageProvider(ErrorMessageProvider<? super ExoPlaybackException> errorMessageProvider) {
        this.errorMessageProvider = errorMessageProvider;
    }

    public void setPlaybackPreparer(PlaybackPreparer playbackPreparer) {
    }

    public void setControllerAutoShow(boolean controllerAutoShow) {
    }

    public View getVideoSurfaceView() {
        return surfaceView;
    }

    public boolean isPlaying() {
        // True only while the player both wants to play and is ready; buffering and ended both
        // count as not playing.
        return player != null && player.getPlayWhenReady() && player.getPlaybackState() == Player.STATE_READY;
    }

    public void play() {
        if (player != null) {
            // After the end, play restarts from position 0 instead of staying in the ended state.
            if (player.getPlaybackState() == Player.STATE_ENDED) {
                player.seekTo(0);
            }
            player.setPlayWhenReady(true);
        }
    }

    public void pause() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    public void stop() {
        if (player != null) {
            // With play-when-ready cleared first, a later prepare will not start playback on its
            // own.
            player.setPlayWhenReady(false);
            player.stop();
        }
    }

    /** Releases the player; the view shows nothing after this. */
    public void release() {
        // Only the first call releases; after it player is null, so every other method here does
        // nothing.
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
