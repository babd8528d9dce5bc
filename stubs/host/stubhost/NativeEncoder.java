/*
 * Stand-in for the ffmpeg runner of the player's native library "nasmo", which no registry serves
 * and which is not rebuilt: NasmoHelper's nativeExecuteWithCallback. It logs the command line,
 * reads its input (-i) and output (the last word) files, reports every 30th frame of the span it
 * asks for (-t, or the whole input) and the last, and leaves the output file: the input's bytes,
 * since nothing is encoded here.
 */
package stubhost;

import android.util.Log;

import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.OnExcuteListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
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
        if (file != null && file.hasVideo() && file.durationMs > 0) {
            int span = words.contains("-t") ? words.indexOf("-t") + 1 : -1;
            double seconds = span > 0 ? Double.parseDouble(words.get(span)) : file.durationMs / 1000.0;
            int frames = (int) Math.round(seconds * file.frameCount * 1000 / file.durationMs);
            for (int frame = 30; frame < frames; frame += 30) {
                listener.onProgress(frame);
            }
            listener.onProgress(frames);
        }
        try {
            Files.copy(new File(words.get(input)).toPath(), new File(words.get(words.size() - 1)).toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            Log.w("nasmo", "not written: " + e);
        }
    }
}
