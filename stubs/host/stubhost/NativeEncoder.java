/*
 * Stand-in for the ffmpeg runner of the player's native library "nasmo", which no registry serves
 * and which is not rebuilt: NasmoHelper's nativeExecuteWithCallback. It logs the command line,
 * reads its input (-i) and output (the last word) files, reports every 30th frame of the span it
 * asks for (-t, or the whole input) and the last, and cuts that span with isoparser: the output
 * holds the input's tracks from -ss (or 0) for -t seconds (or to the end), their samples copied.
 * What needs an encoder is not done: the codec, scale, rotation and bitrate options (-vcodec,
 * -vf, -b) are ignored, so the output keeps the input's codec, size and bitrate.
 */
package stubhost;

import android.util.Log;

import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.OnExcuteListener;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.CroppedTrack;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(NasmoHelper.class)
public class NativeEncoder {

    @Implementation
    protected static void nativeExecuteWithCallback(String command, OnExcuteListener listener) {
        Log.i("nasmo", command);
        List<String> words = new ArrayList<>();
        Matcher word = Pattern.compile("'([^']*)'|(\\S+)").matcher(command);
        while (word.find()) {
            words.add(word.group(1) != null ? word.group(1) : word.group(2));
        }
        int input = words.indexOf("-i") + 1;
        if (input == 0 || input >= words.size() - 1) {
            return;
        }
        MediaFile file = MediaFile.read(RuntimeEnvironment.getApplication(), words.get(input));
        int start = words.indexOf("-ss") + 1;
        int span = words.indexOf("-t") + 1;
        // -ss and -t must be plain seconds here: ffmpeg also takes hh:mm:ss, which
        // Double.parseDouble rejects with a NumberFormatException that leaves this method.
        double from = start > 0 ? Double.parseDouble(words.get(start)) : 0;
        double length = span > 0 ? Double.parseDouble(words.get(span)) : Double.MAX_VALUE;
        if (file != null && file.hasVideo() && file.durationMs > 0) {
            double seconds = span > 0 ? length : file.durationMs / 1000.0;
            int frames = (int) Math.round(seconds * file.frameCount * 1000 / file.durationMs);
            for (int frame = 30; frame < frames; frame += 30) {
                listener.onProgress(frame);
            }
            listener.onProgress(frames);
        }
        try {
            cut(words.get(input), words.get(words.size() - 1), from, from + length);
        } catch (IOException | RuntimeException e) {
            Log.w("nasmo", "not written: " + e);
        }
    }

    /** Writes to out the samples of each of in's tracks that start at from seconds or later and before to. */
    private static void cut(String in, String out, double from, double to) throws IOException {
        // MovieCreator reads only MP4-family input, so other files that ffmpeg reads fail here and
        // leave no output.
        Movie source = MovieCreator.build(in);
        Movie span = new Movie();
        span.setMatrix(source.getMatrix());
        for (Track track : source.getTracks()) {
            long[] durations = track.getSampleDurations();
            double timescale = track.getTrackMetaData().getTimescale();
            long time = 0;
            int first = 0;
            while (first < durations.length && time / timescale < from - 0.0005) {
                time += durations[first++];
            }
            int end = first;
            while (end < durations.length && time / timescale < to - 0.0005) {
                time += durations[end++];
            }
            span.addTrack(new CroppedTrack(track, first, end));
        }
        // Always writes an MP4 container, whatever the output name's extension, where ffmpeg picks
        // the container from that name.
        try (FileOutputStream output = new FileOutputStream(out)) {
            new DefaultMp4Builder().build(span).writeContainer(output.getChannel());
        } finally {
            for (Track track : source.getTracks()) {
                track.close();
            }
        }
    }
}
