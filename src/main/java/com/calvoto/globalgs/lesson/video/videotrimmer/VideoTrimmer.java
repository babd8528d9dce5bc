/*
 * A custom layout for trimming a video: it plays a source with ExoPlayer, lets the user pick a
 * start and end range with a two-thumb bar, and encodes that range into a cache file. setVideoURI
 * builds the player. The first STATE_READY calls onVideoPrepared, which reads the duration and
 * sets the initial range, playhead and labels. While playing, a handler loop polls the player
 * position every 10 ms and pushes it to the progress listeners, and playback pauses at the range
 * end. Save stretches a selection shorter than one second, then runs VideoEncodingTask, which
 * reports progress and the result URI to the encoding listener. All positions and durations are
 * kept in milliseconds and shared across these methods.
 */
package com.calvoto.globalgs.lesson.video.videotrimmer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import android.app.Activity;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Util.LogUtil;
import com.calvoto.globalgs.Util.UIUtil;
import com.calvoto.globalgs.application.GDRApplication;
import com.calvoto.globalgs.lesson.video.encoding.MediaController;
import com.calvoto.globalgs.lesson.video.encoding.MediaHelper;
import com.calvoto.globalgs.lesson.video.videotrimmer.interfaces.OnEncodingVideoListener;
import com.calvoto.globalgs.lesson.video.videotrimmer.interfaces.OnK4LVideoListener;
import com.calvoto.globalgs.lesson.video.videotrimmer.interfaces.OnProgressVideoListener;
import com.calvoto.globalgs.lesson.video.videotrimmer.interfaces.OnRangeSeekBarListener;
import com.calvoto.globalgs.lesson.video.videotrimmer.utils.BackgroundExecutor;
import com.calvoto.globalgs.lesson.video.videotrimmer.utils.TrimVideoUtils;
import com.calvoto.globalgs.lesson.video.videotrimmer.utils.UiThreadExecutor;
import com.calvoto.globalgs.lesson.video.videotrimmer.view.ProgressBarView;
import com.calvoto.globalgs.lesson.video.videotrimmer.view.RangeSeekBarView;
import com.calvoto.globalgs.lesson.video.videotrimmer.view.TimeLineView;
import com.calvoto.nasmo.utils.EncodingAsyncTask;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackPreparer;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.VideoPlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.exoplayer2.util.Util;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Hosts the player view, the timeline thumbnails, the range bar and the playhead bar. It
 * implements PlaybackPreparer only so it can be set on the player view; its preparePlayback does
 * nothing.
 */
public class VideoTrimmer extends FrameLayout implements PlaybackPreparer {

    /**
     * One meter shared by every instance. It is passed to adaptive track selection, and to the
     * data source factory whenever buildDataSourceFactory is asked to use it.
     */
    private static final DefaultBandwidthMeter BANDWIDTH_METER = new DefaultBandwidthMeter();
    private static final String TAG = VideoTrimmer.class.getSimpleName();
    /**
     * Minimum length of the selection, in milliseconds, that onSaveClicked enforces before
     * encoding.
     */
    private static final int MIN_TIME_FRAME = 1000;
    /**
     * Message code for the progress polling loop. Removing it from mMessageHandler is how pausing,
     * seeking and release stop the loop.
     */
    private static final int SHOW_PROGRESS = 2;

    /**
     * Playhead bar. Its progress is a per-mille of mDuration: setProgressBarPosition and the seek
     * handlers convert between milliseconds and 0 to 1000.
     */
    private SeekBar mHolderTopView;
    private RangeSeekBarView mRangeSeekBarView;
    private ProgressBarView mVideoProgressIndicator;
    private RelativeLayout mLinearVideo;
    VideoPlayerView mVideoView;
    private ImageView mPlayView;
    private ImageView mPauseView;
    private TimeLineView mTimeLineView;

    private FrameLayout layout_screen;
    private FrameLayout mBtnRotation;

    /**
     * Preview rotation in degrees, cycling through 0, 90, 180 and 270. It is applied to the view
     * by roation and passed to the encoder through setRotate.
     */
    private int currentRotation;

    private View mTimeInfoContainer;
    private TextView mTextTimeFrame;
    private TextView mTextTime;

    /**
     * Video length in milliseconds, zero until onVideoPrepared. While it is zero,
     * notifyProgressUpdate and setProgressBarPosition do nothing, and the player listener keeps
     * waiting to call onVideoPrepared.
     */
    private int mDuration = 0;
    /**
     * Selection length in milliseconds. It starts as the whole duration and becomes end minus
     * start when a thumb moves. onSaveClicked compares it against MIN_TIME_FRAME.
     */
    private int mTimeVideo = 0;
    /**
     * Selection bounds in milliseconds. They are set by setSeekBarPosition and onSeekThumbs, used
     * to clamp the playhead and stop playback, and passed to the encoder.
     */
    private int mStartPosition = 0;
    private int mEndPosition = 0;

    /**
     * Size in bytes of the source file, read only when this is still zero on setVideoURI.
     */
    private long mOriginSizeFile;

