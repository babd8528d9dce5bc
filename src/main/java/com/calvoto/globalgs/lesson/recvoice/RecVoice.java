/*
 * Shows a recording dialog as soon as it is constructed and connects the dialog's button callbacks
 * to a MediaRecorder and a MediaPlayer. Recording writes an AAC track in an MPEG-4 container into
 * the temp directory, named by timestamp. The path is kept in the static mFileName, which
 * playback, the register callback and the upload all read. Pressing register in the dialog hands
 * that path to the VoiceRecodingListener. When run as a task with recConfirm set, doInBackground
 * posts the file through a blocking HTTP client, and onPostExecute then empties the temp
 * directory.
 */
package com.calvoto.globalgs.lesson.recvoice;

import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.calvoto.globalgs.Util.UIUtil;
import com.calvoto.globalgs.ultron.constants.TempFilePath;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecVoice extends AsyncTask<Void, String, Void> {

    private VoiceRecdingDialog mVoiceRecodingDialog;
    /**
     * Static, so every instance shares it and each new recording replaces the previous path; it
     * stays null until startRecording runs.
     */
    private static String mFileName = null;;
    Context context;
    String uploadUrl = "";
    String vFileName;
    MediaRecorder mRecorder = null;
    /**
     * Set only after the recorder has been prepared and started, and cleared by stopRecording; the
     * cancel listener reads it to decide whether the recorder needs stopping.
     */
    boolean isRecoding = false;
    MediaPlayer mPlayer = null;
    VoiceRecodingListener listener;
    boolean recConfirm = false;
    DialogInterface.OnCancelListener CancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            // Cancelling the dialog, including through its register and close buttons, which call
            // cancel(), releases both the recorder and the player so the microphone and the file
            // are let go.
            if(isRecoding) stopRecording();
            stopPlaying();
        }
    };

    public RecVoice(Context context, VoiceRecodingListener listener){
        this.context = context;
        // The dialog appears here, while the object is being built; the listener is assigned
        // afterwards, which is fine because it is only called after a user tap.
        init();
        this.listener = listener;
    }

    public interface VoiceRecodingListener{
        void recordingComplete(String recordingFilePath);
    }


    /**
     * The dialog calls these before it updates its own views, so the audio work starts or stops
     * first.
     */
    VoiceRecdingDialog.RecodingStatusListener mRecodingStatusListener = new VoiceRecdingDialog.RecodingStatusListener() {
        @Override
        public void startRecord() {
            startRecording();
        }

        @Override
        public void stopRecord() {
            stopRecording();
        }

        @Override
        public void starPlay() {
            startPlaying();
        }

        @Override
        public void stopPlay() {

            stopPlaying();
        }

        @Override
        public void registrationToSerVer() {
            // Hands over whatever path the latest startRecording stored.
            if(listener != null)
            listener.recordingComplete(mFileName);
        }
    };


    private void startPlaying(){
        // A new player is created on each call; if prepare fails, the IOException is dropped and
        // the unprepared player stays in mPlayer until stopPlaying releases it.
        mPlayer = new MediaPlayer();
        try{
            mPlayer.setDataSource(mFileName);
            mPlayer.prepare();
            mPlayer.start();
        }catch (IOException e){

        }
    }

    private void startRecording(){
        // The name has second resolution, as in REC_yyyyMMdd_HHmmss.m4a, so two recordings started
        // within the same second get the same path.
        SimpleDateFormat sdfNow = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String ranCustMsNo = sdfNow.format(new Date());
        mFileName = TempFilePath.getTempFilePath(context) + "REC_" + ranCustMsNo + ".m4a";

        mRecorder = new MediaRecorder();
        // MediaRecorder needs the source and output format set before the encoder, and all of them
        // set before prepare.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setOutputFile(mFileName);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);

        try{
            mRecorder.prepare();
        }catch (IOException e){
            // When prepare fails, the recorder is released and nulled and isRecoding stays false,
            // so a later stopRecording does nothing.
            mRecorder.release();
            mRecorder = null;
            return;
        }
        isRecoding = true;
        mRecorder.start();
    }


    private void stopPlaying(){
        if(mPlayer != null){
            if(mPlayer.isPlaying())
            {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void stopRecording(){
        if(mRecorder != null){
            try{
                // stop() throws a RuntimeException when no valid audio was captured, for example
                // when stopped right after starting; swallowing it lets release always run.
                mRecorder.stop();
            }catch (RuntimeException e){
            }
            mRecorder.release();
            mRecorder = null;
            isRecoding = false;
        }
    }


    public void init(){
        mVoiceRecodingDialog = new VoiceRecdingDialog(context);
        mVoiceRecodingDialog.setRecodingStatusListener(mRecodingStatusListener);
        mVoiceRecodingDialog.setOnCancelListener(CancelListener);
        mVoiceRecodingDialog.show();

        // Window attributes are changed after show() so they apply to the displayed window: full
        // device width, pinned to the bottom.
        Window window = mVoiceRecodingDialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = UIUtil.getDeviceWidth(context);
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }


    @Override
    protected Void doInBackground(Void... params) {
        if(recConfirm) {
            try {
                // SyncHttpClient blocks this background thread, so the response callbacks finish
                // before doInBackground returns and before onPostExecute deletes the temp files.
                AsyncHttpClient client = new SyncHttpClient();
                RequestParams reqParams = new RequestParams();
                // The multipart field is named by vFileName and carries the recording as raw
                // bytes.
                reqParams.put(vFileName, new File(mFileName), "application/octet-stream");
                client.post(context, uploadUrl, reqParams, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        JSONObject retObj = new JSONObject();
                        try {
                            JSONArray uploadResult = new JSONArray(responseString);
                            retObj.put("uploadResult", uploadResult);
                            retObj.put("recTimeMillisec", VoiceRecdingDialog.getRecVoiceDuration(vFileName));
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                    }
                });
            } catch (FileNotFoundException e) {
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread after the upload attempt and removes the recording along with
        // everything else in the temp directory.
        TempFilePath.clearFileInTempPath(context);
    }

}
