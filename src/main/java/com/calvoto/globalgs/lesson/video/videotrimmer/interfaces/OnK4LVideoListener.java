package com.calvoto.globalgs.lesson.video.videotrimmer.interfaces;

/**
 * A listener VideoTrimmer keeps for its video's events; it tells it of none.
 */
public interface OnK4LVideoListener {
}
