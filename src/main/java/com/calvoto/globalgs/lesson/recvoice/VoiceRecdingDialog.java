/*
 * A bottom dialog drives the recording UI as a state machine over RECODING_STATUS. The centre
 * action button moves through BEFORE, ING, STOP or COMPLETE, PLAY, and back to STOP. Each step
 * first calls the RecodingStatusListener, which does the audio work, and then updates the views.
 * One CountDownTimer field ticks every 100 ms: a 120 s countdown while recording, and the recorded
 * length while playing. Its ticks move the progress bar and time text, and its finish completes
 * the recording or stops playback. The register button also acts as cancel during recording,
 * chosen by its label text.
 */
package com.calvoto.globalgs.lesson.recvoice;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calvoto.globalgs.R;
import com.calvoto.globalgs.component.CircleImageView;

public class VoiceRecdingDialog extends Dialog implements View.OnClickListener{

    /**
     * Recording limit in milliseconds (120000); it is also used as the progress bar maximum, which
     * fits in an int.
     */
    private static final long DEFAULT_RECONDING_TIME = 120 * 1000;
    private static final long DEFAULT_TIME_TICK = 100;
    private RECODING_STATUS mStatus;
    private RecordingTimer mTimer;
    private RecodingStatusListener mRecodingStatusListener;
    private DialogInterface.OnClickListener mDialogOnClickListener;
    private FrameLayout mBtnPositive, mBtnCancel;
    private CircleImageView mImgBtnVoiceAction;
    private TextView mTvTime, mTvTotalTime, mTvGuide, mTextPositive;
    private ImageView mTvTimeDivider;
    private View mRecondingStatusView;

    /**
     * Recorded length in milliseconds. It is updated on every recording tick and replaced by file
     * metadata in stopReconding when mFilePath is set. Playback uses it as the countdown length
     * and the progress maximum.
     */
    private long mRecodedTimeMillis = 0;
    /**
     * Time left of the 120 s budget at the last recording tick; set to 0 when the limit is
     * reached.
     */
    private long mRemainedTimeMillis = 0;
    /**
     * Set only by the second constructor; otherwise null, and setRealFileDuration leaves the
     * timer-based length in place.
     */
    private String mFilePath;

