/*
 * Cuts a segment out of a media file with ffmpeg stream copy (-c copy), so nothing is re-encoded.
 * It starts at startTime and lasts duration, and runs in the background through NasmoHelper with
 * progress and completion passed to the subclass. Both setters must be called before execute,
 * because build reads the fields as strings and unset ones appear as "null".
 */
package com.calvoto.nasmo.utils;

import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.OnExcuteListener;

public abstract class FFmpegTrimmer extends FFmpegExcuter {
    String startTime;
    String duration;
    final String inputPath;
    final String outputPath;

    public FFmpegTrimmer(String inputPath, String outputPath) {
        this.inputPath = "'" + inputPath + "'";
        this.outputPath = "'" + outputPath + "'";
    }

    /**
     * Example: start 1.5 and duration 3.0 give "ffmpeg -ss 1.5 -i 'in' -c copy -t 3.0 'out'".
     * There is no -y flag, unlike the encoder.
     */
    private String build() {
        StringBuffer sb = new StringBuffer();

        sb.append("ffmpeg");
        sb.append(" ");
        sb.append("-ss");
        sb.append(" ");
        sb.append(startTime);
        sb.append(" ");
        sb.append("-i");
        sb.append(" ");
        sb.append(inputPath);
        sb.append(" ");
        sb.append("-c");
        sb.append(" ");
        sb.append("copy");
        sb.append(" ");
        sb.append("-t");
        sb.append(" ");
        sb.append(duration);
        sb.append(" ");
        sb.append(outputPath);

        return sb.toString();
    }

    protected abstract void onFinished();
    protected abstract void onProgress(int progress);

    public FFmpegTrimmer setDuratioon(double duration) {
        this.duration = String.valueOf(duration);
        return this;
    }

    public FFmpegTrimmer setStartTime(double startTime) {
        this.startTime = String.valueOf(startTime);
        return this;
    }

    /**
     * onProgress and onFinished run on the main thread.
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
        onProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        onFinished();
    }
}
