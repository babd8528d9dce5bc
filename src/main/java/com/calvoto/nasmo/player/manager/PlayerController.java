/*
 * Drives frame-by-frame playback on a NasmoSurfaceView. render draws the current frame, reports
 * time and seek position to the IController callback through surfaceView.post, advances the index,
 * and reschedules itself on a Timer, so one call to play starts a self-repeating loop. The state
 * moves between STOP, PLAY, PAUSE and SEEK. The seek methods remember the state held before
 * seeking so resumeBySeek can restart playback. Range mode limits playback to the window set by
 * dynamicSeek, and once mode pauses at the last frame. frameIndex, state and timer are touched
 * from both the timer thread and the caller's thread, so pause and the scheduling step in render
 * lock on the controller.
 */
package com.calvoto.nasmo.player.manager;

import android.content.Context;
import android.util.Log;
import android.view.WindowManager;

import com.calvoto.nasmo.player.manager.IController.State;
import com.calvoto.nasmo.player.view.NasmoSurfaceView;
import com.calvoto.nasmo.player.view.NasmoSurfaceView.SeekCallback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 플레이어 조작 클래스
 * PlayerController pc = new PlayerController(surfaceView, false)
 * pc.play();
 */

public class PlayerController {
    /**
     * May be null. Every notification checks it, and position and time updates reach it through
     * surfaceView.post.
     */
    private IController callback;
    private final NasmoSurfaceView surfaceView;

    /**
     * Index of the next frame to draw. render draws it and then increments it while playing.
     */
    private int frameIndex = 0;
    /**
     * Milliseconds of the shown frame, as last computed by updateCurTime.
     */
    private long currentTime = 0;

    private float screenWidth = 0;

    /**
     * clearTask sets this to null, and render creates a new Timer on demand.
     */
    private Timer timer = new Timer();

    /**
     * Multiplier on swipe distance in seekOnSwipe; nothing here changes it from 1.
     */
    private float swipeScale = 1;
    /**
     * Scales the delay between frames, so a larger value plays slower: speed 2 doubles the
     * interval.
     */
    private int speed = 1;

    /**
     * State held before the current run of seeks; resumeBySeek plays again only if it was PLAY.
     */
    private State previousState = State.STOP;
    private State state = State.STOP;

    private boolean rangeMode = false;
    private boolean onceMode = false;
    /**
     * Both stay -1 until a dynamicSeek completes and anchors the range at the reached frame.
     */
    private int rangeStart = -1;
    private int rangeEnd = -1;

    public PlayerController(NasmoSurfaceView surfaceView, boolean rangeMode) {
        this.surfaceView = surfaceView;
        this.rangeMode = rangeMode;
        init();
    }

    /**
     * Reports previousState as the old state, and that field is only updated when a seek begins.
     */
    private void changeState(State state) {
        this.state = state;

        if (callback != null) {
            callback.onStateChange(previousState, state);
        }
    }

    /**
     * A cancelled Timer cannot accept new tasks, so the field is nulled and render builds a fresh
     * one on the next play.
     */
    private void clearTask() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    private Context getContext() {
        return surfaceView.getContext();
    }

    /**
     * Example: a frame duration of 0.0333 at speed 1 gives 33 ms after int truncation; at speed 4
     * it gives 133 ms.
     */
    private int getFpsDelay() {
        if(getVideoInfo() == null) return 0;
        return (int)((surfaceView.getFrameDuration()*speed) * 1000);
    }

    /**
     * At construction the callback is still null, so updateSeekBar has no effect here until a
     * callback is set and a later call resends the position.
     */
    private void init() {
        measureScreenWidth();
        updateSeekBar();
    }

