/*
 * Reads a video's size, thumbnail and metadata, then re-encodes it in the background to one fixed
 * file in the app cache and reports progress and the result to a registered listener.
 * settingVideoInfo must succeed before start, since it builds the shared info that the conversion
 * task reads. The task hands info, bitrate and rotation to the MediaController singleton and
 * registers this manager to receive its callbacks. MediaController calls back through progress and
 * encodingEnd, which forward to the VideoEncodingProgressListener. On a null result, encodingEnd
 * first rotates the source when needed and updates the caller's map.
 */
package com.calvoto.globalgs.lesson.video.encoding;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;
import java.util.HashMap;

public class VideoEncodingManager implements MediaController.EncodingListener {

    public static final int REQUEST_VIDEO_ENCODING = 2;
    public static final int REQUEST_VIDEO_EDIT_COMPLETE = 3;

    private Context mContext;
    private VideoInfo info;
    /**
     * Caller-supplied object that is handed back unchanged in videoEncodingEnd; when it is not
     * null, encodingEnd casts it to HashMap<String,String> and rewrites its "movie" entry.
     */
    private Object videoInfo;
    /**
     * Stays null until start runs, so isEncoding() returns null rather than false before the first
     * encoding.
     */
    private Boolean isEncoding;
    private VideoEncodingManager.VideoEncodingProgressListener listener;

    private final String TAG = "VideoEncodingManager";

    public VideoEncodingManager(Context context) {
        mContext = context;
    }

    public class VideoInfo {
        public String filePath;
        public int interval = 0;

        public int width = 0;

        public int height = 0;

        public int bitrate = 0;

        public int samplerate;

        public Bitmap thumbnail;

        public float ratio;

        public double duration;

        public VideoInfo() {
        }

        public Uri getFilePathForUri() {
            return Uri.parse(filePath);
        }

        /***
         *
         * 비율 계산 (width/height 비율 중 큰쪽을 기준으로 한다)
         *
         */
        private void calculateRatio(int width, int height) {
            // The ratio is never below 1 because the larger side is divided by the smaller:
            // 1920x1080 and 1080x1920 both give about 1.78.
            if (width > height) {
                ratio = (float) width / (float) height;
            } else if (height > width) {
                ratio = (float) height / (float) width;
            } else {
                ratio = 1.0f;
            }
        }

        /**
         * Only this constructor sets ratio; the no-argument one leaves it at 0.
         */
        public VideoInfo(int width, int height) {
            this.width = width;
            this.height = height;
            this.calculateRatio(this.width, this.height);
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public void setInterval(int interval) {
            this.interval = interval;
        }

        public void setSamplerate(int samplerate) {
            this.samplerate = samplerate;
        }

        public void setThumbnail(Bitmap thumbnail) {
            this.thumbnail = thumbnail;
        }
        public void setFilePath(String filePath) {
            // Duration is read from the file's metadata before the path is stored;
            // calculateBitrate treats it as milliseconds.
            this.duration  = MediaHelper.GetDuration(Uri.parse(filePath));
            this.filePath = filePath;
        }
    }

    private final String MOVIE_TEMP_FILE_NAME = "calvoto_feedmovie.mp4";

