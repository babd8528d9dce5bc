package com.calvoto.nasmo.player;

import com.calvoto.nasmo.OnDecodeListener;
import com.calvoto.nasmo.player.view.NasmoSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player's native decoder library is not there under Robolectric. This shadow of
 * NasmoSurfaceView's native methods records the calls that reach it and answers as the decoder
 * does: decoding reports its progress to the listener, and a frame lasts 1/fps seconds.
 */
@Implements(NasmoSurfaceView.class)
public class NativeDecoder extends ShadowGLSurfaceView {
    static final List<String> calls = new CopyOnWriteArrayList<>();

    @RealObject
    NasmoSurfaceView view;

    @Implementation
    protected void nativeDecodeAll(String path, long availableMemory, String fileRootPath, OnDecodeListener listener) {
        calls.add("decode " + path);
        listener.onProgress(50, 100);
        listener.onProgress(100, 100);
    }

    @Implementation
    protected double nativeGetFrameDuration(String path) {
        return 1.0 / view.getVideoInfo().getFps();
    }
}
