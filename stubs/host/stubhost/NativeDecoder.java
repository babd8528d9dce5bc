/*
 * Stand-in for the player's native library "nasmo" (frame decoder and GL renderer), which no
 * registry serves and which is not rebuilt: NasmoSurfaceView's native methods. Decoding reports
 * its progress over the clip's frames, a frame lasts 1/fps of the clip, and a decoded frame is
 * blank, at the clip's size. Rendering draws nothing (Robolectric has no GL surface); stopping and
 * releasing (NasmoHelper's natives) have nothing to free, since decoding ends before it returns.
 */
package stubhost;

import android.graphics.Bitmap;

import com.calvoto.nasmo.OnDecodeListener;
import com.calvoto.nasmo.player.view.NasmoSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(NasmoSurfaceView.class)
public class NativeDecoder extends ShadowGLSurfaceView {

    @RealObject
    NasmoSurfaceView view;

    @Implementation
    protected void nativeDecodeAll(String path, long availableMemory, String fileRootPath, OnDecodeListener listener) {
        int frames = view.getVideoInfo().getFrameCount();
        listener.onProgress(frames / 2, frames);
        listener.onProgress(frames, frames);
    }

    @Implementation
    protected double nativeGetFrameDuration(String path) {
        return 1.0 / view.getVideoInfo().getFps();
    }

    @Implementation
    protected Bitmap nativeGetBitmapWithFrameIndex(String path, int frameIndex) {
        return Bitmap.createBitmap(view.getVideoInfo().getFrameWidth(), view.getVideoInfo().getFrameHeight(), Bitmap.Config.ARGB_8888);
    }
}
