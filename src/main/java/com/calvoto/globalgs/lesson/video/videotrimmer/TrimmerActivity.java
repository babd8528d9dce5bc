/*
 * Connects a VideoTrimmer from the layout to a progress dialog and to the activity result. The
 * trimmer calls onTrimStarted, then progress and getResult, with the last two marshalled onto the
 * UI thread, and it calls cancelAction on cancel. The encoding flag tells cancelAction whether an
 * encoding must be stopped, and onDestroy releases the trimmer and its player.
 */
package com.calvoto.globalgs.lesson.video.videotrimmer;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.component.GDRBaseActivity;
import com.calvoto.globalgs.lesson.video.videotrimmer.interfaces.OnEncodingVideoListener;

/**
 * Trims the video at the "path" extra with a VideoTrimmer. Saving encodes the chosen range and
 * returns the new file's Uri as the result's data with result code 3 (RESULT_TRIMMED), which is
 * how LessonRegistActivity recognises it; cancelling (also the back key during the encoding)
 * stops an encoding under way and closes.
 */
public class TrimmerActivity extends GDRBaseActivity implements OnEncodingVideoListener {

    public static final int RESULT_TRIMMED = 3;
    /** The longest range that can be chosen, in seconds. */
    private static final int MAX_DURATION_SECONDS = 10;

    private VideoTrimmer videoTrimmer;
    private ProgressDialog progressDialog;
    private boolean encoding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trimmer);
        videoTrimmer = (VideoTrimmer) findViewById(R.id.timeLine);

        // The path extra is required, because Uri.parse throws on null.
        String path = getIntent().getStringExtra("path");
        videoTrimmer.setMaxDuration(MAX_DURATION_SECONDS);
        videoTrimmer.setOnTrimVideoListener(this);
        videoTrimmer.setVideoURI(Uri.parse(path));
    }

    @Override
    public void onTrimStarted() {
        encoding = true;
        // A new dialog is made for each trim; the horizontal style with a maximum of 100 matches
        // progress given in percent.
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog, by the back key or otherwise, passes the cancel to the
                // trimmer's own cancel handling.
                videoTrimmer.onCancelClicked();
            }
        });
        progressDialog.show();
    }

    @Override
    public void progress(final int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The null check covers progress that arrives after the dialog was dismissed.
                if (progressDialog != null) {
                    // A negative progress switches to an indeterminate bar and shows 0, so -5
                    // gives an indeterminate bar at 0.
                    progressDialog.setIndeterminate(progress < 0);
                    progressDialog.setProgress(Math.max(0, progress));
                }
            }
        });
    }

    @Override
    public void getResult(final Uri uri) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared before finish, so a later cancelAction does not stop an encoding that
                // has already ended.
                encoding = false;
                dismissProgress();
                setResult(RESULT_TRIMMED, new Intent().setData(uri));
                finish();
            }
        });
    }

    @Override
    public void cancelAction() {
        // encodingStop is called only while an encoding runs; otherwise the cancel just closes
        // with RESULT_CANCELED.
        if (encoding) {
            videoTrimmer.encodingStop();
            encoding = false;
        }
        dismissProgress();
        setResult(RESULT_CANCELED);
        finish();
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps the dialog from outliving its window.
        dismissProgress();
        // destroy always runs, while playerRelease runs only when the trimmer still has a video
        // view.
        videoTrimmer.destroy();
        if (videoTrimmer.getVideoView() != null) {
            videoTrimmer.playerRelease();
        }
        super.onDestroy();
    }
}