    private ProgressBar mProgressBar;
    public VoiceRecdingDialog(Context context) {
        super(context);
        // The window feature must be requested before setContentView, and the layout must be set
        // before init looks up views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.voice_recoding_dialog);
        init();
    }
    public VoiceRecdingDialog(Context context, String filePath){
        super(context);
        mFilePath = filePath;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.voice_recoding_dialog);
        init();
    }
    // Rounds up to the next whole second
    private static long ceil(long time) {
        // Example: 1001 gives 2000, 1000 stays 1000, and 0 stays 0.
        return (long) (Math.ceil((double) time / 1000.0) * 1000.0);
    }

    public static Long getRecVoiceDuration(String filepath){
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // The duration metadata is a millisecond string; if it is absent, Long.parseLong(null)
        // throws NumberFormatException, which reaches the caller.
        mediaMetadataRetriever.setDataSource(filepath);
        long duration = Long.parseLong(mediaMetadataRetriever
                .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        return duration;
    }

    private void startPlayTimer() {
        // The countdown lasts exactly the recorded length, so onFinish ends playback mode when the
        // audio should end.
        mTimer = new RecordingTimer(mRecodedTimeMillis, DEFAULT_TIME_TICK);
        mTimer.start();
    }

    private void startRecondingTimer() {
        mProgressBar.setMax((int) DEFAULT_RECONDING_TIME);
        mTimer = new RecordingTimer(DEFAULT_RECONDING_TIME, DEFAULT_TIME_TICK);
        mTimer.start();
    }

    private void stopTimer() {
        // Only cancels the timer and keeps the reference, so repeated calls are harmless.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public void cancelReconding() {
        stopTimer();
        // init re-binds the views and listeners and, through prepareVoiceReconding, puts the
        // status back to BEFORE with the mic icon.
        init();
        mProgressBar.setProgress(0);
        mBtnPositive.setEnabled(false);
        mTextPositive.setEnabled(false);
        mTextPositive.setText(getContext().getString(R.string.register));
        mImgBtnVoiceAction.setBackgroundColor(Color.WHITE);
        Toast.makeText(getContext(), getContext().getString(R.string.canceled_the_recording), Toast.LENGTH_SHORT).show();
    }

    public void completeReconding() {
        // Reached from the timer's onFinish when the 120 s run out. With a listener set,
        // stopReconding immediately changes COMPLETE to STOP; both states lead to playback on the
        // next tap.
        mStatus = RECODING_STATUS.COMPLETE;
        mProgressBar.setProgress(0);
        mImgBtnVoiceAction.setImageResource(R.drawable.btn_voice_play);
        mImgBtnVoiceAction.setBackgroundColor(Color.WHITE);
        mBtnPositive.setEnabled(true);
        mTextPositive.setEnabled(true);
        mTextPositive.setText(getContext().getString(R.string.register));
        Toast.makeText(getContext(), getContext().getString(R.string.completed_the_recording), Toast.LENGTH_SHORT).show();
        if (mRecodingStatusListener != null) {
            mRecodingStatusListener.stopRecord();
            stopReconding();
        }
    }

    @Override
    public void dismiss() {
        // cancel() goes through dismiss(), so every way of closing the dialog stops playback.
        if (mRecodingStatusListener != null) {
            mRecodingStatusListener.stopPlay();
        }
        super.dismiss();
    }

    /**
     * Every branch acts only when a listener is set, so without one, taps on the action button
     * change nothing.
     */
    public synchronized void handleRecodingActionbutton() {
        if (mStatus.equals(RECODING_STATUS.BEFORE)) {
            if (mRecodingStatusListener != null) {
                mRecodingStatusListener.startRecord();
                startRecoding();
            }
        } else if (mStatus.equals(RECODING_STATUS.ING)) {
            if (mRecodingStatusListener != null) {
                mRecodingStatusListener.stopRecord();
                stopReconding();
            }
        } else if (mStatus.equals(RECODING_STATUS.COMPLETE) || mStatus.equals(RECODING_STATUS.STOP)) {
            if (mRecodingStatusListener != null) {
                mRecodingStatusListener.starPlay();
                playRecoding();
            }
        } else if (mStatus.equals(RECODING_STATUS.PLAY)) {
            if (mRecodingStatusListener != null) {
                mRecodingStatusListener.stopPlay();
                stopPlayRecoding();
            }
        } else if (mStatus.equals(RECODING_STATUS.CANCEL)) {
            // CANCEL is only entered from handleRecondingNegative while recording, so the recorder
            // is stopped before the UI is reset.
            if (mRecodingStatusListener != null) {
                mRecodingStatusListener.stopRecord();
                cancelReconding();
            }
        }
    }

    public void handleRecondingNegative() {
        // During recording this discards the take and keeps the dialog open; in any other state it
        // closes the dialog.
        if (mStatus == RECODING_STATUS.ING) {
            mStatus = RECODING_STATUS.CANCEL;
            handleRecodingActionbutton();
        } else {
            stopTimer();
            if (mDialogOnClickListener != null) {
                mDialogOnClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
            }
            cancel();
        }
    }

    public void handleRecondingPositive() {

        if (mDialogOnClickListener != null) {
            mDialogOnClickListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
        }
        if (mRecodingStatusListener != null) {
            // The path is handed over before cancel(), because the cancel listener set by the
            // owner then stops the recorder and the player.
            mRecodingStatusListener.registrationToSerVer();
        }
        cancel();
    }

    public void handleRecordingFinish() {
        // Reports BUTTON_NEGATIVE like a cancel, then closes the dialog.
        stopTimer();
        if (mDialogOnClickListener != null) {
            mDialogOnClickListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
        }
        cancel();
    }

    protected void init() {
        // Called from both constructors and from cancelReconding; looking up the views and
        // attaching the listeners again is repeatable.
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar_voice);
        mTvGuide = (TextView) findViewById(R.id.tv_recoding_guide);
        mTvTime = (TextView) findViewById(R.id.tv_recoding_time);
        mTvTotalTime = (TextView) findViewById(R.id.tv_recoding_totalTime);
        mTvTimeDivider = (ImageView) findViewById(R.id.tv_recoding_time_divider);
        mRecondingStatusView = findViewById(R.id.layout_recding_status);
        mImgBtnVoiceAction = (CircleImageView) findViewById(R.id.btn_recoding_action);
        mImgBtnVoiceAction.setImageResource(R.drawable.ico_record_mic);
        mBtnPositive = (FrameLayout) findViewById(R.id.voice_recoding_dialog_btn_regist);
        mBtnCancel = (FrameLayout) findViewById(R.id.voice_recoding_dialog_btn_close);
        mTextPositive = (TextView) findViewById(R.id.voice_recoding_dialog_text_regist);

        mBtnPositive.setEnabled(false);
        mTextPositive.setEnabled(false);

        mImgBtnVoiceAction.setOnClickListener(this);
        mBtnPositive.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
        prepareVoiceReconding();
    }
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
    		case R.id.btn_recoding_action:
    			handleRecodingActionbutton();
    			break;
    		case R.id.voice_recoding_dialog_btn_close:
    			handleRecordingFinish();
    			break;
            case R.id.voice_recoding_dialog_btn_regist:
                // The label is the state: startRecoding sets it to cancel_button, and
                // stopReconding, completeReconding and cancelReconding set it back to register.
                if (mTextPositive.getText().toString().equals(getContext().getString(R.string.cancel_button))) {
                    handleRecondingNegative();
                } else {
                    handleRecondingPositive();
                }
    			break;
    	}
    }

    public void playRecoding() {
        mStatus = RECODING_STATUS.PLAY;
        mProgressBar.setProgress(0);
        mImgBtnVoiceAction.setImageResource(R.drawable.btn_stop_recoding);
        mImgBtnVoiceAction.setBackgroundColor(Color.parseColor("#2471CD"));
        startPlayTimer();
    }

    public void prepareVoiceReconding() {
        mStatus = RECODING_STATUS.BEFORE;
        mTvGuide.setVisibility(View.VISIBLE);
        mRecondingStatusView.setVisibility(View.GONE);
        mBtnPositive.setEnabled(false);
    }

    public void setOnClickListener(DialogInterface.OnClickListener dialogOnClickListener) {
        mDialogOnClickListener = dialogOnClickListener;
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    /**
     * Replaces the timer-based length with the real file length when a path was given, so playback
     * and the progress bar match the file.
     */
    public void setRealFileDuration(){
        if(mFilePath != null){
            mRecodedTimeMillis = getRecVoiceDuration(mFilePath);
        }
    }

    public void setRecodingStatusListener(RecodingStatusListener listener) {
        mRecodingStatusListener = listener;
    }

    /**
     * Example: while recording, 65400 ms remaining rounds up to 66000, which is 66 s and shows
     * "1:06". While playing, with a total of 5200 (rounded to 6000) and 2100 remaining (rounded to
     * 3000), it shows "0:03". In STOP, a total of 5000 shows "0:05". In BEFORE, COMPLETE and
     * CANCEL it shows "0:00".
     */
    public void setTimerText(long totalMillis, long remainedMillis, TextView tvTime) {
        totalMillis = ceil(totalMillis);
        remainedMillis = ceil(remainedMillis);
        long durationTime = 0;
        if (RECODING_STATUS.ING.equals(mStatus)) {
            durationTime = (remainedMillis / 1000);
        } else if (RECODING_STATUS.PLAY.equals(mStatus)) {
            durationTime = ((totalMillis - remainedMillis) / 1000);
        } else if (RECODING_STATUS.STOP.equals(mStatus)) {
            durationTime = (totalMillis / 1000);
        }
        // Only the seconds are zero-padded, so 605 s shows "10:05".
        int min = (int) (durationTime / 60);
        int sec = (int) (durationTime % 60);
        if (sec < 10) {
            tvTime.setText(min + ":0" + sec);
        } else {
            tvTime.setText(min + ":" + sec);
        }
    }

    public void startRecoding() {
        mStatus = RECODING_STATUS.ING;
        mTvGuide.setVisibility(View.GONE);
        mImgBtnVoiceAction.setImageResource(R.drawable.btn_stop_recoding);
        mImgBtnVoiceAction.setBackgroundColor(Color.parseColor("#2471CD"));
        mRecondingStatusView.setVisibility(View.VISIBLE);
        mBtnPositive.setEnabled(true);
        mTextPositive.setEnabled(true);
        mTextPositive.setText(getContext().getString(R.string.cancel_button));
        startRecondingTimer();
    }

    public void stopPlayRecoding() {
        mStatus = RECODING_STATUS.STOP;
        stopTimer();
        // In STOP, only the first argument matters, so the text shows the full recorded length.
        setTimerText(mRecodedTimeMillis, mRecodedTimeMillis, mTvTime);
        mProgressBar.setProgress(0);
        mImgBtnVoiceAction.setImageResource(R.drawable.btn_voice_play);
        mImgBtnVoiceAction.setBackgroundColor(Color.WHITE);
    }

    public void stopReconding() {
        // The file length must be read before setMax so the progress maximum matches playback.
        setRealFileDuration();
        mStatus = RECODING_STATUS.STOP;
        stopTimer();
        mProgressBar.setMax((int) mRecodedTimeMillis);
        mProgressBar.setProgress(0);
        // The status is already STOP, so both texts show the rounded total and mRemainedTimeMillis
        // has no effect.
        setTimerText(mRecodedTimeMillis, mRemainedTimeMillis, mTvTime);
        setTimerText(mRecodedTimeMillis, mRemainedTimeMillis, mTvTotalTime);
        mTvTime.setVisibility(View.GONE);
        mTvTimeDivider.setVisibility(View.GONE);
        mTvTotalTime.setTextColor(Color.parseColor("#50e3c2"));
        mImgBtnVoiceAction.setImageResource(R.drawable.btn_voice_play);
        mImgBtnVoiceAction.setBackgroundColor(Color.WHITE);
        mBtnPositive.setEnabled(true);
        mTextPositive.setEnabled(true);
        mTextPositive.setText(getContext().getString(R.string.register));
        Toast.makeText(getContext(), getContext().getString(R.string.stopped_the_recording), Toast.LENGTH_SHORT).show();
    }

    public interface RecodingStatusListener {
        public void startRecord();
        public void stopRecord();
        public void starPlay();
        public void stopPlay();
        public void registrationToSerVer();
    }

    enum RECODING_STATUS {
        BEFORE, ING, STOP, COMPLETE, PLAY, CANCEL
    }
    /**
     * CountDownTimer posts its callbacks to the looper of the thread that started it; here that is
     * the UI thread, since the timers start from click handling.
     */
    private class RecordingTimer extends CountDownTimer {

        private long totalMillis;
        private long elapsedMillis = 0;
        public RecordingTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Log.i("dev", "millisInFuture=" + millisInFuture);
            Log.i("dev", "countDownInterval=" + countDownInterval);

            totalMillis = millisInFuture;
        }

        @Override
        public void onFinish() {
            Log.i("dev", "OnFinish() " + mStatus.name());
            // Fills the bar to its maximum, because the last tick lands before zero.
            mProgressBar.setProgress((int) totalMillis);
            if (RECODING_STATUS.ING.equals(mStatus)) {
                // When the limit is reached, the recorded length is set to the full 120000 ms
                // rather than to the last tick.
                elapsedMillis = totalMillis;

                mRecodedTimeMillis = elapsedMillis; //총 녹음된 시간
                mRemainedTimeMillis = 0; //남은 시간 = 0초

                completeReconding();
            } else if (RECODING_STATUS.PLAY.equals(mStatus)) {
                stopPlayRecoding();
            }
            // Both branches above leave the status at STOP, so this shows the total; a full-length
            // recording shows "2:00".
            setTimerText(totalMillis, totalMillis, mTvTime);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: with a total of 120000 and 119900 until finished, 100 ms have elapsed and
            // the bar moves to 100.
            elapsedMillis = totalMillis - millisUntilFinished;
            // Only recording ticks update the stored lengths; playback ticks leave the recorded
            // length as it was.
            if (RECODING_STATUS.ING.equals(mStatus)) {
                mRecodedTimeMillis = elapsedMillis;
                mRemainedTimeMillis = millisUntilFinished;
            }

            Log.i("dev", "millisUntilFinished=" + millisUntilFinished);
            Log.i("dev", "mRecodedTimeMillis=" + mRecodedTimeMillis);

            setTimerText(totalMillis, millisUntilFinished, mTvTime);
            int progress = (int) (totalMillis - millisUntilFinished);
            mProgressBar.setProgress(progress);
        }
    }
}
