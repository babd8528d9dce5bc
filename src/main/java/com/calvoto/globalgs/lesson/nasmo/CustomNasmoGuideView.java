/*
 * Draws swing guide lines and, when the view zooms, maps each guide's endpoints so the point at
 * the zoom offset lands in the view's center. setScaleGuide applies scaleGuide to every guide in
 * guideList and then to currentGuide, the one still being drawn, if there is one. Points are
 * rewritten in place.
 */
package com.calvoto.globalgs.lesson.nasmo;

import android.content.Context;
import android.util.AttributeSet;

import com.calvoto.nasmo.player.guide.Guide;
import com.calvoto.nasmo.player.guide.NasmoGuideView;

public class CustomNasmoGuideView extends NasmoGuideView {
    int mVideoWidth;
    int mVideoHeight;
    public CustomNasmoGuideView(Context context) {
        this(context, null);
    }

    public CustomNasmoGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNasmoGuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * An empty body, so a size change runs none of the parent's resize handling.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    }

    @Override
    protected void scaleGuide(Guide guide, int moveX, int moveY, float scaleFactor){
        // Each coordinate is shifted by the offset, scaled, then recentered: startPoint.x 300,
        // moveX 100, scaleFactor 2 and width 800 give (300 - 100) * 2 + 400 = 800, truncated to
        // int.
        guide.startPoint.x = (int) ((guide.startPoint.x-moveX) * scaleFactor + getWidth()/2);
        guide.startPoint.y = (int) ((guide.startPoint.y-moveY) * scaleFactor + getHeight()/2);
        guide.endPoint.x = (int) ((guide.endPoint.x-moveX) * scaleFactor + getWidth()/2);
        guide.endPoint.y = (int) ((guide.endPoint.y-moveY) * scaleFactor + getHeight()/2);
    };
    @Override
    protected void setScaleGuide(int moveX, int moveY, float scaleFactor)
    {
        for ( Guide guide : guideList ){
            scaleGuide(guide,moveX,moveY,scaleFactor);
        }
        // currentGuide is scaled separately, so it must not also be in guideList or it would be
        // scaled twice.
        if ( currentGuide != null ){
            scaleGuide(currentGuide,moveX,moveY,scaleFactor);
        }
    }
    public void setVideoSize(int width, int height){
        mVideoWidth = width;
        mVideoHeight = height;
    }
}