    /**
     * Full display width in pixels, used by seekOnSwipe to map swipe distance to frames.
     */
    private void measureScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        screenWidth = wm.getDefaultDisplay().getWidth();
    }

    /**
     * Clamps to [0, frameCount-1]: with 100 frames, index 95 moved by +10 stops at 99.
     */
    private void moveFrameIndex(int amount) {
        if (getVideoInfo() == null) return;
        frameIndex += amount;
        if (frameIndex >= getVideoInfo().getFrameCount()) {
            frameIndex = getVideoInfo().getFrameCount() - 1;
        } else if (frameIndex < 0){
            frameIndex = 0;
        }
    }

    /**
     * The shown frame counts as elapsed, so frame 0 at 30 fps reports 33 ms. In range mode the
     * duration ends at rangeEnd (rangeEnd 59 at 30 fps gives 2000 ms), while the time is still
     * counted from frame 0.
     */
    private void updateCurTime() {
        if (callback != null && getVideoInfo() != null) {
            final float frameDur = 1000.0f / getVideoInfo().getFps();
            long curTime;
            long duration;

            if (rangeMode) {
                curTime = (long)(frameDur * (frameIndex + 1));
                duration = (long)(frameDur * (rangeEnd + 1));
            } else {
                curTime = (long)(frameDur * (frameIndex + 1));
                duration = (long)(frameDur * getVideoInfo().getFrameCount());
            }
            final long pTime = curTime;
            final long pDur = duration;

            this.currentTime = pTime;
            surfaceView.post(new Runnable() {
                @Override
                public void run() {
                    callback.onDuration(pTime, pDur);
                }
            });
        }
    }

    /**
     * In range mode positions are relative to rangeStart: rangeStart 40, rangeEnd 100 and
     * frameIndex 70 report onSeek(30, 60).
     */
    private void updateSeekBar() {
        if (callback != null && getVideoInfo() != null) {
            int start;
            int end;

            if (rangeMode) {
                start = frameIndex - rangeStart;
                end = rangeEnd - rangeStart;
            } else {
                start = frameIndex;
                end = getVideoInfo().getFrameCount() - 1;
            }
            final int pStart = start;
            final int pEnd = end;

            surfaceView.post(new Runnable() {
                @Override
                public void run() {
                    callback.onSeek(pStart, pEnd);
                }
            });
        }
    }

    /**
     * An end below zero means the last frame. The range length is captured now, and when the view
     * finishes seeking the range is re-anchored at the frame actually reached. An immediate seek
     * runs with no delay and starts playing only once no other seek tasks are pending. Otherwise
     * it waits 300 and renders a single frame, which in SEEK state draws without advancing.
     */
    public void dynamicSeek(int start, int end, boolean immediate) {
        if (this.state != State.SEEK) {
            previousState = this.state;
        }
        changeState(State.SEEK);

        if (end < 0 ) {
            end = getVideoInfo().getFrameCount() - 1;
        }

        final int length = end - start;

        surfaceView.scheduleSeek(start, new SeekCallback() {
            @Override
            public void onSeekComplete(int frameIndex) {
                PlayerController.this.frameIndex = frameIndex;
                PlayerController.this.rangeStart = frameIndex;
                PlayerController.this.rangeEnd = frameIndex + length;
                if (!isPlay()) {
                    if (immediate) {
                        if(surfaceView.getSeekToTaskCount() == 0) {
                            play();
                        }
                    } else {
                        render();
                    }
                }
            }
        }, immediate ? 0:300);
    }

    public int getCurrentFrameIndex() {
        return frameIndex;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public int getFrameTotalCount() {
        return getVideoInfo() == null ? 0 : getVideoInfo().getFrameCount();
    }

    public float getScreenWidth() {
        return screenWidth;
    }

    public int getSpeed() {
        return speed;
    }

    public State getState() {
        return state;
    }

    public VideoInfo getVideoInfo() {
        return surfaceView.getVideoInfo();
    }

    public boolean isPlay() {
        return this.state == State.PLAY;
    }

    /**
     * Cycles 1, 2, 4, 8, then back to 1.
     */
    public int modifySpeed() {
        speed *= 2;
        if (speed > 8) {
            speed = 1;
        }
        return speed;
    }

    public void onConfigurationChanged() {
        updateSeekBar();
    }

    /**
     * Locks the same monitor as the scheduling block in render, so once this returns a render on
     * the timer thread cannot queue another frame.
     */
    public synchronized void pause() {
        if (state == State.PLAY) {
            clearTask();
            changeState(State.PAUSE);
        }
    }

    /**
     * render both draws the first frame and schedules the next, which starts the loop.
     */
    public void play() {
        if (state != State.PLAY) {
            changeState(State.PLAY);
            render();
        } else {
            Log.e("test", "Already play state. End with no work");
        }

    }

    public void release() {
        surfaceView.release();
    }

    public void render() {
        // In PAUSE or STOP a timer call that is still pending returns here without drawing.
        if (getVideoInfo() == null || !(this.state == State.PLAY || this.state == State.SEEK)) return;

        if (getVideoInfo() == null) return;
        surfaceView.renderFrame(frameIndex);
        if (getVideoInfo() == null) return;
        updateCurTime();
        updateSeekBar();

        // In SEEK the frame is only drawn; the index is neither advanced nor rescheduled.
        if (this.state != State.SEEK) {
            if(getVideoInfo() == null) return;
            frameIndex++;

            if (rangeMode) {
                // Past the range end it pauses on the view's thread, rewinds to rangeStart and
                // asks the view to seek there, and schedules no next frame.
                if (frameIndex > rangeEnd) {
                    surfaceView.post(new Runnable() {
                        @Override
                        public void run() {
                            pause();
                            frameIndex = rangeStart;
                            surfaceView.scheduleSeek(frameIndex, null, 0);
                        }
                    });

                    return;
                }
            } else {
                if (getVideoInfo() == null) return;
                // Wraps to frame 0. Once mode pauses instead of scheduling. Otherwise it seeks
                // back to the start unless the view is playing.
                if (frameIndex >= getVideoInfo().getFrameCount()) {
                    frameIndex = 0;
                    if (onceMode) {
                        surfaceView.post(new Runnable() {
                            @Override
                            public void run() {
                                pause();
                            }
                        });
                        return;
                    } else {
                        if (!surfaceView.isPlaying()) {
                            surfaceView.scheduleSeek(frameIndex, null, 0);
                        }
                    }
                }
            }

            // The state check and the scheduling share the lock with pause, so a pause cannot slip
            // in between them.
            synchronized (this) {
            if (this.state != State.PLAY) return;
            if (timer == null) {
                timer = new Timer();
            }

            // Scheduling on a cancelled timer throws IllegalStateException; it is printed and the
            // loop stops.
            try {
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        render();
                    }
                }, getFpsDelay());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
            }
        }
    }

    public void resumeBySeek() {
        if (previousState == State.PLAY) {
            play();
        }
    }

    /**
     * An absolute index is used unclamped, while a relative move is clamped by moveFrameIndex.
     * Both then draw one frame in SEEK state.
     */
    public void seek(int index, boolean absolute) {
        if (state != State.SEEK) {
            previousState = state;
        }
        changeState(State.SEEK);

        if (!absolute) {
            moveFrameIndex(index);
        } else {
            frameIndex = index;
        }
        render();
    }

    /**
     * A swipe across the full screen width spans the whole clip: width 1080, 300 frames and delta
     * 54 move 15 frames. A delta that truncates to zero still moves one frame, forward when the
     * delta is zero.
     */
    public void seekOnSwipe(float delta) {
        if (getVideoInfo() == null) return;
        delta *= swipeScale;
        int amount = (int)((delta * getVideoInfo().getFrameCount()) / screenWidth);
        if (amount == 0) {
            amount = delta < 0 ? -1 : 1;
        }

        seek(amount, false);
    }

    public void setControllCallback(IController callback) {
        this.callback = callback;
    }

    public void setFramneIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    /**
     * Checked only when rangeMode is off; range mode always pauses at rangeEnd.
     */
    public void setOnceMode(boolean onceMode) {
        this.onceMode = onceMode;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