    /**
     * Order matters: index 0 updates the playhead and time label, and index 1 is the progress
     * indicator. notifyProgressUpdate(false) addresses index 1 directly.
     */
    private List<OnProgressVideoListener> mListeners;

    private OnEncodingVideoListener mOnEncodingVideoListener;
    private OnK4LVideoListener mOnK4LVideoListener;

    private String mFinalPath;

    /**
     * Longest allowed selection in milliseconds, stored by setMaxDuration. setSeekBarPosition
     * compares against it, so it must be set before the video becomes ready.
     */
    private int mMaxDuration;

    /**
     * True at start and after playback hits the selection end. The next play then seeks back to
     * mStartPosition first and clears the flag.
     */
    private boolean mResetSeekBar = true;
    /**
     * Runs the progress polling loop on the thread that created this view.
     */
    private final TrimmerHandler mMessageHandler = new TrimmerHandler(this);

    private Activity activity;
    SimpleExoPlayer player;

    private DataSource.Factory mediaDataSourceFactory;
    private DefaultTrackSelector trackSelector;
    private DefaultTrackSelector.Parameters trackSelectorParameters;
    private MediaSource mediaSource;
    /**
     * Resume state: written by updateStartPosition from the live player and reset by
     * clearStartPosition.
     */
    private boolean startAutoPlay;
    private int startWindow;
    private long startPosition;

    private LinearLayout debugRootView;

    private Uri mSrc;

    private VideoEncodingTask videoEncodingProcessAsynTask;

    /**
     * While this starts with "mRangeSeekBarView", the playhead bar swallows its touches. The
     * initial empty string lets them through.
     */
    String currentTouchView = "";

