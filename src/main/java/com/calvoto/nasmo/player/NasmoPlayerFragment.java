/*
 * Plays a clip inside a fragment. It takes either a direct URL or a sequence id from its
 * arguments, downloads the clip into the app cache, hands the local file to a NasmoSurfaceView for
 * decoding, and drives playback through a PlaybackManager that reports back through the
 * IController callbacks. One loading percentage covers both phases: the download fills 0–30,
 * decoding then climbs to 100, and setPercent never lets the shown value fall. On the surface, a
 * drag seeks, a single tap toggles the overlay controls and a double tap toggles play. The
 * isPlayerClosed flag, raised by syncFinish, stops the download and late decode callbacks during
 * shutdown, and frame, speed and play state survive recreation through the saved instance state.
 */
package com.calvoto.nasmo.player;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.OnDecodeListener;
import com.calvoto.nasmo.network.DownloadTask;
import com.calvoto.nasmo.network.InfoTask;
import com.calvoto.nasmo.network.data.OriginNasmoInfo;
import com.calvoto.nasmo.player.guide.NasmoGuideView;
import com.calvoto.nasmo.player.manager.IController;
import com.calvoto.nasmo.player.manager.PlaybackManager;
import com.calvoto.nasmo.player.manager.VideoInfo;
import com.calvoto.nasmo.player.view.DualClickableButton;
import com.calvoto.nasmo.player.view.NasmoSeekBar;
import com.calvoto.nasmo.player.view.NasmoSurfaceView;
import com.calvoto.nasmo.utils.AnalyticsHelper;
import com.calvoto.nasmo.utils.DeviceUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

import analytics.AnalyticsTracker;
import res.R2;

/**
 * Owns the views, the PlaybackManager and the download task. It receives its own button clicks,
 * playback events as the IController, and load events from the surface view.
 */
public class NasmoPlayerFragment extends Fragment implements View.OnClickListener, IController, NasmoSurfaceView.LoadListener
{
    /**
     * handleIntent reads EXTRA_PATH, EXTRA_NASMO_SEQ and EXTRA_NASMO_PERCENTAGE_MSG from the
     * fragment arguments. The is-mine, save, encrypt and origin-info keys are read from the
     * hosting activity's intent, and dispatch2DefaultPlayer also reads EXTRA_PATH from that
     * intent, so the fragment depends on both sources.
     */
    public static String EXTRA_PATH = "url";
    public static String EXTRA_NASMO_SEQ = "nasmo_seq";
    public static String EXTRA_NASMO_SEQ_ENCRYPT = "nasmo_seq_encrypt";
    public static String EXTRA_NASMO_IS_MINE = "nasmo_is_mine";
    public static String EXTRA_NASMO_PERCENTAGE_MSG = "nasmo_per_msg";
    public static String EXTRA_NASMO_ORIGIN_INFO = "nasmo_origin_info";
    public static String EXTRA_NASMO_JUST_ENABLE_SAVE = "enable_save";

    /**
     * Runs once, when the class is first loaded and before any instance exists, so all players
     * share the one NasmoHelper.init call.
     */
    static
    {
        NasmoHelper.init();
    }

    /**
     * Bundle keys for the state written in onSaveInstanceState and read back in onCreate.
     */
    private static final String KEY_CURRENT_FRAME = "key_current_frame";

    private static final String KEY_CURRENT_SPEED = "key_current_speed";

    private static final String KEY_CURRENT_PLAY_STATE = "key_current_play_state";

    protected View mFragmentContentView;

    protected NasmoSurfaceView mSvScreen;

    protected NasmoSeekBar mNasmoSeekBar;
    protected DualClickableButton mBtnFf, mBtnRw;
    protected RelativeLayout mBtnSlow;
    protected ImageButton mBtnPlay, mBtnSquare, mBtnCricle, mBtnLine, mBtnColor, mBtnUndo, mBtnClear, mBtnDraw;

    protected ImageButton mBtnBack, mBtnShare, mBtnSave;
    protected NasmoGuideView mIvGuide;
    protected LinearLayout mGroupBtn, mGroupRemove;
    protected RelativeLayout mGroupTool;
    protected TextView mTvSlow, mTvMemo, mTvPlace, mTvPercent, mTvPercentMsg;
    protected RelativeLayout mGroupLoading, mGroupHelp;
    protected RelativeLayout mToolLayout;
    protected Button mBtnLesson;

    /**
     * Control bars for each orientation. attachControlLayout inflates each one at most once and
     * keeps it, so a later orientation change can swap it into the shared container.
     */
    private View mControlLayoutPortrait, mControlLayoutLandscape;

    /**
     * Index into the two parallel arrays below. onClick advances it and wraps it to zero, so index
     * i selects both the color button image and the drawing color.
     */
    private int mColorIndex = 0;
    private int[] mColorDrawable = new int[] { R2.DrawableRes.draw_color_1, R2.DrawableRes.draw_color_2,
            R2.DrawableRes.draw_color_3, R2.DrawableRes.draw_color_4 };

    /**
     * Color resources passed to the guide view. The same index reads this array and
     * mColorDrawable, so the two must stay the same length.
     */
    private int[] mEditColor = new int[] { R2.ColorRes.edit_color_1, R2.ColorRes.edit_color_2,
            R2.ColorRes.edit_color_3, R2.ColorRes.edit_color_4 };

    /**
     * Share of the loading percentage given to the download phase: 0.3 maps a finished download to
     * 30 percent and leaves the rest to decoding.
     */
    private float DOWNLOAD_PROGRESS_WEIGHT = 0.3f;

    protected String mMovieUrl;

    /**
     * Set once in setFragmentContentView, from the internal cache dir or else the external one;
     * both clearCacheFiles and the download use it.
     */
    protected String mNasmoCachePath;

    protected String mNasmoFileName;

    protected OriginNasmoInfo mOriginNasmoInfo;

    /**
     * Read from the arguments in handleIntent with a default of true; decides whether a random
     * loading message is shown.
     */
    protected boolean isShowNasmoPercentageMsg = true;

    /**
     * Preference key whose true value means the help overlay was dismissed; see getIsShowHelp and
     * setIsShowHelp.
     */
    private static String PREF_KEY_SHOW_HELP_BOOLEAN = "show_help";

    protected PlaybackManager mController;

    /**
     * Starts the NasmoPlayer activity with a direct URL extra. These intent-based overloads put
     * values on an activity intent, not on fragment arguments.
     */
    static void invoke(Context context, String url)
    {
        Intent intent = new Intent(context, NasmoPlayer.class);
        intent.putExtra(EXTRA_PATH, url);
        context.startActivity(intent);
    }

    /**
     * Same as above, but passes the sequence as an int extra under EXTRA_NASMO_SEQ.
     */
    static void invoke(Context context, int seq)
    {
        Intent intent = new Intent(context, NasmoPlayer.class);
        intent.putExtra(EXTRA_NASMO_SEQ, seq);
        context.startActivity(intent);
    }

    static void invoke(Context context, String url, boolean showPercentMsg)
    {
        Intent intent = new Intent(context, NasmoPlayer.class);
        intent.putExtra(EXTRA_PATH, url);
        intent.putExtra(EXTRA_NASMO_PERCENTAGE_MSG, showPercentMsg);
        context.startActivity(intent);
    }

