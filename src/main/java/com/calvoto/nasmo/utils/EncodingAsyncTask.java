/*
 * Assembles an ffmpeg re-encode command from builder-style setters and runs it through NasmoHelper
 * in the background. Progress values are forwarded to the subclass on the main thread. build is
 * called inside doInBackground, so every setter must run before the task is executed. Unset start
 * time, bitrate and duration are simply left out of the command.
 */
package com.calvoto.nasmo.utils;

import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.OnExcuteListener;

public abstract class EncodingAsyncTask extends FFmpegExcuter {
    String duration;
    String startTime;
    final String inputPath;
    final String outputPath;
    String scale;
    String bitrate;
    int rotation;

    /**
     * Both paths are stored already wrapped in single quotes inside the command text.
     */
    public EncodingAsyncTask(String inputPath, String outputPath) {
        this.inputPath = "'" + inputPath + "'";
        this.outputPath = "'" + outputPath + "'";
    }

    /**
     * -ss comes before -i, so the start offset applies to the input. The video filter is the scale
     * expression followed by any transpose steps, for example "-vf scale=1280:720,transpose=1".
     * Audio is copied unchanged.
     */
    private String build() {
        StringBuffer sb = new StringBuffer();

        sb.append("ffmpeg");
        sb.append(" ");
        sb.append("-threads 0");

        sb.append(" ");
        sb.append("-vsync 2");

        sb.append(" ");
        if (startTime != null) {
            sb.append(String.format("-ss %s", startTime));
            sb.append(" ");
        }
        sb.append(String.format("-i %s", inputPath));

        sb.append(" ");
        sb.append("-vcodec libx264");

        sb.append(" ");
        sb.append("-strict -2");

        sb.append(" ");
        sb.append("-preset ultrafast");

        sb.append(" ");
        sb.append("-pix_fmt yuv420p");

        sb.append(" ");
        sb.append(String.format("-vf %s%s", scale(), rotate()));

        sb.append(" ");
        sb.append("-c:a copy");

        if (bitrate != null) {
            sb.append(" ");
            sb.append(String.format("-b %s", bitrate));
        }

        if (duration != null) {
            sb.append(" ");
            sb.append(String.format("-t %s", duration));
        }

        sb.append(" ");
        sb.append(String.format("-y %s", outputPath));

        return sb.toString();
    }

    /**
     * Each step starts with a comma so the result appends to the scale filter. Rotation 270 gives
     * three transpose=1 steps, -90 gives one transpose=2, 450 reduces to 90 and gives one step,
     * and a value between steps such as 100 truncates to one.
     */
    private String rotate() {
        String rt = "";
        if (rotation != 0) {
            int rotate = rotation % 360;
            int count = Math.abs(rotate / 90);
            // one transpose filter per 90 degrees: 1 = clockwise, 2 = counter-clockwise
            for (int i = 0; i < count; i++) {
                rt = String.format("%s,transpose=%d", rt, rotate > 0 ? 1:2);
            }
        }
        return rt;
    }

    /**
     * By default both dimensions are rounded down to even, so 1081x721 becomes 1080x720; yuv420p
     * output with libx264 needs even sizes.
     */
    private String scale() {
        return "scale=" + (this.scale == null ? "trunc(iw/2)*2:trunc(ih/2)*2" : this.scale);
    }

    public EncodingAsyncTask setBitrate(int bitrate) {
        this.bitrate = String.valueOf(bitrate);
        return this;
    }

    public EncodingAsyncTask setBitrate(String bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    /**
     * Stored as a decimal string in seconds, so 2.5 becomes "2.5".
     */
    public EncodingAsyncTask setDuration(double duration) {
        this.duration = String.valueOf(duration);
        return this;
    }

    public EncodingAsyncTask setRotate(int rotate) {
        this.rotation = rotate;
        return this;
    }

    public EncodingAsyncTask setScale(int width, int height) {
        this.scale = String.format("%d:%d", width, height);
        return this;
    }

    /**
     * The width follows the aspect ratio and is rounded down to even: height 720 on a 16:9 source
     * gives width 1280.
     */
    public EncodingAsyncTask setScaleWithHeight(int height) {
        this.scale = String.format("trunc(oh*a/2)*2:%d", height);
        return this;
    }

    public EncodingAsyncTask setScaleWithWidth(int width) {
        this.scale = String.format("%d:trunc(ow/a/2)*2", width);
        return this;
    }

    public EncodingAsyncTask setStartTime(double startTime) {
        this.startTime = String.valueOf(startTime);
        return this;
    }

    protected abstract void onEncodingComplete();
    protected abstract void onEncodingProgress(int frame);

    /**
     * Progress goes through publishProgress, so onEncodingProgress runs on the main thread, as does
     * onEncodingComplete after the command returns.
     */
    @Override
    protected Void doInBackground(Void... voids) {
        NasmoHelper.loadLibrary();
        NasmoHelper.executeWithCallback(build(), new OnExcuteListener() {
            @Override
            public void onProgress(int progress) {
                publishProgress(progress);
            }
        });
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Each publishProgress call carries exactly one value.
        onEncodingProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onEncodingComplete();
    }
}