    /***
     * 비디오 인코딩을 하는 Task 를 초기화 한다
     */
    class VideoConvertTask extends AsyncTask<String, Void, Boolean> {
        public VideoConvertTask() {
            try {
                // 원본 파일이 40MB 를 넘으면 bitrate 를 다시 계산한다
                File origins = new File(info.filePath);
                // The limit is 41,943,040 bytes; smaller files keep the bitrate read from
                // metadata, and any failure here is swallowed with the bitrate unchanged.
                if(origins.length() > (1024*1024*40)){
                    info.bitrate = calculateBitrate();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        // 40MB 를 재생 시간(초)으로 나눈 값의 6배
        private int calculateBitrate() {
            // The int cast happens before the multiply: a 120,000 ms video gives 41943040 / 120 =
            // 349525.33, cast to 349525, times 6 = 2,097,150.
            return (int) (41943040f / (MediaHelper.GetDuration(Uri.parse(info.filePath)) / 1000.0f)) * 6;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            File outputFile = new File(mContext.getCacheDir(), MOVIE_TEMP_FILE_NAME);
            // Every run writes to the same cache name, so an earlier output is removed before
            // convertVideo writes a new one.
            if (outputFile.exists()) outputFile.delete();

            // Registering this manager routes MediaController's progress and end callbacks to the
            // methods below.
            MediaController.getInstance().setListener(VideoEncodingManager.this);
            MediaController.getInstance().setOriginInfo(info);
            MediaController.getInstance().setBitrate(info.bitrate);

            int r = 0;
            // Rotation is read only below Lollipop; on newer versions "0" is passed as the third
            // argument to convertVideo.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                r = MediaHelper.GetRotation(Uri.parse(info.filePath));
            }

            // params[0] is info.filePath as passed by start.
            return MediaController.getInstance().convertVideo(params[0], outputFile.getAbsolutePath(), String.valueOf(r));
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /***
     * 현재 인코딩 중인가
     */
    public Boolean isEncoding() {
        return isEncoding;
    }

    @Override
    public void encodingEnd(String filePath) {
        // Cleared before the listener check, so the state resets even when no listener is set.
        isEncoding = false;

        if (listener != null) {
            // Per the comment below, a null result counts as success; the rotation step runs only
            // when a listener is set, and the listener still receives null.
            if (filePath == null) {
                //성공이라고 인식하기 위해 Error 가 아니고 , filePath 가 있는 경우에 동영상 rotation 에 따라 처리
                if (info.filePath != null) {
                    // Rotation is read from the source path in info, not from the encoded cache
                    // file.
                    int rotation = MediaHelper.GetRotation(info.getFilePathForUri());
                    if(rotation != 0){
                        info.filePath = MediaHelper.RotateVideo(info.getFilePathForUri(), rotation);

                        //info 다시 갱신
                        if (videoInfo != null) ((HashMap<String,String>)videoInfo).put("movie", info.filePath);
                    }
                }
            }

            listener.videoEncodingEnd(filePath, videoInfo);
        }
    }

    @Override
    public void progress(int progress) {

        if (listener != null) listener.videoEncodingProgress(progress);
    }

    public void setVideoEncodingListener(VideoEncodingManager.VideoEncodingProgressListener _listener) {
        listener = _listener;
    }

    public interface VideoEncodingProgressListener {

        void videoEncodingProgress(int value);
        void videoEncodingEnd(String result, Object obj);
        void videoThumnailParsing(Bitmap bmp);
    }

    public interface VideoUploadSuccessListener {

        void videoUploadSuccess();
        void videoUplaodFailed();
    }

    /***
     * 파일 정보로부터 비디오 정보를 세팅한다.
     */
    public void settingVideoInfo(String filePath) {
        try {
            // The thumbnail callback fires synchronously on the calling thread and only when every
            // step succeeds, so the listener must be set first.
            Bitmap bmp = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            // Width and height come from the thumbnail bitmap, not from the file metadata. If no
            // thumbnail is made, the exception is caught and the info is cleared.
            info = new VideoInfo(bmp.getWidth(), bmp.getHeight());
            info.setFilePath(filePath);
            info.setThumbnail(bmp);
            info.setBitrate(MediaHelper.GetBitRate(info.getFilePathForUri()));
            info.setSamplerate(MediaHelper.GetFrameRate(info.getFilePathForUri()));
            info.setInterval(MediaHelper.GetIFrameInterval(info.getFilePathForUri()));

            if (listener != null) {
                listener.videoThumnailParsing(bmp);
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
            info = null;
        }
    }

    public void settingVideoInfo(String filePath, Object obj) {
        try {
            // Stored before parsing, so the object is kept even when parsing fails and info is
            // cleared.
            videoInfo = obj;

            Bitmap bmp = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
            info = new VideoInfo(bmp.getWidth(), bmp.getHeight());
            info.setFilePath(filePath);
            info.setThumbnail(bmp);
            info.setBitrate(MediaHelper.GetBitRate(info.getFilePathForUri()));
            info.setSamplerate(MediaHelper.GetFrameRate(info.getFilePathForUri()));
            info.setInterval(MediaHelper.GetIFrameInterval(info.getFilePathForUri()));

            if (listener != null) {
                listener.videoThumnailParsing(bmp);
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
            info = null;
        }
    }

    /***
     * 인코딩을 시작한다
     */
    public void start() {
        // settingVideoInfo must run first and succeed, because info is read here.
        if (info == null) return;
        // Set before the task is created; encodingEnd sets it back to false.
        isEncoding = true;
        // The task's constructor runs here on the calling thread, so the size check and any
        // bitrate recalculation happen before background work starts.
        new VideoEncodingManager.VideoConvertTask().execute(info.filePath);
    }
}
