package com.calvoto.globalgs.lesson.video;

import com.calvoto.nasmo.NasmoHelper;
import com.calvoto.nasmo.OnExcuteListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NasmoHelper's native ffmpeg runner is not there under Robolectric. This shadow records the
 * command lines that reach it and answers as the runner does: it reports each 30th frame it writes
 * and leaves the output file (the input's bytes: nothing is encoded here).
 */
@Implements(NasmoHelper.class)
public class NativeEncoder {
    static final List<String> commands = new CopyOnWriteArrayList<>();

    @Implementation
    protected static void executeWithCallback(String command, OnExcuteListener listener) {
        commands.add(command);
        Matcher files = Pattern.compile("-i '([^']*)' .* -y '([^']*)'$").matcher(command);
        if (!files.find()) {
            return;
        }
        for (int frame = 30; frame <= 150; frame += 30) {
            listener.onProgress(frame);
        }
        try {
            Files.copy(new File(files.group(1)).toPath(), new File(files.group(2)).toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
