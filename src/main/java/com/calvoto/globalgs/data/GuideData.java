/*
 * Holds two bitmaps and an x/y offset for one captured pin; the class does no work of its own.
 */
package com.calvoto.globalgs.data;

import android.graphics.Bitmap;

/**
 * A pin captured from the lesson player: the drawn guide (cropped to the video surface and scaled
 * to the frame size), the frame with the guide drawn over it, and the guide's offset in the frame.
 */
public class GuideData {
    public Bitmap guideImage;
    public Bitmap pinThumbnail;
    public int offsetX;
    public int offsetY;
}
