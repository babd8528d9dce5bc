/*
 * A one-method callback that reports decoding as a value out of a maximum.
 */
package com.calvoto.nasmo;

/**
 * Told how far decoding has come; the decoder calls it as it writes the frames.
 */
public interface OnDecodeListener {
    void onProgress(int progress, int maxProgress);
}