    /**
     * Constructor used for layout inflation; delegates with a default style of 0.
     */
    public VideoTrimmer(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTrimmer(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view, binds the child views and wires the rotation button. It
     * then sizes the preview area and installs listeners and margins. The context must be an
     * Activity, because it is cast and later used for the application and for screen metrics.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_time_line, this, true);
        layout_screen = (FrameLayout) findViewById(R.id.layout_screen);
        mHolderTopView = (SeekBar) findViewById(R.id.handlerTop);
        mVideoProgressIndicator = (ProgressBarView) findViewById(R.id.timeVideoView);
        mRangeSeekBarView = findViewById(R.id.timeLineBar);
        mLinearVideo = findViewById(R.id.layout_surface_view);
        mVideoView = (VideoPlayerView) findViewById(R.id.video_loader);
        mPlayView = findViewById(R.id.icon_video_play);
        mPauseView = findViewById(R.id.icon_video_pause);
        mTimeInfoContainer = findViewById(R.id.timeText);
        mTextTimeFrame = findViewById(R.id.textTimeSelection);
        mTextTime = findViewById(R.id.textTime);
        mTimeLineView = findViewById(R.id.timeLineView);

        mBtnRotation = (FrameLayout) findViewById(R.id.btRotation);
        currentRotation = 0;
        mBtnRotation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps by 90 degrees and wraps: from 270 the sum is 360, which resets to 0.
                currentRotation = currentRotation + 90;
                if (currentRotation == 360) {
                    currentRotation = 0;
                }

                roation(currentRotation);
            }
        });

        // Throws ClassCastException if the view was inflated with a non-Activity context.
        activity = (Activity) context;

        // Preview height is the screen height minus the status bar and 190dp of controls. For
        // example, a 1920px screen with a 60px status bar at density 3 gives 1920 - 60 - 570 =
        // 1290px.
        int deviceHeight = UIUtil.getDeviceHeight(activity) - UIUtil.getStatusBarHeight(activity) - UIUtil.dpToPx(activity, 190);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layout_screen.getLayoutParams();
        lp.height = deviceHeight;
        layout_screen.setLayoutParams(lp);
        layout_screen.requestLayout();

        setUpListeners();
        // The margins come from the first range thumb's bitmap width, so the range bar's thumbs
        // must already exist here.
        setUpMargins();
    }

    private void setUpListeners() {

        // Position updates fan out through this list: the anonymous entry moves the playhead and
        // label, and the indicator draws progress.
        mListeners = new ArrayList<>();
        mListeners.add(
                new OnProgressVideoListener() {
                    @Override
                    public void updateProgress(int time, int max, float scale) {
                        updateVideoProgress(time);
                    }
                });
        mListeners.add(mVideoProgressIndicator);

        // A confirmed single tap (not the first half of a double tap) toggles play and pause.
        final GestureDetector gestureDetector =
                new GestureDetector(
                        getContext(),
                        new GestureDetector.SimpleOnGestureListener() {
                            @Override
                            public boolean onSingleTapConfirmed(MotionEvent e) {
                                onClickVideoPlayPause();
                                return true;
                            }
                        });


        findViewById(R.id.btCancel)
                .setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                onCancelClicked();
                            }
                        });

        findViewById(R.id.btSave).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onSaveClicked();
                    }
                });

        mPauseView.setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickVideoPlayPause();
                    }
                });

        // Returning true consumes every touch on the player view, so only the gesture detector
        // reacts and the view's own controller is not shown.
        mVideoView.setOnTouchListener(
                new OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, @NonNull MotionEvent event) {
                        gestureDetector.onTouchEvent(event);
                        return true;
                    }
                });


        // The second callback argument is forwarded as the thumb index (0 left, 1 right) that
        // onSeekThumbs switches on, and the third as the thumb position in percent.
        mRangeSeekBarView.addOnRangeSeekBarListener(
                new OnRangeSeekBarListener() {
                    @Override
                    public void onSeekStart(RangeSeekBarView rangeSeekBarView, int currentPixel, float currentPercent) {
                    }

                    @Override
                    public void onSeek(RangeSeekBarView rangeSeekBarView, int currentPixel, float currentPercent) {
                        onSeekThumbs(currentPixel, currentPercent);
                    }

                    @Override
                    public void onSeekStop(RangeSeekBarView rangeSeekBarView, int currentPixel, float currentPercent) {
                        onStopSeekThumbs();
                    }

                    @Override
                    public void onCreate(RangeSeekBarView rangeSeekBarView, int index, float value) {
                        // Do nothing
                    }
                });

        // The progress indicator also receives range changes directly.
        mRangeSeekBarView.addOnRangeSeekBarListener(mVideoProgressIndicator);


        // Returning true consumes the touch before the SeekBar sees it, which blocks dragging the
        // playhead. Returning false lets the SeekBar handle the touch normally.
        mHolderTopView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (currentTouchView.startsWith("mRangeSeekBarView") == true) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        mHolderTopView.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        onPlayerIndicatorSeekChanged(progress, fromUser);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        onPlayerIndicatorSeekStart();
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        onPlayerIndicatorSeekStop(seekBar);
                    }
                });

        // The play and pause icons become visible in onVideoPrepared.
        mHolderTopView.setVisibility(GONE);
        mPauseView.setVisibility(GONE);
        mPlayView.setVisibility(GONE);
    }


    /**
     * Insets the playhead bar, the timeline and the progress indicator on both sides by the first
     * range thumb's width, so all three line up with the range bar's track. The fixed top margins
     * of 59dp and 67dp place the playhead and the timeline.
     */
    private void setUpMargins() {
        int marge = mRangeSeekBarView.getThumbs().get(0).getWidthBitmap();
        int widthSeek = mHolderTopView.getThumb().getMinimumWidth() / 2;

        int n = UIUtil.dpToPx(getContext(), 59);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mHolderTopView.getLayoutParams();
        lp.setMargins(marge, n, marge, 0);
        mHolderTopView.setLayoutParams(lp);

        n = UIUtil.dpToPx(getContext(), 67);
        lp = (RelativeLayout.LayoutParams) mTimeLineView.getLayoutParams();
        lp.setMargins(marge, n, marge, 0);
        mTimeLineView.setLayoutParams(lp);

        lp = (RelativeLayout.LayoutParams) mVideoProgressIndicator.getLayoutParams();
        lp.setMargins(marge, 0, marge, 0);

        mVideoProgressIndicator.setLayoutParams(lp);
    }

    /**
     * Builds a new player for videoURI and attaches it to the view. The track selector must exist
     * before the player, and mediaDataSourceFactory must be set before buildMediaSource, which
     * reads it. It is called from setVideoURI and again from onPlayerError when playback falls
     * behind a live window.
     */
    private void initVideoPlayer(Uri videoURI) {
        mVideoView.setErrorMessageProvider(new PlaybackErrorMessageProvider());
        mVideoView.requestFocus();
        debugRootView = (LinearLayout) findViewById(R.id.controls_root);

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory(BANDWIDTH_METER);
        // The application's flag selects extension renderer mode 1 (on) or 0 (off).
        boolean b = ((GDRApplication) activity.getApplication()).useExtensionRenderers();
        // extension renderer mode: 1 = on, 0 = off
        DefaultRenderersFactory renderersFactory =
                new DefaultRenderersFactory(getContext(), b ? 1 : 0);


        trackSelectorParameters = new DefaultTrackSelector.ParametersBuilder().build();
        trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        trackSelector.setParameters(trackSelectorParameters);

        player = ExoPlayerFactory.newSimpleInstance(renderersFactory, trackSelector);
        player.addListener(new PlayerEventListener());

        mVideoView.setControllerAutoShow(false);
        mVideoView.setPlayer(player);
        mVideoView.setPlaybackPreparer(this);

        mediaDataSourceFactory = buildDataSourceFactory(true);

        mediaSource = buildMediaSource(videoURI);

        // Prepares from the default start position; the first STATE_READY after this triggers
        // onVideoPrepared.
        player.prepare(mediaSource, /* resetPosition= */ true, /* resetState= */ false);

        // Playback starts on its own once ready, without going through onClickVideoPlayPause, so
        // the polling loop is not running yet.
        player.setPlayWhenReady(true);

        updateButtonVisibilities();
    }

    /**
     * Delegates to the application's factory, passing the shared meter only when requested.
     * Manifest loaders in buildMediaSource ask for no meter.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        return ((GDRApplication) activity.getApplication()).buildDataSourceFactory(useBandwidthMeter ? BANDWIDTH_METER : null);
    }

    /**
     * Maps player errors to a (0, message) pair for the player view. Only renderer errors caused
     * by decoder initialization get a specific message; every other error gets the generic string.
     */
    private class PlaybackErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            String errorString = getContext().getString(R.string.error_generic);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    // Special case for decoder initialization failures.
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    // A null decoder name means no decoder was picked. The message then depends on
                    // whether querying decoders failed, a secure decoder was required, or no
                    // decoder exists for the mime type.
                    if (decoderInitializationException.decoderName == null) {

                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getContext().getString(R.string.error_querying_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getContext().getString(R.string.error_no_secure_decoder, decoderInitializationException.mimeType);
                        } else {
                            errorString = getContext().getString(R.string.error_no_decoder, decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getContext().getString(R.string.error_instantiating_decoder, decoderInitializationException.decoderName);
                    }
                }
            }
            return Pair.create(0, errorString);
        }

    }

    /**
     * Same as buildMediaSource(Uri): no extension override.
     */
    private MediaSource buildMedbuildMediaSourceiaSource(Uri uri) {
        return buildMediaSource(uri, null);
    }

    private MediaSource buildMediaSource(Uri uri) {
        return buildMediaSource(uri, null);
    }

    /**
     * Picks the source type from the URI, or from overrideExtension when one is given. Streaming
     * types filter their manifests by the offline stream keys from the download tracker.
     * Progressive files are wrapped to loop Integer.MAX_VALUE times, so they repeat instead of
     * ending. Any other type throws IllegalStateException, which propagates out of
     * initVideoPlayer.
     */
    private MediaSource buildMediaSource(Uri uri, @Nullable String overrideExtension) {

        int type = Util.inferContentType(uri, overrideExtension);
        switch (type) {
            case 0: // DASH
                return new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory),
                        buildDataSourceFactory(false))
                        .setManifestParser(new FilteringManifestParser(new DashManifestParser(), getOfflineStreamKeys(uri)))
                        .createMediaSource(uri);
            case 1: // SmoothStreaming
                return new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), buildDataSourceFactory(false))
                        .setManifestParser(new FilteringManifestParser(new SsManifestParser(), getOfflineStreamKeys(uri)))
                        .createMediaSource(uri);
            case 2: // HLS
                return new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .setPlaylistParser(new FilteringManifestParser(new HlsPlaylistParser(), getOfflineStreamKeys(uri)))
                        .createMediaSource(uri);
            case 3: // other (progressive)
                return new LoopingMediaSource(
                        new ExtractorMediaSource.Factory(mediaDataSourceFactory).createMediaSource(uri),
                        Integer.MAX_VALUE);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }


    /**
     * Asks the application's download tracker which downloaded streams exist for this URI.
     */
    private List<?> getOfflineStreamKeys(Uri uri) {
        return ((GDRApplication) activity.getApplication()).getDownloadTracker().getOfflineStreamKeys(uri);
    }

    private void showControls() {
        debugRootView.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the button row from scratch each time. It adds one button per renderer that has
     * tracks and is of video, audio or text type, labelled accordingly and tagged with the
     * renderer index. It returns early with an empty row if there is no player or no mapped track
     * info yet.
     */
    private void updateButtonVisibilities() {
        debugRootView.removeAllViews();
        if (player == null) {
            return;
        }

        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }

        for (int i = 0; i < mappedTrackInfo.getRendererCount(); i++) {
            TrackGroupArray trackGroups = mappedTrackInfo.getTrackGroups(i);
            if (trackGroups.length != 0) {
                Button button = new Button(activity);
                int label;
                switch (player.getRendererType(i)) {
                    case 2: // video
                        label = R.string.exo_track_selection_title_video;
                        break;
                    case 1: // audio
                        label = R.string.exo_track_selection_title_audio;
                        break;
                    case 3: // text
                        label = R.string.exo_track_selection_title_text;
                        break;
                    default:
                        // Skips renderers of other types; the button created for them is dropped
                        // without being added.
                        continue;
                }
                button.setText(label);
                button.setTag(i);
                debugRootView.addView(button);
            }
        }
    }

    /**
     * Walks the whole cause chain of a source error, so a BehindLiveWindowException wrapped at any
     * depth still counts.
     */
    private static boolean isBehindLiveWindow(ExoPlaybackException e) {
        if (e.type != ExoPlaybackException.TYPE_SOURCE) {
            return false;
        }
        Throwable cause = e.getSourceException();
        while (cause != null) {
            if (cause instanceof BehindLiveWindowException) {
                return true;
            }
            cause = cause.getCause();
        }
        return false;
    }

    private class PlayerEventListener extends Player.DefaultEventListener {

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            if (playbackState == Player.STATE_ENDED) {
                showControls();
            } else if (playbackState == Player.STATE_READY && mDuration == 0) {
                onVideoPrepared();
            }
            updateButtonVisibilities();

        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            // Saves the position only when the discontinuity comes with a pending playback error.
            if (player.getPlaybackError() != null) {
                updateStartPosition();
            }
        }

        @Override
        public void onTracksChanged(
                TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            updateButtonVisibilities();
        }

        @Override
        public void onPlayerError(ExoPlaybackException e) {
            // Falling behind a live window discards the saved position and rebuilds the player
            // from mSrc. Any other error saves the position and shows the controls row.
            if (isBehindLiveWindow(e)) {
                clearStartPosition();
                initVideoPlayer(mSrc);
            } else {
                updateStartPosition();
                updateButtonVisibilities();
                showControls();
            }

        }

    }

    /**
     * Marks the resume state as unset so playback would restart from the default position and
     * auto-play.
     */
    private void clearStartPosition() {
        startAutoPlay = true;
        // unset window index and unset time
        startWindow = -1;
        startPosition = -9223372036854775807L;
    }

    private void updateStartPosition() {
        if (player != null) {
            startAutoPlay = player.getPlayWhenReady();
            startWindow = player.getCurrentWindowIndex();
            // Clamped at 0 so a negative content position is never stored.
            startPosition = Math.max(0, player.getContentPosition());
        }
    }


    protected int getCurrnetRotation() {
        return currentRotation;
    }

    /**
     * Rotates the player's content frame, which is read from the private field "contentFrame"
     * through reflection. At 0 and 180 degrees the frame fills the height. At 90 and 270 its
     * height is set to the screen width, so the rotated frame fits across the screen. Any failure,
     * such as a missing field or a non-TextureView surface, is caught and printed, and the layout
     * changes made up to that point remain. This affects only the preview; encoding gets the angle
     * from currentRotation.
     */
    protected void roation(int currentRotation) {

        try {
            TextureView textureView = (TextureView) mVideoView.getVideoSurfaceView();
            Field field = VideoPlayerView.class.getDeclaredField("contentFrame");
            field.setAccessible(true);
            AspectRatioFrameLayout contentFrame = (AspectRatioFrameLayout) field.get(mVideoView);

            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) contentFrame.getLayoutParams();
            if (currentRotation == 0 || currentRotation == 180) {
                linearParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                linearParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
            } else {
                linearParams.width = FrameLayout.LayoutParams.WRAP_CONTENT;
                linearParams.height = UIUtil.getDeviceWidth(activity);
            }
            contentFrame.setLayoutParams(linearParams);
            contentFrame.requestLayout();

            ((AspectRatioFrameLayout) field.get(mVideoView)).setRotation(currentRotation);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A retry requested from the player view's controller does nothing here.
     */
    @Override
    public void preparePlayback() {

    }

    /**
     * Only delegates to the default dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Falls back to the external storage root on first use and keeps that value.
     */
    private String getDestinationPath() {
        if (mFinalPath == null) {
            mFinalPath = Environment.getExternalStorageDirectory().getPath() + File.separator;
            Log.d(TAG, "Using default path " + mFinalPath);
        }
        return mFinalPath;
    }

    /**
     * Sets the path where the trimmed video will be saved
     *
     * @param finalPath the path to use
     */
    public void setDestinationPath(final String finalPath) {
        mFinalPath = finalPath;
        Log.d(TAG, "Setting custom path " + mFinalPath);
    }

    /**
     * Listener for events such as trimming operation success and cancel
     *
     * @param OnEncodingVideoListener interface for events
     */
    public void setOnTrimVideoListener(OnEncodingVideoListener OnEncodingVideoListener) {
        mOnEncodingVideoListener = OnEncodingVideoListener;
    }

    /**
     * Listener for events such as trimming operation success and cancel
     *
     * @param OnK4LVideoListener interface for events
     */
    public void setOnK4LVideoListener(OnK4LVideoListener OnK4LVideoListener) {
        mOnK4LVideoListener = OnK4LVideoListener;
    }

    /**
     * Set the maximum duration of the trimmed video.
     *
     * @param maxDuration the maximum duration of the trimmed video in seconds
     */
    public void setMaxDuration(int maxDuration) {
        // Converts seconds to milliseconds: 15 becomes 15000.
        mMaxDuration = maxDuration * 1000;
    }

    /**
     * Set the video information visibility.
     *
     * @param visible whether or not the videoInformation will be visible
     */
    public void setVideoInformationVisibility(boolean visible) {
        mTimeInfoContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Cancel all current operations
     */
    public void destroy() {
        // Cancels every task queued in the two executors under the empty id; background tasks may
        // be interrupted.
        BackgroundExecutor.cancelAll("", true);
        UiThreadExecutor.cancelAll("");
    }

    /**
     * Stops the polling loop so it cannot move the playhead while the user drags it. It then
     * pauses and refreshes only the progress indicator.
     */
    private void onPlayerIndicatorSeekStart() {
        mMessageHandler.removeMessages(SHOW_PROGRESS);
        mVideoView.pause();
        mPlayView.setVisibility(View.VISIBLE);
        mPauseView.setVisibility(View.GONE);
        notifyProgressUpdate(false);
    }

    private void onPlayerIndicatorSeekStop(@NonNull SeekBar seekBar) {
        mMessageHandler.removeMessages(SHOW_PROGRESS);
        mVideoView.pause();
        mPlayView.setVisibility(View.VISIBLE);
        mPauseView.setVisibility(View.GONE);

        // Converts per-mille progress to milliseconds: with mDuration 60000 and progress 250 the
        // player seeks to 15000.
        int duration = (int) ((mDuration * seekBar.getProgress()) / 1000L);
        player.seekTo(duration);
        setTimeVideo(duration);
        notifyProgressUpdate(false);
    }

    private void onPlayerIndicatorSeekChanged(int progress, boolean fromUser) {

        // While the user drags, the playhead is clamped to the selection. For example, with a
        // range of 5000 to 20000 ms, a drag to 3000 ms snaps the bar back to 5000 and the label
        // shows 5000.
        int duration = (int) ((mDuration * progress) / 1000L);

        if (fromUser) {
            if (duration < mStartPosition) {
                setProgressBarPosition(mStartPosition);
                duration = mStartPosition;
            } else if (duration > mEndPosition) {
                setProgressBarPosition(mEndPosition);
                duration = mEndPosition;
            }
            setTimeVideo(duration);
        }
    }

    /**
     * Releasing a range thumb leaves playback paused on the frame that onSeekThumbs last sought
     * to.
     */
    private void onStopSeekThumbs() {
        mMessageHandler.removeMessages(SHOW_PROGRESS);

        mVideoView.pause();

        mPlayView.setVisibility(View.VISIBLE);
        mPauseView.setVisibility(View.GONE);
    }

    /**
     * Valid only after onSaveClicked has created the task.
     */
    public void encodingStop() {
        videoEncodingProcessAsynTask.cancel(true);
    }

    /**
     * Pauses playback and clears the interrupt flag on the shared MediaController. It reads the
     * file's real duration from its metadata, stretches a too-short selection, then starts
     * encoding the range into a timestamped cache file. The encoding listener receives
     * onTrimStarted first, then progress and the result from the task.
     */
    private void onSaveClicked() {
        mPlayView.setVisibility(View.VISIBLE);
        mPauseView.setVisibility(View.GONE);
        mVideoView.pause();

        MediaController.getInstance().setInterrupt(false);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(getContext(), mSrc);
        String metaDataDuration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        long metaDuration = Long.parseLong(metaDataDuration);

        File file = new File(mSrc.getPath());

        // stretch a selection shorter than the minimum frame time
        if (mTimeVideo < MIN_TIME_FRAME) {
            // Lengthens a short selection to one second, preferring to move the end. For example,
            // a 10000 ms file with a selection of 9000 to 9400 ms is 600 ms short. Only 600 ms
            // remain after the end, which is not more than 600, so the start moves to 8400
            // instead. If neither side has room, the bounds stay as they are.
            if ((metaDuration - mEndPosition) > (MIN_TIME_FRAME - mTimeVideo)) {
                mEndPosition += (MIN_TIME_FRAME - mTimeVideo);
            } else if (mStartPosition > (MIN_TIME_FRAME - mTimeVideo)) {
                mStartPosition -= (MIN_TIME_FRAME - mTimeVideo);
            }
        }

        {
            if (mOnEncodingVideoListener != null) {
                mOnEncodingVideoListener.onTrimStarted();
            }


            // Builds a name like "encoding_" plus the date and time as yyyyMMdd_HHmmss plus
            // ".mp4". The US locale keeps the digits ASCII.
            String exportFileName = "encoding_";
            SimpleDateFormat spf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
            Date now = new Date();
            exportFileName += spf.format(now);
            exportFileName += ".mp4";


            // The result URI later passed to getResult is parsed from this path.
            String cachePath = getContext().getCacheDir() + "/" + exportFileName;

            try {
                videoEncodingProcessAsynTask = new VideoEncodingTask(file.getAbsolutePath(), cachePath, mStartPosition, mEndPosition);

                // Encodes scaled to a width of 320. If building or starting the task throws, the
                // error is only printed, and the listener has already received onTrimStarted.
                videoEncodingProcessAsynTask.setScaleWithWidth(320).execute();
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Cancel the current video
     */
    public void onCancelClicked() {
        mVideoView.stop();
        if (mOnEncodingVideoListener != null) {
            mOnEncodingVideoListener.cancelAction();
        }
    }

    /**
     * Computes percent with integer division: 2500 ms of 10000 gives 25. With all set, both
     * listeners get the update. Otherwise only index 1, the indicator, is updated, so the playhead
     * and label are left alone during a drag.
     */
    private void notifyProgressUpdate(boolean all) {
        if (mDuration == 0) {
            return;
        }
        if(player == null) {
            return;
        }

        int position = (int) player.getCurrentPosition();
        if (all) {
            for (OnProgressVideoListener item : mListeners) {
                item.updateProgress(position, mDuration, ((position * 100) / mDuration));
            }
        } else {
            mListeners.get(1).updateProgress(position, mDuration, ((position * 100) / mDuration));
        }
    }

    /**
     * Runs once when the player first reports ready. It shows the play icon, records the duration,
     * sets the initial range and playhead, and fills both time labels.
     */
    private void onVideoPrepared() {
        mPlayView.setVisibility(View.VISIBLE);
        mPauseView.setVisibility(View.GONE);

        mDuration = (int) player.getDuration();
        setSeekBarPosition();

        setTimeFrames();
        setTimeVideo(0);
    }

    /**
     * Recalculate the start/end position of the video.
     */
    private void setSeekBarPosition() {
        // A video at least mMaxDuration long gets its first mMaxDuration ms selected, with thumbs
        // placed in percent. For example, a 60000 ms video with a 15000 ms maximum puts the thumbs
        // at 0 and 25. A shorter video selects everything and leaves the thumbs untouched. Either
        // way mTimeVideo becomes the full duration.
        if (mDuration >= mMaxDuration) {
            mStartPosition = 0;
            mEndPosition = mMaxDuration;

            mRangeSeekBarView.setThumbValue(0, (mStartPosition * 100) / mDuration);
            mRangeSeekBarView.setThumbValue(1, (mEndPosition * 100) / mDuration);
        } else {
            mStartPosition = 0;
            mEndPosition = mDuration;
        }

        setProgressBarPosition(mStartPosition);
        player.seekTo(mStartPosition);

        mTimeVideo = mDuration;
        mRangeSeekBarView.initMaxWidth();
    }

    /**
     * Set the time frames.
     */
    private void setTimeFrames() {
        // Shows the selection length. The text is capped at the maximum when the selection reaches
        // it, and is exact for videos shorter than the maximum. In the remaining case it adds 1000
        // ms: with a 60000 ms video, a 15000 ms maximum and a range of 5000 to 12000, it shows
        // 8000.
        if (mDuration >= mMaxDuration && (mEndPosition - mStartPosition) >= mMaxDuration) {
            mTextTimeFrame.setText(
                    TrimVideoUtils.stringForTime(mMaxDuration));
        } else {
            if (mDuration < mMaxDuration) {
                mTextTimeFrame.setText(TrimVideoUtils.stringForTime(mEndPosition - mStartPosition));
            } else {
                mTextTimeFrame.setText(TrimVideoUtils.stringForTime(mEndPosition - mStartPosition + 1000));
            }
        }
    }

    /**
     * Set the time video.
     *
     * @param position time
     */
    private void setTimeVideo(int position) {
        // Formats the millisecond position as text for the current-time label.
        mTextTime.setText(TrimVideoUtils.stringForTime(position));
    }

    /**
     * Milliseconds to per-mille with long arithmetic: 15000 of 60000 gives 250. With no duration
     * yet it does nothing.
     */
    private void setProgressBarPosition(int position) {
        if (mDuration > 0) {
            long pos = 1000L * position / mDuration;
            mHolderTopView.setProgress((int) pos);
        }
    }

    /**
     * Drives the periodic progress updates while playing.
     */
    private class TrimmerHandler extends Handler {

        /**
         * Fetched on every message. Once the view is collected, or mVideoView was cleared by
         * playerRelease, the loop stops because nothing is rescheduled.
         */
        @NonNull
        private final WeakReference<VideoTrimmer> trimmerRef;

        TrimmerHandler(VideoTrimmer trimmer) {
            trimmerRef = new WeakReference<>(trimmer);
        }

        /**
         * Pushes the position to every listener, then re-posts itself after 10 ms for as long as
         * the player is not idle.
         */
        @Override
        public void handleMessage(Message msg) {
            VideoTrimmer trimmer = trimmerRef.get();
            if (trimmer != null && null != trimmer.mVideoView) {
                trimmer.notifyProgressUpdate(true);
                if (player.getPlaybackState() != Player.STATE_IDLE) {
                    sendEmptyMessageDelayed(SHOW_PROGRESS, 10);
                }
            }
        }
    }


    /**
     * Receives each polled position through listener 0. After playerRelease, mVideoView is null
     * and updates are ignored.
     */
    private void updateVideoProgress(int time) {

        if (mVideoView == null) {
            return;
        }

        // On reaching the selection end, progress messages stop and mResetSeekBar is set. The next
        // play then calls player.seekTo(mStartPosition) before starting.
        if (time >= mEndPosition) {
            mMessageHandler.removeMessages(SHOW_PROGRESS);
            mVideoView.pause();
            mPlayView.setVisibility(View.VISIBLE);
            mPauseView.setVisibility(View.GONE);

            mResetSeekBar = true;
            return;
        }

        // Below the end bound, the playhead and the time label follow playback.
        if (mHolderTopView != null) {
            setProgressBarPosition(time);
        }
        setTimeVideo(time);
    }

    private void onVideoCompleted() {
        // Returns playback to the selection start.
        player.seekTo(mStartPosition);
    }

    /**
     * Toggles playback. Pausing stops the polling loop. Playing first seeks to the selection start
     * if mResetSeekBar is set, then starts the loop with an immediate message before play.
     */
    private void onClickVideoPlayPause() {
        if (mVideoView.isPlaying()) {
            mPlayView.setVisibility(View.VISIBLE);
            mPauseView.setVisibility(View.GONE);
            mMessageHandler.removeMessages(SHOW_PROGRESS);
            mVideoView.pause();
        } else {
            mPlayView.setVisibility(View.GONE);
            mPauseView.setVisibility(View.VISIBLE);
            if (mResetSeekBar) {
                mResetSeekBar = false;
                player.seekTo(mStartPosition);
            }
            mMessageHandler.sendEmptyMessage(SHOW_PROGRESS);
            mVideoView.play();
        }
    }

    /**
     * Method to set a custom position of each thumb in the seekbar
     *
     * @param index the thumb index (0 = left, 1 = right)
     * @param value the thumb position in percent
     */
    private void onSeekThumbs(int index, float value) {

        // Converts the thumb's percent to milliseconds: with mDuration 60000, a value of 25.0
        // gives 15000. The player seeks to the moved bound so the preview shows that frame, and
        // the playhead jumps there. Any other index changes no bound but still refreshes the
        // labels.
        switch (index) {
            case 0: {
                mStartPosition = (int) ((mDuration * value) / 100L);
                player.seekTo(mStartPosition);
                setProgressBarPosition(mStartPosition);
                break;
            } case 1: {
                mEndPosition = (int) ((mDuration * value) / 100L);
                player.seekTo(mEndPosition);
                setProgressBarPosition(mEndPosition);
                break;
            }
        }

        setTimeFrames();
        // Recomputed after the labels, from whichever bound just changed.
        mTimeVideo = (mEndPosition - mStartPosition);
    }

    /**
     * Sets the uri of the video.
     *
     * @param videoURI the Uri of the video
     */
    public void setVideoURI(final Uri videoURI) {
        // Stored first because save, error recovery and the size check all read mSrc.
        mSrc = videoURI;
        if (mOriginSizeFile == 0) {
            // The path comes from Uri.getPath, so the size is only meaningful for file URIs.
            // File.length gives 0 for a missing file, which leaves the check to run again next
            // time.
            File file = new File(mSrc.getPath());
            mOriginSizeFile = file.length();
            long fileSizeInKB = mOriginSizeFile / 1024;
            if (fileSizeInKB > 1000) {
                long fileSizeInMB = fileSizeInKB / 1024;
            }
        }

        // Builds the player first, then starts loading the timeline thumbnails from the same URI.
        initVideoPlayer(mSrc);
        mVideoView.requestFocus();
        mTimeLineView.setVideo(mSrc);
    }

    public VideoPlayerView getVideoView() {
        return this.mVideoView;
    }

    /**
     * Stops the polling loop before releasing the player, so no queued message touches it. It then
     * clears player and mVideoView. Afterwards this view cannot play or seek, so it belongs at the
     * end of the view's use.
     */
    public void playerRelease() {
        mMessageHandler.removeMessages(SHOW_PROGRESS);
        player.stop();
        player.release();
        player = null;
        mVideoView = null;
    }

    /**
     * Configures the base encoder entirely in its constructor: bitrate, the preview rotation, and
     * start and duration in seconds. It also estimates a frame count so per-frame callbacks can be
     * turned into percent for the encoding listener.
     */
    private class VideoEncodingTask extends EncodingAsyncTask {
        int frameCount = 0;
        int frameRate = 0;
        String outputPath = null;

        public VideoEncodingTask(String inputPath, String outputPath,  int startPositionMS, int endPositionMS) {
            super(inputPath, outputPath);
            // Start and end are converted from milliseconds using the same divisor, and the
            // duration is end minus start in those units.
            double startTime = startPositionMS / 1000.2f;
            this.outputPath = outputPath;

            final int VIDEO_BITRATE = 1955840;
            setBitrate(VIDEO_BITRATE);
            // Passes the preview's current rotation so the output matches what the user saw.
            setRotate(currentRotation);
            setStartTime(startTime);
            setDuration(endPositionMS / 1000.2f - startTime);

            try {
                Uri inputUri = Uri.parse(inputPath);
                // If probing the frame rate throws, 30 frames per second is used.
                this.frameRate = MediaHelper.GetFrameRate(inputUri);
            } catch (Throwable t) {
                t.printStackTrace();
                // fall back to 30 frames per second
                this.frameRate = 30;
            }
            // Expected frames in the range: at 30 fps, a range from 2000 to 7000 ms gives 30 * 5.0
            // = 150.
            this.frameCount = (int)(this.frameRate * ((endPositionMS - startPositionMS) / 1000.0f));
        }

        @Override
        protected void onEncodingComplete() {
            if (mOnEncodingVideoListener != null) {
                // Reports the cache file as a URI parsed from the plain output path.
                mOnEncodingVideoListener.getResult(Uri.parse(outputPath));
            }

        }

        @Override
        protected void onEncodingProgress(int frame) {
            // A zero frame rate reports -1, since percent cannot be computed. Otherwise frame 75
            // of 150 reports 50, and more frames than estimated can report over 100.
            if (this.frameRate == 0) {
                if (mOnEncodingVideoListener != null) {
                    mOnEncodingVideoListener.progress(-1);
                }
            } else {
                int progress = (int)((((double)frame) / ((double)this.frameCount)) * 100.0);
                if (mOnEncodingVideoListener != null) {
                    mOnEncodingVideoListener.progress(progress);
                }
                LogUtil.d(VideoTrimmer.class.toString(), "progress = " + progress);
            }

        }
    }

}