    private static void invoke(Context context, int seq, boolean showPercentMsg)
    {
        Intent intent = new Intent(context, NasmoPlayer.class);
        intent.putExtra(EXTRA_NASMO_SEQ, seq);

        intent.putExtra(EXTRA_NASMO_PERCENTAGE_MSG, showPercentMsg);
        context.startActivity(intent);
    }

    /**
     * Adds a new player fragment to the container whose view id is fragmentId and commits at once.
     * The URL and message flag travel as fragment arguments built by newInstance.
     */
    public static void invoke(Activity activity, String url, int fragmentId, boolean showPercentMsg)
    {
        FragmentTransaction transation = activity.getFragmentManager().beginTransaction();
        transation.add(fragmentId, newInstance(url, showPercentMsg));
        transation.commit();
    }

    public static void invoke(Activity activity, String url, int fragmentId)
    {
        FragmentTransaction transation = activity.getFragmentManager().beginTransaction();
        transation.add(fragmentId, newInstance(url));
        transation.commit();
    }

    /**
     * Builds a fragment with only the URL argument. handleIntent then finds no flag and shows the
     * loading message, because the flag defaults to true.
     */
    public static Fragment newInstance(String url)
    {
        Fragment fragment = new NasmoPlayerFragment();
        Bundle parameter = new Bundle();
        parameter.putString(EXTRA_PATH, url);
        fragment.setArguments(parameter);
        return fragment;
    }

    public static Fragment newInstance(String url, boolean showPercentMsg)
    {
        Fragment fragment = new NasmoPlayerFragment();
        Bundle parameter = new Bundle();
        parameter.putString(EXTRA_PATH, url);
        parameter.putBoolean(EXTRA_NASMO_PERCENTAGE_MSG, showPercentMsg);
        fragment.setArguments(parameter);
        return fragment;
    }

    /**
     * Hook for subclasses, called after the lesson click is tracked; does nothing here.
     */
    protected void onClickLesson()
    {

    }

    /**
     * Hook for subclasses, run after the save click is tracked; empty here.
     */
    protected void onClickSave()
    {

    }

    /**
     * Hook for subclasses, run on a share click; empty here, and no analytics event is sent for
     * it.
     */
    protected void onClickShare()
    {

    }

