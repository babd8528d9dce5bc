/*
 * Remuxes one video at a time through a shared singleton. Callers set the listener and origin info
 * and clear the interrupt flag, then call convertVideo. That method selects the audio and video
 * tracks, reads the interleaved samples into one buffer, writes each to its matching muxer track,
 * and reports progress and the end. State set on the singleton stays for the next conversion.
 */
package com.calvoto.globalgs.lesson.video.encoding;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

/**
 * Converts a video for upload, in its plainest form: the source's video and audio tracks are
 * copied sample by sample into a new MP4 (MediaExtractor into MediaMuxer) that carries the given
 * rotation; the samples are not re-encoded, so a bitrate set here changes nothing. Progress goes
 * to the listener in percent of the source's duration, and the end with the new file's path (null
 * when the conversion failed or was interrupted).
 */
public class MediaController {

    /** Told of a conversion's progress in percent and of its end. */
    public interface EncodingListener {
        void encodingEnd(String filePath);

        void progress(int progress);
    }

    /**
     * One sample at a time is read into this 1 MiB buffer, and the same buffer is reused for every
     * sample.
     */
    private static final int BUFFER_SIZE = 1024 * 1024;

    private static MediaController instance;

    private EncodingListener listener;
    private VideoEncodingManager.VideoInfo originInfo;
    /**
     * Marked volatile so that a write made on another thread is seen by the running loop.
     */
    private volatile boolean interrupt;

    /**
     * Synchronized so two threads asking at once get the same instance.
     */
    public static synchronized MediaController getInstance() {
        if (instance == null) {
            instance = new MediaController();
        }
        return instance;
    }

    public void setListener(EncodingListener listener) {
        this.listener = listener;
    }

    public void setOriginInfo(VideoEncodingManager.VideoInfo originInfo) {
        this.originInfo = originInfo;
    }

    public void setBitrate(int bitrate) {
    }

    /** Stops a running conversion at its next sample; cleared before the next one starts. */
    public void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
    }

    /** Converts sourcePath into destinationPath, rotated by rotation degrees; true on success. */
    public boolean convertVideo(String sourcePath, String destinationPath, String rotation) {
        MediaExtractor extractor = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean success = false;
        try {
            extractor.setDataSource(sourcePath);
            muxer = new MediaMuxer(destinationPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            // Integer.parseInt throws on a rotation that is not numeric, and the catch below turns
            // that into a failure.
            muxer.setOrientationHint(Integer.parseInt(rotation));
            int[] trackIndexes = new int[extractor.getTrackCount()];
            long durationUs = 0;
            for (int i = 0; i < trackIndexes.length; i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                // -1 marks a track that is not copied; that track is never selected, so the
                // extractor returns no samples from it.
                trackIndexes[i] = -1;
                if (mime != null && (mime.startsWith("video/") || mime.startsWith("audio/"))) {
                    extractor.selectTrack(i);
                    trackIndexes[i] = muxer.addTrack(format);
                    if (format.containsKey(MediaFormat.KEY_DURATION)) {
                        // The longest track duration, in microseconds, becomes the base for
                        // progress.
                        durationUs = Math.max(durationUs, format.getLong(MediaFormat.KEY_DURATION));
                    }
                }
            }
            if (durationUs == 0 && originInfo != null) {
                // The duration is multiplied by 1000, so 5000 becomes 5,000,000.
                durationUs = (long) (originInfo.duration * 1000);
            }
            // All tracks must be added before start, because MediaMuxer refuses addTrack
            // afterwards.
            muxer.start();
            ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int lastProgress = -1;
            while (!interrupt) {
                info.offset = 0;
                info.size = extractor.readSampleData(buffer, 0);
                // A negative size means the extractor has no samples left, and this is the only
                // way success becomes true.
                if (info.size < 0) {
                    success = true;
                    break;
                }
                info.presentationTimeUs = extractor.getSampleTime();
                // Only the sync flag is carried over, as the key frame flag, so the muxer can mark
                // sync samples.
                info.flags = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0;
                muxer.writeSampleData(trackIndexes[extractor.getSampleTrackIndex()], buffer, info);
                // advance comes after getSampleTime and getSampleTrackIndex, because those
                // describe the current sample.
                extractor.advance();
                if (durationUs > 0 && listener != null) {
                    // At 2,500,000 µs of 10,000,000 the progress is 25; it is capped at 100, and
                    // only changes are reported.
                    int progress = (int) Math.min(100, info.presentationTimeUs * 100 / durationUs);
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.progress(progress);
                    }
                }
            }
            // An interrupt also reaches stop, but success stays false, so the listener gets null.
            muxer.stop();
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        } finally {
            // Both objects are released even on failure; muxer release errors are only logged, so
            // the listener still hears of the end.
            extractor.release();
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The listener is called once per call, on the converting thread, after everything is
        // released.
        if (listener != null) {
            listener.encodingEnd(success ? destinationPath : null);
        }
        return success;
    }
}
