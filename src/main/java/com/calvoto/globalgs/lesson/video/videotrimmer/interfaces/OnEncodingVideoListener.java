/*
 * Declares the four callbacks a trimmer uses to report one trim: start, percent progress, and then
 * either the result URI or a cancel.
 */
package com.calvoto.globalgs.lesson.video.videotrimmer.interfaces;

import android.net.Uri;

/**
 * Told by VideoTrimmer of a trim: its start, its encoding progress in percent (-1 when unknown),
 * the trimmed file, and a cancel.
 */
public interface OnEncodingVideoListener {

    void onTrimStarted();

    void getResult(final Uri uri);

    void cancelAction();

    void progress(int progress);
}
