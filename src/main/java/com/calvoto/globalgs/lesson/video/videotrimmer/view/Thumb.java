/*
 * Holds one thumb as plain mutable state. RangeSeekBarView owns both thumbs and does all the
 * clamping, so setValue accepts any float.
 */
package com.calvoto.globalgs.lesson.video.videotrimmer.view;

/**
 * One of RangeSeekBarView's two thumbs: its index (0 left, 1 right), its value in percent of the
 * bar and the width it is drawn with, which the trimmer also insets its other bars by.
 */
public class Thumb {

    private final int index;
    /**
     * Pixels, fixed at construction; RangeSeekBarView insets its track by it and sizes its touch
     * area from it.
     */
    private final int widthBitmap;
    private float value;

    Thumb(int index, int widthBitmap, float value) {
        this.index = index;
        this.widthBitmap = widthBitmap;
        this.value = value;
    }

    int getIndex() {
        return index;
    }

    float getValue() {
        return value;
    }

    void setValue(float value) {
        this.value = value;
    }

    public int getWidthBitmap() {
        return widthBitmap;
    }
}
