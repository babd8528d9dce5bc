/*
 * Draws an image view as a circle. Each draw first renders the normal view into a cached
 * off-screen bitmap, then paints that bitmap through a shader as a circle on the real canvas. The
 * cache is sized to the view, dropped on resize and recycled when the drawable is cleared.
 */
package com.calvoto.globalgs.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

public class CircleImageView extends GDRImageView {

    /**
     * Off-screen copy of the view, reused across draws; null means the next draw must create it at
     * the current size.
     */
    private Bitmap mSrc;

    public CircleImageView ( Context context ) {
        super ( context );
    }

    public CircleImageView ( Context context , AttributeSet attrs ) {
        super ( context , attrs );
    }

    public CircleImageView ( Context context , AttributeSet attrs, int defStyleAttr ) {
        super ( context , attrs, defStyleAttr );
    }

    @Override
    public void draw ( Canvas canvas ) {
        // desired width and height
        int w = getWidth ();
        int h = getHeight ();
        // make our bitmap marked as needed
        if (mSrc == null) {
            // make our bitmap
            mSrc = Bitmap.createBitmap ( w , h , Bitmap.Config.ARGB_8888 );
        }
        // use canvas overdraw
        Canvas canvas2 = new Canvas ( mSrc );
        // Renders the ordinary image into mSrc instead of onto the screen.
        super.draw ( canvas2 );
        Paint paint = new Paint ();
        paint.setAntiAlias ( true );
        paint.setShader ( new BitmapShader ( mSrc , Shader.TileMode.CLAMP , Shader.TileMode.CLAMP ) );
        // draw the bitmap clipped to a circle
        w = w / 2;
        h = h / 2;
        // The radius is the smaller half side: a 200 by 100 view gets center (100, 50) and radius
        // 50, so a wide view shows a centered circle.
        canvas.drawCircle ( w , h , Math.min ( w , h ) , paint );
    }

    @Override
    protected void onSizeChanged( int w , int h , int oldw , int oldh ) {
        super.onSizeChanged(  w ,  h ,  oldw , oldh );
        // Forces the next draw to allocate a bitmap that matches the new size.
        mSrc = null;
    }

    public void setImageDrawable ( Drawable drawable ) {
        // Clearing the image frees the bitmap at once; the next draw allocates a fresh one.
        if (drawable == null && mSrc!=null) {
            mSrc.recycle ();
            mSrc = null;
        }
        super.setImageDrawable ( drawable );
    }
}