    /**
     * Hands the URL to any activity that accepts a video ACTION_VIEW. It is used when the SDK is
     * too old or the decoder reports FAIL_CODE. The URL comes from the hosting activity's intent,
     * not the fragment arguments. Any exception, such as no matching activity, is swallowed, so
     * the caller still goes on to syncFinish.
     */
    private void dispatch2DefaultPlayer()
    {
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(getActivity().getIntent().getStringExtra(EXTRA_PATH)), "video/*");
            startActivity(intent);
        }
        catch (Exception e)
        {
            // WARN: 인텐트를 찾을 수 없거나 url로 실행했을때...ㅠㅠ
        }
    }

    /**
     * Returns the default shared preferences, or null if the lookup throws (for example when the
     * fragment has no activity). Both callers check for null.
     */
    private SharedPreferences getPreference()
    {
        try
        {
            return PreferenceManager.getDefaultSharedPreferences(getActivity());
        }
        catch (Exception e)
        {
        }
        return null;
    }

    /**
     * Offsets are fractions of the parent's size, so 0 to -1 on Y moves the view up by one full
     * parent height. Every slide built here uses the same 500 ms eased timing.
     */
    private Animation buildSlideAnim(float startOffsetX, float endOffsetX, float startOffsetY, float endOffsetY)
    {
        int type = Animation.RELATIVE_TO_PARENT;
        Animation a = new TranslateAnimation(type, startOffsetX, type, endOffsetX, type, startOffsetY, type, endOffsetY);

        a.setInterpolator(new AccelerateDecelerateInterpolator());
        a.setDuration(500);

        return a;
    }

    /**
     * Slides the drawing tool group in only when it is GONE, so repeated draw clicks don't restart
     * the animation.
     */
    private void showTool()
    {
        if (mGroupTool.getVisibility() == View.GONE)
        {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R2.AnimationRes.slide_in);
            animation.setDuration(300);
            mGroupTool.setAnimation(animation);
            mGroupTool.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Visibility is set to GONE right after the animation starts. The view is still drawn while
     * the animation runs, and the listener clears the animation when it ends.
     */
    private void hideTool()
    {
        if (mGroupTool.getVisibility() == View.VISIBLE)
        {
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R2.AnimationRes.slide_out);
            animation.setDuration(300);
            animation.setAnimationListener(new Animation.AnimationListener()
            {

                @Override
                public void onAnimationStart(Animation animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {

                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Drops the listener and the finished animation so the view holds no reference
                    // to them.
                    animation.setAnimationListener(null);
                    mGroupTool.clearAnimation();
                }
            });
            mGroupTool.startAnimation(animation);
            mGroupTool.setVisibility(View.GONE);
        }
    }

    /**
     * Message 0 on this handler marks that a tap has just ended; while it is pending, another tap
     * counts as a double tap. The handler also carries the delayed control toggle.
     */
    private Handler mDoubleTabHandler = new Handler();

    /**
     * Single-tap action: clears the double-tap marker, then shows or hides the overlay controls.
     */
    private Runnable mToggleControlRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            mDoubleTabHandler.removeMessages(0);
            toggleControlVisible();

        }
    };

    /**
     * Downloads the clip into the cache. Progress is scaled into the first 30 percent. On success
     * the result string goes to prepareAndPlay; a null result is treated as a failure unless the
     * player is already closing.
     */
    protected DownloadTask mDownLoader = new DownloadTask()
    {

        @Override
        protected void onPostExecute(String result)
        {
            // A finished download always reports 30, so later decode progress can only move the
            // display upward from there.
            int result2Percent = (int) (DOWNLOAD_PROGRESS_WEIGHT * 100.0f);

            setPercent(result2Percent);
            if (result != null)
            {
                prepareAndPlay(result);
            }
            else
            {
                // Skips the toast and finish once the player is closed, because shutdown has
                // already been handled.
                if (!isPlayerClosed)
                {
                    Toast.makeText(getActivity(), R2.StringIds.download_failed, Toast.LENGTH_SHORT).show();
                    release();
                    getActivity().finish();
                }
            }
        }

        @Override
        protected boolean shouldCancel()
        {
            // Polled by the task; once syncFinish marks the player closed, the download is asked
            // to stop.
            return isPlayerClosed;
        }

        @Override
        protected void onProgressUpdate(Integer... progress)
        {
            // Scales done over total into 0–30. For example, 512 of 2048 gives 0.3 * 100 * 0.25 =
            // 7.5, cast to 7. The call expects at least two values.
            int progressPercent = (int) (DOWNLOAD_PROGRESS_WEIGHT * 100 * ((float) progress[0] / progress[1]));
            setPercent(progressPercent);
        }
    };

    /**
     * Starts decoding the downloaded file on the surface view. It returns without loading once the
     * player is closed, or when isProblemDevice is true; that check itself opens the default
     * player and closes this one.
     */
    protected void prepareAndPlay(String url)
    {
        if (isPlayerClosed || isProblemDevice())
        {
            return;
        }

        // The fragment registers as the load listener. The decode listener below feeds the same
        // percentage display and decides what happens when decoding reaches 100.
        mSvScreen.startLoad(url, NasmoPlayerFragment.this, true, new OnDecodeListener()
        {

            @Override
            public void onProgress(int progress, int maxProgress)
            {
                // Decode progress as a whole percent: 45 of 90 gives 50. Because setPercent only
                // rises, values at or below the 30 left by the download are not shown.
                int percentage = (int) (((float) progress) / maxProgress * 100);
                // Posting through the view runs the updates on the UI thread, whatever thread the
                // callback arrives on.
                mTvPercent.post(new Runnable()
                {

                    @Override
                    public void run()
                    {
                        // -1 means no frame was restored from saved state. A restored session
                        // hides the loading group at once instead of showing progress.
                        if (mCurrentFrameIndex == -1)
                        {
                            setPercent(percentage);
                        }
                        else
                        {
                            mGroupLoading.setVisibility(View.GONE);
                        }
                        // Start-up runs only when the computed value is exactly 100, which happens
                        // when progress equals maxProgress.
                        if (percentage == 100)
                        {
                            if (!isPlayerClosed)
                            {
                                // The last percentage stays on screen during the 300 ms delay,
                                // then the loading group is hidden.
                                mTvPercent.postDelayed(new Runnable()
                                {

                                    @Override
                                    public void run()
                                    {
                                        mGroupLoading.setVisibility(View.GONE);
                                        // True starts playback now: it resumes playing if the
                                        // saved state was PLAY, and otherwise seeks to the saved
                                        // frame without calling play. False shows the help
                                        // overlay, whose click handler starts playback later.
                                        if (getIsShowHelp())
                                        {
                                            // mCurrentState defaults to PLAY, so a fresh start
                                            // plays; only a restored state can take the seek
                                            // branch.
                                            if (State.PLAY.equals(mCurrentState))
                                            {
                                                mSvScreen.requestLayout();
                                                mController.play();
                                            }
                                            else
                                            {
                                                mController.seek(mCurrentFrameIndex, true);
                                            }
                                        }
                                        else
                                        {
                                            mSvScreen.invalidate();
                                            mGroupHelp.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }, 300);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Shows a percentage only when it is higher than the last one shown. The view's tag stores
     * that last value, and a null tag means nothing has been shown yet. For example, after 30 a
     * call with 12 is ignored and a call with 31 updates the text.
     */
    protected void setPercent(int percentage)
    {
        if (mTvPercent.getTag() == null || (int) mTvPercent.getTag() < percentage)
        {
            mTvPercent.setText(percentage + "%");
            mTvPercent.setTag(percentage);
        }
    }

    /**
     * Keeps the fileCount newest entries of the cache directory and deletes the rest; with five
     * entries and fileCount 3, the two oldest go. Every listed entry counts, not only clip files,
     * and delete results are not checked. A null listing, or a fileCount at or above the entry
     * count, deletes nothing.
     */
    protected void clearCacheFiles(final int fileCount)
    {
        File cacheDir = new File(mNasmoCachePath);
        File[] clearFiles = cacheDir.listFiles();
        if (clearFiles != null && clearFiles.length > 0)
        {
            // 최근 수정된 파일이 앞으로 오도록 정렬
            Arrays.sort(clearFiles, new Comparator<File>()
            {
                @Override
                public int compare(File f1, File f2)
                {
                    // Sorts by modification time, newest first. Equal times compare as 0 and keep
                    // their relative order, because Arrays.sort on objects is stable.
                    if (f1.lastModified() > f2.lastModified())
                    {
                        return -1;
                    }
                    else if (f1.lastModified() < f2.lastModified())
                    {
                        return 1;
                    }
                    return 0;
                }
            });

            if (clearFiles.length > fileCount)
            {
                for (int i = fileCount; i < clearFiles.length; i++)
                {
                    clearFiles[i].delete();
                }
            }
        }
    }

    /**
     * @return 버튼정보를 저장하고 있는 view가 visible인지 여부 반환
     */
    protected boolean attachControlLayout()
    {
        // Read before the swap. With no button group yet, as on the first call from
        // setFragmentContentView, the result is true.
        boolean isVisibleBtnGroup = mGroupBtn == null || mGroupBtn.getVisibility() == View.VISIBLE;

        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only one orientation layout is attached at a time: the other is removed from the
        // container before the current one is added.
        FrameLayout container = (FrameLayout) mFragmentContentView.findViewById(R2.IdRes.control_container);
        // Inflating with a null parent gives a detached view. addView then applies the full width
        // and wrapped height from layoutParam.
        if (DeviceUtils.isPortrait(getActivity()))
        {
            if (mControlLayoutPortrait == null)
            {
                mControlLayoutPortrait = LayoutInflater.from(getActivity()).inflate(getControlPortraitLayoutRes(),
                        null);
            }
            if (mControlLayoutLandscape != null)
            {
                container.removeView(mControlLayoutLandscape);
            }
            container.addView(mControlLayoutPortrait, layoutParam);
        }
        else
        {
            if (mControlLayoutLandscape == null)
            {
                mControlLayoutLandscape = LayoutInflater.from(getActivity()).inflate(
                        getControlLandscapeLayoutRes(), null);
            }
            if (mControlLayoutPortrait != null)
            {
                container.removeView(mControlLayoutPortrait);
            }
            container.addView(mControlLayoutLandscape, layoutParam);
        }

        return isVisibleBtnGroup;
    }

    /**
     * Layout resources for the two control bars; subclasses can override these two methods to
     * supply their own.
     */
    protected int getControlPortraitLayoutRes()
    {
        return R2.LayoutRes.control_layout_portrait;
    }

    protected int getControlLandscapeLayoutRes()
    {
        return R2.LayoutRes.control_layout_landscape;
    }

    /**
     * Only one hard-coded package name consults the stored flag. Any other package, and a failed
     * preference lookup, returns true and skips the help overlay. In that package the default of
     * false shows help until the user dismisses it once, which stores true.
     */
    protected boolean getIsShowHelp()
    {
        String pkgName = null;
        try
        {
            // If there is no activity, the exception leaves pkgName null; that counts as another
            // package, so the method returns true.
            pkgName = getActivity().getPackageName();
        }
        catch (Exception e)
        {

        }
        if (!"com.calvoto.fnasmo".equals(pkgName))
        {
            return true;
        }
        SharedPreferences pref = getPreference();
        if (pref == null)
        {
            return true;
        }
        return pref.getBoolean(PREF_KEY_SHOW_HELP_BOOLEAN, false);
    }

    /**
     * Below Honeycomb (API 11) this also opens the default player and runs syncFinish before
     * returning true, so callers only need to stop.
     */
    private boolean isProblemDevice()
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
        {
            dispatch2DefaultPlayer();
            syncFinish();
            return true;
        }
        return false;
    }

    /**
     * Delegates to the controller, so setFragmentContentView must have run first.
     */
    public VideoInfo getVideoInfo()
    {
        return mController.getVideoInfo();
    }

    /**
     * 인자로 받은 bundle에서 url을 먼저 찾고, url이 없을 때만 seq를 찾는다.
     * 
     * @return seq(nasmo id) if url is null, null if url is not null
     */
    public String handleIntent()
    {
        // Reads only the fragment arguments. With no arguments, mMovieUrl is not assigned and the
        // id stays null, so setFragmentContentView throws.
        String nasmoId = null;
        if (getArguments() != null)
        {
            mMovieUrl = getArguments().getString(EXTRA_PATH, null);
            if (mMovieUrl == null)
            {
                nasmoId = getArguments().getString(EXTRA_NASMO_SEQ, null);
            }
            // The message flag is read even when a URL is present, with a default of true.
            isShowNasmoPercentageMsg = getArguments().getBoolean(EXTRA_NASMO_PERCENTAGE_MSG, true);
        }

        return nasmoId;
    }

    /**
     * Looks up every view, wires the click and touch handlers, and sets the starting visibilities.
     * It runs before the controller exists, so the handlers only reach mController later, when
     * they fire.
     */
    protected void initViews(boolean visibleControlGroup)
    {
        // 메모
        mTvMemo = (TextView) mFragmentContentView.findViewById(R2.IdRes.memo_text);
        // Adds fake bold to whatever paint flags the view already has.
        mTvMemo.setPaintFlags(mTvMemo.getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);

        // 장소
        mTvPlace = (TextView) mFragmentContentView.findViewById(R2.IdRes.place_text);

        // 다운로드 진행률
        mTvPercent = (TextView) mFragmentContentView.findViewById(R2.IdRes.percent_text);
        try
        {
            // Any exception leaves the default typeface in place.
            mTvPercent.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        }
        catch (Exception e)
        {

        }
        mTvPercentMsg = (TextView) mFragmentContentView.findViewById(R2.IdRes.percent_msg_text);

        // help 그룹
        mGroupHelp = (RelativeLayout) mFragmentContentView.findViewById(R2.IdRes.help_group);
        // Dismissing help stores true, so later loads skip it, and then starts the playback the
        // overlay was holding back.
        mGroupHelp.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                mGroupHelp.setVisibility(View.GONE);
                setIsShowHelp(true);
                mController.play();
            }
        });

        // 로딩 그룹
        mGroupLoading = (RelativeLayout) mFragmentContentView.findViewById(R2.IdRes.loading_group);

        // 화면 높이를 3.5로 나눈 위치로 진행률 텍스트를 올려줌.
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams loadingTvLayoutParam = (RelativeLayout.LayoutParams) mTvPercent.getLayoutParams();
        // A display 1920 pixels high puts the percent text 1920 / 3.5 = 548 pixels from the top.
        loadingTvLayoutParam.topMargin = (int) (height / 3.5f);
        mTvPercent.setLayoutParams(loadingTvLayoutParam);

        // top group
        mBtnBack = (ImageButton) mFragmentContentView.findViewById(R2.IdRes.btn_back);
        mBtnBack.setOnClickListener(this);
        // group tool
        mToolLayout = (RelativeLayout) mFragmentContentView.findViewById(R2.IdRes.tool_layout);
        mGroupTool = (RelativeLayout) mFragmentContentView.findViewById(R2.IdRes.tool_group);

        mBtnShare = (ImageButton) mFragmentContentView.findViewById(R2.IdRes.btn_share);
        mBtnShare.setOnClickListener(this);

        mBtnSave = (ImageButton) mFragmentContentView.findViewById(R2.IdRes.btn_save);
        mBtnSave.setOnClickListener(this);

        mBtnDraw = (ImageButton) mFragmentContentView.findViewById(R2.IdRes.btn_draw);
        mBtnDraw.setOnClickListener(this);

        // 공유, 저장은 만약 로그인한 유저의 nasmo일 경우에 한해서만 노출
        LinearLayout saveGroup = (LinearLayout) mFragmentContentView.findViewById(R2.IdRes.save_group);
        // Three cases. The user's own clip shows the save group and the save button.
        // EXTRA_NASMO_JUST_ENABLE_SAVE shows only the save button. Otherwise both are hidden, the
        // drawing tools are shown at once, and the back button that would hide them is hidden.
        if (getActivity().getIntent().getBooleanExtra(EXTRA_NASMO_IS_MINE, false))
        {
            saveGroup.setVisibility(View.VISIBLE);
            mBtnSave.setVisibility(View.VISIBLE);
        }
        else
        {
            if (getActivity().getIntent().getBooleanExtra(EXTRA_NASMO_JUST_ENABLE_SAVE, false))
            {
                saveGroup.setVisibility(View.GONE);
                mBtnSave.setVisibility(View.VISIBLE);
            }
            else
            {
                saveGroup.setVisibility(View.GONE);
                mBtnSave.setVisibility(View.GONE);
                mGroupTool.setVisibility(View.VISIBLE);
                mBtnBack.setVisibility(View.GONE);
            }
        }

        // 하단 그룹
        mGroupBtn = (LinearLayout) mFragmentContentView.findViewById(R2.IdRes.btn_group);
        mGroupRemove = (LinearLayout) mFragmentContentView.findViewById(R2.IdRes.remove_group);

        // SurfaceView
        mSvScreen = (NasmoSurfaceView) mFragmentContentView.findViewById(R2.IdRes.surface_view);
        // Tells drags, single taps and double taps apart. The anonymous class's fields hold
        // gesture state between events for this one view.
        mSvScreen.setOnTouchListener(new View.OnTouchListener()
        {
            private float downX = 0;
            private long moveTime = 0;
            private long downTime = 0;
            private boolean isfastseek = false;

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    // A new gesture clears the drag flag and the seek throttle, so the first
                    // qualifying move seeks immediately.
                    downX = event.getRawX();
                    downTime = System.currentTimeMillis();
                    isfastseek = false;
                    moveTime = 0;
                }
                else if (event.getAction() == MotionEvent.ACTION_MOVE)
                {
                    long now = System.currentTimeMillis();
                    // downX is reset on every move, so moveX is the distance since the previous
                    // move event, not since the last seek. Several moves of under 2 pixels each
                    // never seek.
                    float moveX = event.getRawX() - downX;
                    // Seeks at most once per 50 ms, and only for moves of at least 2 pixels;
                    // playback is paused before each seek.
                    if (Math.abs(moveX) >= 2 && now - moveTime >= 50)
                    {
                        mController.pause();
                        mController.seekByDragDistance(moveX);
                        moveTime = now;
                        isfastseek = true;
                    }

                    downX = event.getRawX();
                }
                else if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    // A gesture that seeked ends here, so a drag never toggles the controls or
                    // playback.
                    if (isfastseek)
                    {
                        return true;
                    }

                    // A pending marker means an earlier tap ended less than 100 ms ago. This tap
                    // is treated as a double tap: the scheduled control toggle is cancelled and
                    // play is toggled.
                    if (mDoubleTabHandler.hasMessages(0))
                    {
                        mDoubleTabHandler.removeMessages(0);
                        mDoubleTabHandler.removeCallbacks(mToggleControlRunnable);
                        togglePlay();
                    }
                    else
                    {
                        // First tap: sets the 100 ms marker and, if the press lasted under 200 ms,
                        // schedules the control toggle for 200 ms later. A press held 200 ms or
                        // longer only sets the marker. For example, taps ending at 0 and 80 ms
                        // toggle play, while a lone tap ending at 0 toggles the controls at 200
                        // ms.
                        mDoubleTabHandler.sendEmptyMessageDelayed(0, 100);
                        if (System.currentTimeMillis() - downTime < 200)
                        {
                            mDoubleTabHandler.postDelayed(mToggleControlRunnable, 200);
                        }
                    }
                }
                return true;
            }
        });

        mNasmoSeekBar = (NasmoSeekBar) mFragmentContentView.findViewById(R2.IdRes.seek_bar);
        // Only user-driven changes seek, so the setProgress calls from onSeek don't feed back into
        // the controller.
        mNasmoSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                mController.resumeIfPreviouslyPlaying();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                if (fromUser)
                {
                    mController.seek(progress, true);
                }
            }
        });

        mBtnPlay = (ImageButton) mFragmentContentView.findViewById(R2.IdRes.btn_play);
        mBtnPlay.setOnClickListener(this);

        mBtnRw = (DualClickableButton) mFragmentContentView.findViewById(R2.IdRes.btn_rw);
        // Rewind sends seek(-1, false) on a tap and again on each repeat while held. Both paths
        // pause first and send the same analytics event at every step.
        mBtnRw.setOnDualClickListener(new DualClickableButton.OnDualClickListener()
        {

            @Override
            public void onSingleClick()
            {
                mController.pause();
                mController.seek(-1, false);
                AnalyticsHelper.AnalyticsEvent event = AnalyticsHelper.getEvent(getActivity(),
                        "analytics_action_rewind");
                if (event != null)
                {
                    AnalyticsTracker.trackEvent(getActivity(), event.name, event.param);
                }
            }

            @Override
            public void onRepeat()
            {
                mController.pause();
                mController.seek(-1, false);
                AnalyticsHelper.AnalyticsEvent event = AnalyticsHelper.getEvent(getActivity(),
                        "analytics_action_rewind");
                if (event != null)
                {
                    AnalyticsTracker.trackEvent(getActivity(), event.name, event.param);
                }
            }
        });

        mBtnFf = (DualClickableButton) mFragmentContentView.findViewById(R2.IdRes.btn_ff);
        // Mirrors rewind with seek(1, false) and the forward analytics event.
        mBtnFf.setOnDualClickListener(new DualClickableButton.OnDualClickListener()
        {

            @Override
            public void onSingleClick()
            {
                mController.pause();
                mController.seek(1, false);
                AnalyticsHelper.AnalyticsEvent event = AnalyticsHelper.getEvent(getActivity(),
                        "analytics_action_forward");
                if (event != null)
                {
                    AnalyticsTracker.trackEvent(getActivity(), event.name, event.param);
                }
            }

            @Override
            public void onRepeat()
            {
                mController.pause();
                mController.seek(1, false);
                AnalyticsHelper.AnalyticsEvent event = AnalyticsHelper.getEvent(getActivity(),
                        "analytics_action_forward");
                if (event != null)
                {
                    AnalyticsTracker.trackEvent(getActivity(), event.name, event.param);
                }
            }
        });

        mBtnSlow = (RelativeLayout) mFragmentContentView.findViewById(R2.IdRes.btn_slow);
        mBtnSlow.setOnClickListener(this);
        mTvSlow = (TextView) mFragmentContentView.findViewById(R2.IdRes.slow_text);

        // group tool button
        mBtnSquare = (ImageButton) mFragmentContentView.findViewById(R2.IdRes.btn_square);
        mBtnSquare.setOnClickListener(this);
        mBtnCricle = (ImageButton) mFragmentContentView.findViewById(R2.IdRes.btn_circle);
        mBtnCricle.setOnClickListener(this);
        mBtnLine = (ImageButton) mFragmentContentView.findViewById(R2.IdRes.btn_line);
        mBtnLine.setOnClickListener(this);

        mBtnColor = (ImageButton) mFragmentContentView.findViewById(R2.IdRes.btn_color);
        mBtnColor.setOnClickListener(this);
        mBtnUndo = (ImageButton) mFragmentContentView.findViewById(R2.IdRes.btn_undo);
        mBtnUndo.setOnClickListener(this);
        mBtnClear = (ImageButton) mFragmentContentView.findViewById(R2.IdRes.btn_clear);
        mBtnClear.setOnClickListener(this);

        // Starts the guide layer empty, so the remove group begins with nothing to remove.
        mIvGuide = (NasmoGuideView) mFragmentContentView.findViewById(R2.IdRes.guide_view);
        mIvGuide.clear();
        mGroupRemove.setVisibility(View.GONE);

        mBtnLesson = (Button) mFragmentContentView.findViewById(R2.IdRes.btn_lesson);
        mBtnLesson.setOnClickListener(this);
        // All overlay controls start hidden; toggleControlVisible shows them on the first single
        // tap.
        mToolLayout.setVisibility(View.GONE);
        mGroupRemove.setVisibility(View.GONE);
        mGroupBtn.setVisibility(View.GONE);
        mBtnLesson.clearAnimation();
        mBtnLesson.setVisibility(View.GONE);
    }

    /**
     * Needs mOriginNasmoInfo set. With a base memo, it shows that memo and shows the place line
     * only when one exists. With only a place memo, the place text goes into the memo view and the
     * place view hides. With neither, both hide. Empty strings count as absent.
     */
    private void setMemo()
    {
        if (mOriginNasmoInfo.baseMemo != null && mOriginNasmoInfo.baseMemo.length() > 0)
        {
            mTvMemo.setText(mOriginNasmoInfo.baseMemo);
            mTvMemo.setVisibility(View.VISIBLE);

            if (mOriginNasmoInfo.placeMemo != null && mOriginNasmoInfo.placeMemo.length() > 0)
            {
                mTvPlace.setText(mOriginNasmoInfo.placeMemo);
                mTvPlace.setVisibility(View.VISIBLE);
            }
            else
            {
                mTvPlace.setVisibility(View.GONE);
            }
        }
        else if (mOriginNasmoInfo.placeMemo != null && mOriginNasmoInfo.placeMemo.length() > 0)
        {
            mTvMemo.setText(mOriginNasmoInfo.placeMemo);
            mTvMemo.setVisibility(View.VISIBLE);
            mTvPlace.setVisibility(View.GONE);
        }
        else
        {
            mTvMemo.setVisibility(View.GONE);
            mTvPlace.setVisibility(View.GONE);
        }
    }

    /**
     * True for lesson status FIN or EVL, ignoring case; false when the info or the status is
     * missing.
     */
    protected boolean isLessonFinished()
    {
        if (mOriginNasmoInfo != null)
        {
            if (mOriginNasmoInfo.lessonStatus != null)
            {
                if (mOriginNasmoInfo.lessonStatus.equalsIgnoreCase(OriginNasmoInfo.LessonStatus.FIN.name())
                        || mOriginNasmoInfo.lessonStatus.equalsIgnoreCase(OriginNasmoInfo.LessonStatus.EVL.name()))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when lessonYn is "Y" in any case, except in one hard-coded host package. getActivity
     * must be non-null here.
     */
    protected boolean isLessonNasmo()
    {
        if (mOriginNasmoInfo != null)
        {
            if (mOriginNasmoInfo.lessonYn != null)
            {
                if (mOriginNasmoInfo.lessonYn.equalsIgnoreCase("Y")
                        && !getActivity().getPackageName().equals("com.calvoto.android"))
                {
                    // 해당 패키지의 앱에서는 버튼 없앰.
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Picks the finished or unfinished background and leaves the button unchanged for non-lesson
     * clips. Visibility is set elsewhere.
     */
    private void updateLessonBtn()
    {
        if (isLessonNasmo())
        {
            if (isLessonFinished())
            {
                mBtnLesson.setBackgroundResource(R2.DrawableRes.lesson_finished);
            }
            else
            {
                mBtnLesson.setBackgroundResource(R2.DrawableRes.lesson_unfinished);
            }
        }
    }

    /**
     * The state is read before pausing, because reading it afterwards would always give the paused
     * state. It is saved later, and prepareAndPlay uses it to decide whether to resume playing.
     */
    @Override
    public void onPause()
    {
        mCurrentState = mController.getState();
        mController.pause();
        super.onPause();
    }

    /**
     * Stops playback and rendering if the controller exists, then raises isPlayerClosed. The
     * download task, prepareAndPlay and the decode callback check that flag to stop further work.
     */
    private void syncFinish()
    {
        if (mController != null)
        {
            mController.pause();
            mController.stopRendering();
        }
        isPlayerClosed = true;
    }

    /**
     * The tool group must toggle first, because toggleRemoveGroup and toggleLessonBtn read
     * mToolLayout's new visibility to decide their own.
     */
    private void toggleControlVisible()
    {
        toggleToolGroup();
        toggleBtnGroup();
        toggleRemoveGroup();
        toggleLessonBtn();
    }

    /**
     * Slides the top tool layout up out of view, or down into view, by one parent height.
     */
    private void toggleToolGroup()
    {
        float toYValue;
        float fromYValue;
        int nextVisibility;
        if (mToolLayout.getVisibility() == View.VISIBLE)
        {
            toYValue = -1;
            fromYValue = 0;
            nextVisibility = View.GONE;
        }
        else
        {
            // view visible case
            toYValue = 0;
            fromYValue = -1;
            nextVisibility = View.VISIBLE;
        }
        mToolLayout.setAnimation(buildSlideAnim(0, 0, fromYValue, toYValue));
        mToolLayout.setVisibility(nextVisibility);
    }

    /**
     * Slides the bottom button group down out of view, or up into view, by one parent height.
     */
    protected void toggleBtnGroup()
    {
        float fromYValue;
        float toYValue;
        int nextVisibility;
        if (mGroupBtn.getVisibility() == View.VISIBLE)
        {
            fromYValue = 0;
            toYValue = 1;
            nextVisibility = View.GONE;
        }
        else
        {
            // view visible case
            fromYValue = 1;
            toYValue = 0;
            nextVisibility = View.VISIBLE;
        }
        mGroupBtn.setAnimation(buildSlideAnim(0, 0, fromYValue, toYValue));
        mGroupBtn.setVisibility(nextVisibility);
    }

    /**
     * Brings the remove group to a target state instead of always flipping it: it should be
     * visible only when the tool layout is visible and the guide has drawings. The early returns
     * cover cases already at the target; otherwise the group slides in from, or out to, the right
     * by one parent width.
     */
    protected void toggleRemoveGroup()
    {
        if (mToolLayout.getVisibility() == View.VISIBLE)
        {
            if (mIvGuide.existDrawInstance())
            {
                if (mGroupRemove.getVisibility() == View.VISIBLE)
                {
                    return;
                }
            }
            else
            {
                if (mGroupRemove.getVisibility() != View.VISIBLE)
                {
                    return;
                }
            }
        }
        else
        {
            if (mGroupRemove.getVisibility() != View.VISIBLE)
            {
                return;
            }
        }

        float fromXValue;
        float toXValue;
        int nextVisibility;
        if (mGroupRemove.getVisibility() == View.VISIBLE)
        {
            fromXValue = 0;
            toXValue = 1;
            nextVisibility = View.GONE;
        }
        else
        {
            // view visible case
            fromXValue = 1;
            toXValue = 0;
            nextVisibility = View.VISIBLE;
        }
        mGroupRemove.setAnimation(buildSlideAnim(fromXValue, toXValue, 0, 0));
        mGroupRemove.setVisibility(nextVisibility);
    }

    /**
     * Same pattern for the lesson button: it should be visible exactly when the tool layout is
     * visible, and it slides horizontally. Non-lesson clips leave it untouched.
     */
    private void toggleLessonBtn()
    {
        if (!isLessonNasmo())
        {
            return;
        }
        if (mToolLayout.getVisibility() == View.VISIBLE)
        {
            if (mBtnLesson.getVisibility() == View.VISIBLE)
            {
                return;
            }
        }
        else
        {
            if (mBtnLesson.getVisibility() != View.VISIBLE)
            {
                return;
            }
        }

        float fromYValue, toYValue, fromXValue, toXValue;
        int nextVisibility;
        if (mBtnLesson.getVisibility() == View.VISIBLE)
        {
            fromXValue = 0;
            toXValue = 1;
            fromYValue = 0;
            toYValue = 0;
            nextVisibility = View.GONE;
        }
        else
        {
            // view visible case
            fromXValue = 1;
            toXValue = 0;
            fromYValue = 0;
            toYValue = 0;
            nextVisibility = View.VISIBLE;
        }

        mBtnLesson.setAnimation(buildSlideAnim(fromXValue, toXValue, fromYValue, toYValue));
        mBtnLesson.setVisibility(nextVisibility);
    }

    /**
     * commit writes synchronously and its result is ignored; with no preferences, nothing is
     * stored.
     */
    private void setIsShowHelp(boolean value)
    {
        SharedPreferences pref = getPreference();
        if (pref != null)
        {
            pref.edit().putBoolean(PREF_KEY_SHOW_HELP_BOOLEAN, value).commit();
        }
    }

    /**
     * Dispatches by view id to the playback, speed, drawing, save, lesson and tool actions. Most
     * of them also send an analytics event when AnalyticsHelper supplies one.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R2.IdRes.btn_play)
        {
            togglePlay();
        }
        else if (id == R2.IdRes.btn_slow)
        {
            // The speed changes in the controller first, so the label reads the new value.
            mController.cycleSpeed();
            updateSpeedText();

            AnalyticsHelper.AnalyticsEvent event = AnalyticsHelper.getEvent(getActivity(), "analytics_action_slow");
            if (event != null)
            {
                AnalyticsTracker.trackEvent(getActivity(), event.name, event.param);
            }
        }
        else if (id == R2.IdRes.btn_color)
        {
            // Cycles through the four colors: index 3 becomes 4, reaches the array length and
            // wraps to 0. The same color is passed for both arguments of setColor.
            mColorIndex++;
            if (mColorIndex >= mColorDrawable.length)
            {
                mColorIndex = 0;
            }
            mBtnColor.setImageResource(mColorDrawable[mColorIndex]);
            mIvGuide.setColor(getResources().getColor(mEditColor[mColorIndex]),
                    getResources().getColor(mEditColor[mColorIndex]));

            AnalyticsHelper.AnalyticsEvent event = AnalyticsHelper.getEvent(getActivity(),
                    "analytics_action_draw_color");
            if (event != null)
            {
                AnalyticsTracker.trackEvent(getActivity(), event.name, event.param);
            }
        }
        else if (id == R2.IdRes.btn_circle)
        {
            // Drawing pauses playback, adds a guide sized to the display, and passes the current
            // color to the guide view. It then syncs the remove group, which can now appear
            // because a drawing exists. The square and line branches below follow the same steps
            // with other guide types.
            mController.pause();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            mIvGuide.addGuide(2, new Point(display.getWidth(), display.getHeight()));
            mIvGuide.setColor(getResources().getColor(mEditColor[mColorIndex]),
                    getResources().getColor(mEditColor[mColorIndex]));
            toggleRemoveGroup();

            AnalyticsHelper.AnalyticsEvent event = AnalyticsHelper.getEvent(getActivity(),
                    "analytics_action_draw_circle");
            if (event != null)
            {
                AnalyticsTracker.trackEvent(getActivity(), event.name, event.param);
            }
        }
        else if (id == R2.IdRes.btn_square)
        {
            mController.pause();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            mIvGuide.addGuide(3, new Point(display.getWidth(), display.getHeight()));
            mIvGuide.setColor(getResources().getColor(mEditColor[mColorIndex]),
                    getResources().getColor(mEditColor[mColorIndex]));
            toggleRemoveGroup();

            AnalyticsHelper.AnalyticsEvent event = AnalyticsHelper.getEvent(getActivity(),
                    "analytics_action_draw_square");
            if (event != null)
            {
                AnalyticsTracker.trackEvent(getActivity(), event.name, event.param);
            }
        }
        else if (id == R2.IdRes.btn_line)
        {
            mController.pause();
            Display display = getActivity().getWindowManager().getDefaultDisplay();
            mIvGuide.addGuide(1, new Point(display.getWidth(), display.getHeight()));
            mIvGuide.setColor(getResources().getColor(mEditColor[mColorIndex]),
                    getResources().getColor(mEditColor[mColorIndex]));
            toggleRemoveGroup();

            AnalyticsHelper.AnalyticsEvent event = AnalyticsHelper.getEvent(getActivity(),
                    "analytics_action_draw_line");
            if (event != null)
            {
                AnalyticsTracker.trackEvent(getActivity(), event.name, event.param);
            }
        }
        else if (id == R2.IdRes.btn_undo)
        {
            // After undo or clear, the remove group is synced again and hides if no drawing
            // remains.
            mIvGuide.undo();
            toggleRemoveGroup();

            AnalyticsHelper.AnalyticsEvent event = AnalyticsHelper.getEvent(getActivity(),
                    "analytics_action_draw_undo");
            if (event != null)
            {
                AnalyticsTracker.trackEvent(getActivity(), event.name, event.param);
            }
        }
        else if (id == R2.IdRes.btn_clear)
        {
            mIvGuide.clear();
            toggleRemoveGroup();

            AnalyticsHelper.AnalyticsEvent event = AnalyticsHelper.getEvent(getActivity(),
                    "analytics_action_draw_clear");
            if (event != null)
            {
                AnalyticsTracker.trackEvent(getActivity(), event.name, event.param);
            }
        }
        else if (id == R2.IdRes.btn_share)
        {
            onClickShare();
        }
        else if (id == R2.IdRes.btn_save)
        {
            AnalyticsHelper.AnalyticsEvent event = AnalyticsHelper.getEvent(getActivity(),
                    "analytics_action_save_video");
            if (event != null)
            {
                AnalyticsTracker.trackEvent(getActivity(), event.name, event.param);
            }
            onClickSave();
        }
        else if (id == R2.IdRes.btn_lesson)
        {
            AnalyticsHelper.AnalyticsEvent event = AnalyticsHelper.getEvent(getActivity(),
                    "analytics_action_goto_lesson");
            if (event != null)
            {
                AnalyticsTracker.trackEvent(getActivity(), event.name, event.param);
            }
            onClickLesson();
        }
        else if (id == R2.IdRes.btn_draw)
        {
            // Draw and back only slide the tool group in and out; they don't touch the tool layout
            // that taps toggle.
            showTool();
        }
        else if (id == R2.IdRes.btn_back)
        {
            hideTool();
        }
    }

    /**
     * The speed value acts as a divisor: 2 shows "1/2X", 4 shows "1/4X", and 1 or less shows "1X".
     */
    private void updateSpeedText()
    {
        int value = mController.getSpeed();
        if (value > 1)
        {
            mTvSlow.setText("1/" + value + "X");
        }
        else
        {
            mTvSlow.setText("1X");
        }
    }

    /**
     * The same play analytics event is sent for both play and pause.
     */
    private void togglePlay()
    {
        if (mController.getState() == State.PLAY)
        {
            mController.pause();
        }
        else
        {
            mController.play();
        }
        AnalyticsHelper.AnalyticsEvent event = AnalyticsHelper.getEvent(getActivity(), "analytics_action_play");

        if (event != null)
        {
            AnalyticsTracker.trackEvent(getActivity(), event.name, event.param);
        }
    }

    /**
     * Called on controller state changes and from restoreUi, and skipped when the fragment is
     * detached. PAUSE and SEEK show the play icon, PLAY shows pause, and any other state leaves
     * the icon as it is; each case picks the portrait or landscape image.
     */
    private void updatePlayPauseBtn(State state)
    {
        if (getActivity() == null)
        {
            return;
        }
        if (state == State.PAUSE || state == State.SEEK)
        {
            if (DeviceUtils.isPortrait(getActivity()))
            {
                mBtnPlay.setImageResource(R2.DrawableRes.btn_play_portrait);
            }
            else
            {
                mBtnPlay.setImageResource(R2.DrawableRes.btn_play_landscape);
            }

        }
        else if (state == State.PLAY)
        {
            if (DeviceUtils.isPortrait(getActivity()))
            {
                mBtnPlay.setImageResource(R2.DrawableRes.btn_pause_portrait);
            }
            else
            {
                mBtnPlay.setImageResource(R2.DrawableRes.btn_pause_landscape);
            }
        }
    }

    @Override
    public void onDuration(long timeMillis, long frameCount)
    {
    }

    /**
     * Sets the seek bar range to the controller's frame count unless the player is closing.
     */
    @Override
    public void onComplete()
    {
        if (!isPlayerClosed)
        {
            mNasmoSeekBar.setMax(mController.getFrameCount2());
        }
    }

    /**
     * Set by syncFinish; the download task, prepareAndPlay, the decode callback and onComplete
     * check it to stop work after shutdown.
     */
    protected boolean isPlayerClosed = false;

    /**
     * Frame restored from saved state. -1 means none, and then decode progress shows percentages
     * instead of hiding the loading group.
     */
    private int mCurrentFrameIndex = -1;

    /**
     * Speed restored in onCreate (default 1) and applied to the new controller.
     */
    private int mCurreentSpeed = 1;

    /**
     * Play state captured in onPause and saved. It is PLAY by default, so a fresh load starts
     * playing.
     */
    protected State mCurrentState = State.PLAY;

    /**
     * FAIL_CODE hands the URL to the default video player, and any other code shows the message.
     * Both cases then shut this player down through syncFinish.
     */
    @Override
    public void onFail(String errorMsg, long errorCode)
    {
        if (errorCode == FAIL_CODE)
        {
            dispatch2DefaultPlayer();
        }
        else
        {
            Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
        }
        syncFinish();
    }

    /**
     * Reapplies the seek position, speed label, play icon and lesson background to the newly
     * inflated views after recreation.
     */
    public void restoreUi()
    {
        mController.refreshSeekPosition();
        updateSpeedText();
        updatePlayPauseBtn(mController.getState());
        updateLessonBtn();
    }

    /**
     * Sets the range before the progress, because SeekBar clamps progress to the current max; a
     * larger new position would otherwise be cut to the old max.
     */
    @Override
    public void onSeek(int progress, int total)
    {
        mNasmoSeekBar.setMax(total);
        mNasmoSeekBar.setProgress(progress);
    }

    @Override
    public void onStateChange(State prevState, State curState)
    {
        updatePlayPauseBtn(curState);
    }

    /**
     * Set-up order matters. Views and the control bar come first, then a PlaybackManager on the
     * surface view with the restored speed and frame, then the arguments. It throws when the
     * arguments give neither a URL nor an id, then trims the cache and starts loading by one of
     * two paths.
     */
    public void setFragmentContentView()
    {
        initViews(attachControlLayout());

        mController = new PlaybackManager(mSvScreen, false);
        mController.setController(this);
        mController.setSpeed(mCurreentSpeed);
        if (mCurrentFrameIndex != -1)
        {
            mController.setFrame(mCurrentFrameIndex);
        }
        String seq = handleIntent();
        if (mMovieUrl == null && seq == null)
        {
            throw new RuntimeException("Invalid Extra");
        }

        // Falls back to the external cache when the internal cache dir is null.
        if (getActivity().getCacheDir() != null)
        {
            mNasmoCachePath = getActivity().getCacheDir().getAbsolutePath();
        }
        else
        {
            mNasmoCachePath = getActivity().getExternalCacheDir().getAbsolutePath();
        }

        // 캐시 파일을 최근 3개만 보관하고 나머지는 삭제.
        clearCacheFiles(3);

        // Picks one loading message at random, seeded by the clock. The array must not be empty,
        // because nextInt needs a positive bound.
        String[] messageArray = getResources().getStringArray(R2.ArrayRes.percent_messages);
        Random random = new Random(System.currentTimeMillis());
        int index = random.nextInt(messageArray.length);
        if (isShowNasmoPercentageMsg)
        {
            mTvPercentMsg.setVisibility(View.VISIBLE);
            mTvPercentMsg.setText(messageArray[index]);
        }
        else
        {
            mTvPercentMsg.setVisibility(View.GONE);
        }

        // Shows 1% straight away and records it as the floor for setPercent.
        setPercent(1);

        // Id path: fetch the clip info, then download. URL path: take optional info from the
        // activity intent, then download. Both derive the cache name the same way.
        if (seq != null)
        {
            // The encrypt flag is just the presence of EXTRA_NASMO_SEQ_ENCRYPT on the activity
            // intent; its value is ignored.
            InfoTask infoTask = new InfoTask(getActivity(), getActivity().getIntent().hasExtra(EXTRA_NASMO_SEQ_ENCRYPT))
            {

                @Override
                protected void onResult(OriginNasmoInfo info, String error)
                {
                    // Any error string aborts: the message is shown and the activity finishes
                    // without downloading.
                    if (error != null)
                    {
                        Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                        return;
                    }
                    mOriginNasmoInfo = info;
                    mMovieUrl = info.getMovieUrl();
                    // The cache file name is a leading dot plus the URL's hash code, so a hash of
                    // -123 gives ".-123" and the same URL always maps to the same name.
                    mNasmoFileName = "." + mMovieUrl.hashCode();

                    mDownLoader.execute(mMovieUrl, mNasmoCachePath, mNasmoFileName);

                    setMemo();
                    updateLessonBtn();
                    if (isLessonNasmo())
                    {
                        mBtnLesson.setVisibility(View.VISIBLE);
                    }
                }
            };
            infoTask.execute(seq);
        }
        else
        {
            // Only the URL path checks here; the id path reaches the same check in prepareAndPlay
            // after downloading.
            if (isProblemDevice())
            {
                return;
            }

            // Origin info arrives as a Serializable on the activity intent. Without it, the memo
            // and lesson button stay as initViews left them.
            if (getActivity().getIntent().hasExtra(EXTRA_NASMO_ORIGIN_INFO))
            {
                mOriginNasmoInfo = (OriginNasmoInfo) getActivity().getIntent().getSerializableExtra(
                        EXTRA_NASMO_ORIGIN_INFO);
                setMemo();
                updateLessonBtn();
                if (isLessonNasmo())
                {
                    mBtnLesson.setVisibility(View.VISIBLE);
                }
            }

            // mMovieUrl is non-null here, because the earlier check threw when both it and seq
            // were null.
            mNasmoFileName = "." + mMovieUrl.hashCode();

            mDownLoader.execute(mMovieUrl, mNasmoCachePath, mNasmoFileName);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates without attaching, because a fragment returns its view rather than adding it.
        // setFragmentContentView needs this view for its lookups.
        mFragmentContentView = LayoutInflater.from(getActivity()).inflate(R2.LayoutRes.fragment_nasmo, container,
                false);
        setFragmentContentView();

        // Only a recreated fragment restores the UI from the controller; a fresh one waits for
        // loading to finish.
        if (savedInstanceState != null)
        {
            restoreUi();
        }

        return mFragmentContentView;
    }

    /**
     * Public shutdown, used on the download failure path and open to hosts; it only runs
     * syncFinish.
     */
    public void release()
    {
        syncFinish();
    }

    /**
     * Stops playback and rendering but leaves isPlayerClosed unchanged.
     */
    @Override
    public void onDestroy()
    {
        if (mController != null)
        {
            mController.pause();
            mController.stopRendering();
        }
        super.onDestroy();
    }

    /**
     * Saves the frame and speed from the controller and the state captured in onPause. Nothing is
     * saved before the controller exists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (mController != null)
        {
            outState.putInt(KEY_CURRENT_FRAME, mController.getFrameIndex());
            outState.putInt(KEY_CURRENT_SPEED, mController.getSpeed());
            outState.putSerializable(KEY_CURRENT_PLAY_STATE, mCurrentState);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Adds the keep-screen-on flag to the host window, and nothing here clears it. The restored
     * values are read before onCreateView builds the controller, so setFragmentContentView can
     * apply them; a missing state entry gives null for mCurrentState.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (savedInstanceState != null)
        {
            mCurrentFrameIndex = savedInstanceState.getInt(KEY_CURRENT_FRAME, -1);
            mCurreentSpeed = savedInstanceState.getInt(KEY_CURRENT_SPEED, 1);
            mCurrentState = (State) savedInstanceState.getSerializable(KEY_CURRENT_PLAY_STATE);
        }
    }

    /**
     * Tracks a screen view on each start when AnalyticsHelper supplies a screen name.
     */
    @Override
    public void onStart()
    {
        super.onStart();

        String screenName = AnalyticsHelper.getScreenName(getActivity());
        if (screenName != null)
        {
            AnalyticsTracker.trackScreen(getActivity(), screenName);
        }
    }
}
