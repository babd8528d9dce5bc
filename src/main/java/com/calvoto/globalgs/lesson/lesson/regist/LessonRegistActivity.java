/*
 * Lets the user choose a video from one of three sources and passes it on to lesson registration.
 * On start it asks the server for GDR nasmo and then GS nasmo records. From those answers it picks
 * a starting mode and has the album fragment load that source. Only the text of text_mode holds
 * the chosen mode, and currentMode reads it back to decide paging and where the next button goes.
 * Callers report the selected video through setVideoPath. A library pick goes through
 * TrimmerActivity before LessonActivity, while nasmo picks go straight to LessonActivity.
 * dispatchTouchEvent drags the album panel, and background threads animate it by posting layout
 * changes through handler.
 */
package com.calvoto.globalgs.lesson.lesson.regist;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.Util.DataUtil;
import com.calvoto.globalgs.Util.DialogUtil;
import com.calvoto.globalgs.Util.LogUtil;
import com.calvoto.globalgs.Util.PermissionUtil;
import com.calvoto.globalgs.Util.UIUtil;
import com.calvoto.globalgs.lesson.LessonActivity;
import com.calvoto.globalgs.lesson.nasmo.NasmoGDRListResult;
import com.calvoto.globalgs.lesson.nasmo.NasmoGSListResult;
import com.calvoto.globalgs.lesson.video.videoalbum.AlbumFragment;
import com.calvoto.globalgs.lesson.video.videoalbum.VideoPlayerActivity;
import com.calvoto.globalgs.lesson.video.videotrimmer.TrimmerActivity;
import com.calvoto.globalgs.network.GDRApiRequest;
import com.calvoto.globalgs.network.GDRApiService;
import com.calvoto.gzauthlib.Auth;
import com.google.android.exoplayer2.ui.VideoPlayerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LessonRegistActivity extends VideoPlayerActivity implements View.OnClickListener {

    /**
     * These strings are both the labels shown in text_mode and the picker options. currentMode,
     * onClick and loadMoreGDRList compare against them, so changing a value changes the display
     * and the branching together.
     */
    public static final String MODE_GDR_NASMO = "GDR나스모";
    public static final String MODE_GS_NASMO = "골프존나스모";
    public static final String MODE_LIBRARY = "라이브러리";

    FrameLayout btn_back;
    FrameLayout btn_playback;
    FrameLayout btn_next;
    TextView text_mode;
    LinearLayout btn_mode_change;
    FrameLayout layout_root;
    FrameLayout layout_screen;
    FrameLayout layout_album;
    AlbumFragment albumFragment;

    /**
     * Raw value of the intent extra "scheme". It stays null when the extra is absent, and
     * createNewScheme would then start its result with the text "null".
     */
    String scheme;
    private HashMap<String,String> schemeDataMap = new HashMap<String, String>();

    /**
     * Storage read and write permissions. They are checked before library mode is entered, and
     * requested with PermissionUtil.PERMISSION_EXTERNAL_RW when missing.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Selected video details. setVideoPath sets them, and startTrimActivity, startLessonActivity
     * and createNewScheme read them. They stay null until a selection is made.
     */
    public String current_video_path;
    public String current_video_thumbnail_path;
    public String current_nasmo_id;
    public String current_nasmo_type;

    /**
     * The default of 350 is replaced in onCreate by a pixel height. listHeight and topmargin are
     * dp values that pass through dpToPx before use.
     */
    int screenHeight = 350;
    int listHeight = 220;
    int topmargin = 50;

    /**
     * Paging cursor shared by both nasmo lists. 0 requests the first page, -1 means a load-more
     * got an empty page and makes both list calls return at once, and any other value is the last
     * id of the previous page.
     */
    int lastNo = 0;
    final int MAX_SIZE = 20;

    /**
     * Set by the two list callbacks. They choose the starting mode and decide whether the picker
     * may switch to a nasmo mode or must show an alert.
     */
    boolean gsExist;
    boolean gdrExist;
    boolean libExist = true;

    /**
     * Distance last passed to albumFragmentPositionMiddle, so the no-argument overload can replay
     * the same move.
     */
    int middlePositionY = 0;

    /**
     * Either "middle" or "top". Each animation sets it as soon as it starts, and callers read it
     * to avoid repeating a move.
     */
    String positionState = "middle";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_lesson_regist);

        // Runs before any view lookup. It reads the scheme extra and shows the loading indicator.
        initialize();

        layout_root = (FrameLayout)findViewById(R.id.lesson_regist_layout_root);

        layout_screen = (FrameLayout)findViewById(R.id.lesson_regist_layout_screen);

        playerView = (VideoPlayerView)findViewById(R.id.player_view);
        playerView.setOnTouchListener(onTouchListener);

        btn_back = (FrameLayout)findViewById(R.id.lesson_regist_btn_back);
        btn_back.setOnClickListener(this);

        btn_next = (FrameLayout)findViewById(R.id.lesson_regist_btn_next);
        btn_next.setOnClickListener(this);

        btn_playback = (FrameLayout)findViewById(R.id.lesson_regist_btn_playback);
        btn_playback.setOnClickListener(this);

        btn_mode_change = (LinearLayout)findViewById(R.id.lesson_regist_btn_modechange);
        btn_mode_change.setOnClickListener(this);
        btn_playback.setVisibility(View.GONE);

        text_mode = (TextView)findViewById(R.id.lesson_regist_text_mode);
        text_mode.setText(MODE_GDR_NASMO);

        // Called only after playerView has been assigned above.
        videoPlayerinitialize();

        layout_album = (FrameLayout)findViewById(R.id.lesson_regist_layout_albumfragment_container);

        albumFragment = (AlbumFragment)getSupportFragmentManager().findFragmentById(R.id.lesson_regist_fragment_album);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) layout_screen.getLayoutParams();
        // Video area height in pixels, e.g. a 1920 px device with a 72 px status bar at 3 px per
        // dp gives 1920 - 72 - 660 - 150 = 1038.
        screenHeight = UIUtil.getDeviceHeight(this) - UIUtil.getStatusBarHeight(this) - UIUtil.dpToPx(this, listHeight) - UIUtil.dpToPx(this, topmargin);
        params2.height = screenHeight;
        layout_screen.setLayoutParams(params2);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout_album.getLayoutParams();
        // Places the album right under the video area. This margin is the "middle" position that
        // albumFragmentPositionMiddle snaps back to.
        params.topMargin =  screenHeight;
        layout_album.setLayoutParams(params);

        layout_root.requestLayout();

        // Started last because the callbacks it triggers use albumFragment and text_mode, which
        // must already be found.
        existDataCheck();
    }

    /**
     * ACTION_UP toggles playback and shows the playback button only while paused. Returning true
     * for the other actions keeps the gesture coming until ACTION_UP arrives.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            switch (motionEvent.getAction()){
                case MotionEvent.ACTION_UP:
                    if(isPlaying()){
                        videoPause();
                        btn_playback.setVisibility(View.VISIBLE);
                    }else{
                        videoPlay();
                        btn_playback.setVisibility(View.GONE);
                    }
                    return false;
            }
            return true;
        }
    };

    @Override
    protected void initialize() {

        if(getIntent() != null) {

            scheme = getIntent().getStringExtra("scheme");

            if (scheme != null) {
                // Runs only when the extra exists, so schemeDataMap otherwise stays an empty map.
                schemeDataMap = DataUtil.schemeParser(scheme);
            }
        }

        showLoadingIndicator();
    }

    /**
     * 녹화된 나스모, 골프존나스모 데이터가 있는지 확인
     */
    private void existDataCheck(){

        nasmoGDRList(false);
    }

    /**
     * Fetches one page of up to MAX_SIZE GDR records after lastNo. With loadMore false it is only
     * a probe: it records gdrExist, resets lastNo to 0 and hands over to nasmoGSList without
     * giving data to the fragment. With loadMore true it appends the page to the fragment and
     * moves the cursor forward.
     */
    public void nasmoGDRList(final boolean loadMore) {

        if (lastNo == -1) {
            return;
        }

        Call<NasmoGDRListResult> call = GDRApiRequest.Builder(this)
                .create(GDRApiService.class)
                .nasmoGDRlist(Auth.getGZSessionID(this), Auth.getLoginUserInfo(this).userNo, lastNo, MAX_SIZE);

        call.enqueue(new Callback<NasmoGDRListResult>() {
            @Override
            public void onResponse(Call<NasmoGDRListResult> call, Response<NasmoGDRListResult> response) {
                if (response.body() != null) {
                    if(response.body().datas != null && response.body().datas.size() > 0) {

                        if (loadMore) {
                            if(response.body().datas.size() > 0) {
                                // The last item's nasmoId becomes the next cursor, e.g. a page
                                // ending in id "1234" sets lastNo to 1234. Integer.valueOf throws
                                // if the id is not numeric.
                                lastNo = Integer.valueOf(response.body().datas.get(response.body().datas.size() - 1).nasmoId);
                            }else{
                                lastNo = -1;
                            }

                            albumFragment.putNasmoListData(response.body().datas);
                        } else {
                            // The probe leaves the cursor at 0, so the fragment's own load starts
                            // from the first page.
                            lastNo = 0;
                        }

                        gdrExist = true;
                    }else{
                        // An empty page ends paging during load-more, or resets the cursor during
                        // the probe. gdrExist is cleared only if the fragment holds no items, so a
                        // source already shown stays selectable.
                        lastNo = loadMore ? -1 : 0;
                        if(albumFragment.getNasmoCount() < 1) {
                            gdrExist = false;
                        }
                    }
                }
                // Only the probe chains on, so the start-up order is always GDR check, then GS
                // check, then mode choice.
                if(!loadMore) {
                    nasmoGSList(loadMore);
                }
            }

            @Override
            public void onFailure(Call<NasmoGDRListResult> call, Throwable t) {

            }
        });
    }

    /**
     * Same paging scheme as nasmoGDRList, except the cursor comes from nasmoNo and the request
     * carries an extra 0 argument. The probe's callback also picks the starting mode.
     */
    public void nasmoGSList(final boolean loadMore) {

        if (lastNo == -1) {
            return;
        }

        Call<NasmoGSListResult> call = GDRApiRequest.Builder(this)
                .create(GDRApiService.class)
                .nasmoGSlist(Auth.getGZSessionID(this), Auth.getLoginUserInfo(this).userNo, lastNo, MAX_SIZE, 0);

        call.enqueue(new Callback<NasmoGSListResult>() {
            @Override
            public void onResponse(Call<NasmoGSListResult> call, Response<NasmoGSListResult> response) {
                if(response.body() != null) {

                    if(response.body().datas != null && response.body().datas.size() > 0) {

                        if (loadMore) {
                            if(response.body().datas.size() > 0) {
                                // For GS records the cursor is taken from nasmoNo rather than
                                // nasmoId.
                                lastNo = Integer.valueOf(response.body().datas.get(response.body().datas.size() - 1).nasmoNo);
                            }else{
                                lastNo = -1;
                            }
                            albumFragment.putNasmoListData(response.body().datas);
                        } else {
                            lastNo = 0;
                        }

                        gsExist = true;
                    }else{
                        lastNo = loadMore ? -1 : 0;
                        if(albumFragment.getNasmoCount() < 1) {
                            gsExist = false;
                        }
                    }
                }

                if(!loadMore) {
                    // Priority is GDR, then GS, then library. Library needs storage permission;
                    // without it a request is made, and onRequestPermissionsResult switches to
                    // library once it is granted.
                    if (gdrExist) {
                        text_mode.setText(MODE_GDR_NASMO);
                        albumFragment.loadGDRNasmoData();
                    } else if (gsExist) {
                        text_mode.setText(MODE_GS_NASMO);
                        albumFragment.loadGSNasmoData();
                    } else if (!gdrExist && !gsExist) {
                        if (PermissionUtil.check(LessonRegistActivity.this, permissions)) {
                            text_mode.setText(MODE_LIBRARY);
                            albumFragment.loadLibraryData();
                        } else {
                            PermissionUtil.request(LessonRegistActivity.this, permissions, PermissionUtil.PERMISSION_EXTERNAL_RW);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<NasmoGSListResult> call, Throwable t) {

            }
        });
    }

    /**
     * Chooses the list call from the current label and passes loadMore true. Library mode fetches
     * nothing here.
     */
    public void loadMoreGDRList(int lastNo){
        switch (currentMode()){
            case MODE_GDR_NASMO:
                nasmoGDRList(true);
                break;
            case MODE_GS_NASMO:
                nasmoGSList(true);
                break;
        }
    }

    private void startTrimActivity(){
        Intent intent = new Intent(this, TrimmerActivity.class);

        intent.putExtra("path", current_video_path);
        // onActivityResult switches on resultCode, not on this request code 3.
        startActivityForResult(intent, 3);
    }

    private void startLessonActivity(){
        Intent intent = new Intent(this, LessonActivity.class);

        intent.putExtra("path", current_video_path);
        intent.putExtra(LessonActivity.getLESSON_MODE(), LessonActivity.getLESSON_REGIST());

        intent.putExtra("scheme", createNewScheme(scheme));
        startActivity(intent);
    }

    public void setVideoPath(String videoPath, String thumbnail, String nasmoid, String type){
        current_video_path = videoPath;
        current_video_thumbnail_path = thumbnail;
        current_nasmo_id = nasmoid;
        current_nasmo_type = type;

    }

    /**
     * Because the mode is read from the label, text_mode must be set before paging or the next
     * button depend on it.
     */
    public String currentMode(){
        return text_mode.getText().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (resultCode){
            // The trimmed video arrives as the result's data URI string and goes under
            // LessonActivity.getLESSON_VIDEO_PATH(), not "path". All other result codes do
            // nothing.
            case TrimmerActivity.RESULT_TRIMMED:
                //기존 영상 + 트림길이

                Intent intent = new Intent(this, LessonActivity.class);
                String uriString = data.getDataString();
                intent.putExtra(LessonActivity.getLESSON_VIDEO_PATH(), uriString);

                intent.putExtra(LessonActivity.getLESSON_MODE(), LessonActivity.getLESSON_REGIST());

                intent.putExtra("scheme", createNewScheme(scheme));
                startActivity(intent);
                break;
        }
    }

    // 해당 영상 선택시
    public String createNewScheme(String scheme){
        // Values are joined without encoding. E.g. scheme "a=1", library mode, path "/v.mp4",
        // thumbnail "t.jpg" and id "7" give
        // "a=1&type=라이브러리&path=/v.mp4&nasmoThumbnailUrl=t.jpg&nasmoId=7".
        String newScheme = scheme+"&type="+currentMode()+"&path="+current_video_path+"&nasmoThumbnailUrl="+current_video_thumbnail_path + "&nasmoId="+current_nasmo_id;

        return newScheme;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.lesson_regist_btn_back:
                super.onBackPressed();
                break;
            case R.id.lesson_regist_btn_next:
                // Nasmo videos go straight to the lesson screen. Any other mode, meaning library,
                // goes through the trimmer first.
                if(text_mode.getText().toString().equals(MODE_GDR_NASMO) || text_mode.getText().toString().equals(MODE_GS_NASMO)){
                    startLessonActivity();
                } else {
                    startTrimActivity();
                }
                break;
            case R.id.lesson_regist_btn_modechange:
                modeChangeDialog();
                break;
            case R.id.lesson_regist_btn_playback:
                videoPlay();
                break;
        }
    }

    /**
     * Picks the message for the mode, with the GDR message as the default. Both callers pass the
     * existence flag, which is false when they call, so the alert is always shown.
     */
    private void dataCheckAlert(String mode, boolean isGSGDREmpty){

        String msg = getString(R.string.no_GDR_videos);

        if(mode.equals(MODE_GDR_NASMO)) {
            msg = getString(R.string.no_GDR_videos);
        } else if(mode.equals(MODE_GS_NASMO)) {
            msg = getString(R.string.no_GS_Videos);
        }

        if(!isGSGDREmpty) {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(LessonRegistActivity.this);

            // AlertDialog 셋팅
            dialogBuilder
                    .setMessage(msg)
                    .setNegativeButton(getString(R.string.check),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });

            // 다이얼로그 생성
            AlertDialog uploadDialog = dialogBuilder.create();

            // 다이얼로그 보여주기
            uploadDialog.show();
        }
    }

    private void modeChangeDialog(){
        ArrayList<Object> options = new ArrayList<>();
        options.add(MODE_GDR_NASMO);
        options.add(MODE_GS_NASMO);
        options.add(MODE_LIBRARY);

        DialogUtil.showSinglePickerDialog(this, null, null, new DialogUtil.SinglePickerDialogListener() {
            @Override
            public void onItemSelected(Context context, View view, String title, String item, Object selected, Object object) {

                // Any selection resets the cursor, so paging in the new mode starts from the first
                // page.
                lastNo = 0;

                if(MODE_GDR_NASMO.equals(item)) {
                    // An available source pauses playback and switches the label and the album.
                    // Otherwise the current mode stays and an alert explains why.
                    if(gdrExist) {
                        videoPause();
                        text_mode.setText(MODE_GDR_NASMO);
                        albumFragment.loadGDRNasmoData();
                    } else{
                        dataCheckAlert(item, gdrExist);
                    }
                } else if(MODE_LIBRARY.equals(item)) {
                    if(PermissionUtil.check(LessonRegistActivity.this, permissions)) {
                        videoPause();
                        text_mode.setText(MODE_LIBRARY);
                        albumFragment.loadLibraryData();
                    }else{
                        PermissionUtil.request(LessonRegistActivity.this, permissions, PermissionUtil.PERMISSION_EXTERNAL_RW);
                    }
                } else if(MODE_GS_NASMO.equals(item)) {
                    if(gsExist) {
                        videoPause();
                        text_mode.setText(MODE_GS_NASMO);
                        albumFragment.loadGSNasmoData();
                    } else{
                        dataCheckAlert(item, gsExist);
                    }
                }
            }
        }, null, null, options);
    }

    @Override
    protected void onPause() {
        super.onPause();
        videoPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Checks the permissions array handed to this callback, which shadows the field. If they
        // are granted it switches to library mode, whatever the request code.
        if(PermissionUtil.check(LessonRegistActivity.this, permissions)) {
            videoPause();
            text_mode.setText(MODE_LIBRARY);
            albumFragment.loadLibraryData();
        }
    }

    /**
     * Created on the main thread when the activity is built. The animation threads post layout
     * updates through it because views may only be changed on that thread.
     */
    Handler handler = new Handler();

    public void albumFragmentPositionMiddle(){
        // Does nothing if the panel is already at the middle, and otherwise replays the last
        // recorded distance.
        if(!positionState.equalsIgnoreCase("middle")) {
            albumFragmentPositionMiddle (middlePositionY);
        }
    }
    /**
     * Moves the panel down by y in 50 steps of about 1 ms on a background thread, then snaps
     * topMargin to screenHeight. E.g. y = 125 gives steps of 2.5, truncated to 2, so 100 px in
     * total, and the final snap makes up the difference.
     */
    public void albumFragmentPositionMiddle(final float y) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                positionState = "middle";

                int count = 50;
                float differ = y / count;
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout_album.getLayoutParams();
                for (int i = 0; i < count; i++) {
                    try {
                        Thread.sleep(1);
                        // The background thread changes the same LayoutParams object that the
                        // posted runnables apply, so the UI shows whatever value it holds when
                        // each runnable runs.
                        layoutParams.topMargin = layoutParams.topMargin + (int) differ;
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                layout_album.setLayoutParams(layoutParams);
                            }
                        });
                    } catch(Throwable t) {
                        t.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        layoutParams.topMargin = screenHeight;
                        layout_album.setLayoutParams(layoutParams);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Moves the panel up by y in 100 steps, then snaps topMargin to 0 so truncation errors cannot
     * leave a gap. E.g. y = 500 moves 5 px per step.
     */
    public void albumFragmentPositionTop(final float y) {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                positionState = "top";

                int count = 100;
                float differ = y / count;
                final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layout_album.getLayoutParams();
                for (int i = 0; i < count; i++) {
                    try {
                        Thread.sleep(1);
                        layoutParams.topMargin = layoutParams.topMargin - (int) differ;
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                layout_album.setLayoutParams(layoutParams);
                            }
                        });
                    } catch(Throwable t) {
                        t.printStackTrace();
                    }
                }
                handler.post(new Runnable() {
                    public void run() {
                        layoutParams.topMargin = 0;
                        layout_album.setLayoutParams(layoutParams);
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish. The player is released and playerView cleared so that it cannot
        // be used afterwards.
        playerView.release();
        playerView = null;
        System.gc();
    }

    /**
     * Y positions of the latest touch down and touch up. They are compared to tell a swipe up from
     * a swipe down.
     */
    float touchDownPosition = 0;
    float touchUpPosition = 0;

    /**
     * Sees every touch in the activity before any view does. The album panel follows the finger
     * only while the fragment reports its indicator state as "actionDown".
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                touchDownPosition = event.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                if(albumFragment.indicatorTouchState().equals("actionDown")) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layout_album.getLayoutParams();
                    int margin = UIUtil.dpToPx(LessonRegistActivity.this, topmargin);
                    int height = screenHeight;
                    // Converts touch Y into a top margin below the top margin, the status bar and
                    // a 22 dp offset, then clamps it to 0 through screenHeight. A value exactly 0
                    // or exactly screenHeight matches no branch and leaves the margin unchanged.
                    int clickPosition = (int)event.getY() - margin - UIUtil.getStatusBarHeight(this) - UIUtil.dpToPx(LessonRegistActivity.this, 22);
                    if(clickPosition < 0) {
                        params.topMargin = 0;
                    } else if (clickPosition > height){
                        params.topMargin = height;
                    } else if(clickPosition > 0 && clickPosition < height){
                        params.topMargin = clickPosition;
                    }
                    layout_album.setLayoutParams(params);
                    LogUtil.e(LessonRegistActivity.class.toString(), "actionDown topamrgin = "+params.topMargin);
                } else if(albumFragment.indicatorTouchState().equals("actionUp")) {
                    LogUtil.e(LessonRegistActivity.class.toString(), "actionUp ");
                } else if(albumFragment.indicatorTouchState().equals("actionMove")) {

                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                touchUpPosition = event.getY();
                if(albumFragment.indicatorTouchState().equals("actionDown")) {
                    // A swipe up animates to the top, unless the panel is already there. A swipe
                    // down animates back to the middle by the remaining distance and records it.
                    // Equal down and up positions start no animation.
                    if (touchDownPosition > touchUpPosition) {
                        int margin = UIUtil.dpToPx(LessonRegistActivity.this, topmargin);
                        int clickPosition = (int) event.getY() - margin - UIUtil.getStatusBarHeight(this) - UIUtil.dpToPx(LessonRegistActivity.this, 22);
                        if (!positionState.equalsIgnoreCase("top")) {
                            albumFragmentPositionTop(clickPosition);
                        }
                    } else if (touchDownPosition < touchUpPosition) {
                        int height = screenHeight;
                        int margin = UIUtil.dpToPx(LessonRegistActivity.this, topmargin);
                        int clickPosition = (int) event.getY() - margin - UIUtil.getStatusBarHeight(this) - UIUtil.dpToPx(LessonRegistActivity.this, 22);

                        middlePositionY = height - clickPosition;
                        albumFragmentPositionMiddle(height - clickPosition);
                        LogUtil.e(LessonRegistActivity.class.toString(), "actionDown albumFragmentPositionMiddle = "+(height - clickPosition));
                    }
                    // Clears the fragment's state and consumes the event, so views below do not
                    // also receive this ACTION_UP.
                    albumFragment.setIndicatorTouchState("");
                    return true;
                }
            }
        }
        // Any touch not consumed above, including an ACTION_UP without the "actionDown" state,
        // goes through normal dispatch.
        return super.dispatchTouchEvent(event);
    }
}
