/*
 * Gives subclasses one looping ExoPlayer bound to their VideoPlayerView. The application object
 * supplies the renderer choice and the data source factory, and one bandwidth meter is shared for
 * adaptive track selection and data sources. Calls must come in order: playerView is set, then
 * videoPlayerinitialize runs, then setUri, because setUri uses the player without a null check.
 */
package com.calvoto.globalgs.lesson.video.videoalbum;

import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;

import com.calvoto.globalgs.Util.UIUtil;
import com.calvoto.globalgs.application.GDRApplication;
import com.calvoto.globalgs.component.GDRBaseActivity;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.VideoPlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

/**
 * Base of the screens that play one video in a VideoPlayerView (choosing a video, the reference
 * viewer, the album): the subclass sets playerView from its layout and calls
 * videoPlayerinitialize(), then setUri() for each video, which plays it in a loop. The player is
 * released with the screen.
 */
public class VideoPlayerActivity extends GDRBaseActivity {

    /**
     * Static, so every screen shares one bandwidth estimate.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();

    protected VideoPlayerView playerView;
    protected View btn_video_roation;

    private SimpleExoPlayer player;

    /** Makes the player and shows it in playerView. */
    protected void videoPlayerinitialize() {
        boolean extensionRenderers = ((GDRApplication) getApplication()).useExtensionRenderers();
        // The second argument is the extension renderer mode: 1 when the application asks for
        // extension renderers, 0 for none.
        DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(this, extensionRenderers ? 1 : 0);
        // AdaptiveTrackSelection uses the shared meter's estimate to choose among tracks.
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(BANDWIDTH_METER));
        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
        playerView.setPlayer(player);
    }

    /** Plays the video at uri in a loop, starting at once when playWhenReady. */
    public void setUri(Uri uri, boolean playWhenReady) {
        // ExtractorMediaSource plays a single progressive file, not an adaptive stream.
        ExtractorMediaSource source = new ExtractorMediaSource.Factory(
                ((GDRApplication) getApplication()).buildDataSourceFactory(BANDWIDTH_METER)).createMediaSource(uri);
        // Integer.MAX_VALUE repeats make the loop effectively endless; the two true flags reset
        // position and state, so a new uri starts from its beginning.
        player.prepare(new LoopingMediaSource(source, Integer.MAX_VALUE), true, true);
        player.setPlayWhenReady(playWhenReady);
    }

    public boolean isPlaying() {
        // isPlaying, videoPlay and videoPause go through VideoPlayerView rather than the player
        // field, and they do nothing until playerView is set.
        return playerView != null && playerView.isPlaying();
    }

    public void videoPlay() {
        if (playerView != null) {
            playerView.play();
        }
    }

    public void videoPause() {
        if (playerView != null) {
            playerView.pause();
        }
    }

    /** Turns the video frame by the given degrees (0, 90, 180 or 270). */
    protected void roation(int degrees) {
        // The video surface's parent must be an AspectRatioFrameLayout, or the cast fails.
        AspectRatioFrameLayout contentFrame = (AspectRatioFrameLayout) playerView.getVideoSurfaceView().getParent();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) contentFrame.getLayoutParams();
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        // At 90 or 270 degrees the frame gets the screen width as its height, because after
        // turning that height lies across the screen; at 0 or 180 it fills the parent.
        params.height = degrees % 180 == 0 ? FrameLayout.LayoutParams.MATCH_PARENT : UIUtil.getDeviceWidth(this);
        contentFrame.setLayoutParams(params);
        // The layout size is set before the rotation, so the frame is turned about its centre at
        // its new size.
        contentFrame.setRotation(degrees);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // playerView may be null when a subclass never set it.
        if (playerView != null) {
            playerView.release();
        }
    }
}
