/*
 * The callback that executeWithCallback hands to the library's command runner.
 */
package com.calvoto.nasmo;

/**
 * Told the frame that an ffmpeg command has reached.
 */
public interface OnExcuteListener {
    void onProgress(int progress);
}
