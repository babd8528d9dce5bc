/*
 * Drives frame-by-frame playback on a NasmoSurfaceView. play() sets PLAY and calls
 * runPlaybackTick, which renders the current frame, posts position and time to the IController on
 * the view's thread, advances frameIndex and reschedules itself on a java.util.Timer after
 * getFrameDelay milliseconds. seek and seekWithCallback switch to SEEK and save the prior state in
 * previousState, which resumeIfPreviouslyPlaying reads to restart play. pause shares a lock with
 * the rescheduling block and cancels the timer, and a tick that finds the state no longer PLAY
 * queues nothing. In range mode positions are reported relative to rangeStart, and playback halts
 * after rangeEnd.
 */
package com.calvoto.nasmo.player.manager;

import android.content.Context;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.calvoto.nasmo.player.manager.IController.State;
import com.calvoto.nasmo.player.view.NasmoSurfaceView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Playback Manager 
 */
public class PlaybackManager {

	private Timer frameTimer;
	/**
	 * Frame the next tick renders. Only moveFrameBy clamps it; setFrame and seek with frame set to
	 * true store the value as given.
	 */
	private int frameIndex = 0;
	/**
	 * Time written by the last dispatchDuration and returned by getCurrentTime.
	 */
	private long positionMs = 0;

	/**
	 * Screen width in pixels, the divisor that turns a drag into a frame count.
	 */
	private float displayWidth = 0;
	private IController listener;
	
	private NasmoSurfaceView mSurfaceView;
	private float playbackSpeed = 1;
	/**
	 * Multiplies the frame delay. cycleSpeed steps it through 1, 2, 4, 8 and back to 1.
	 */
	private int speedMultiplier = 1;
	private State state = State.STOP;
	/**
	 * State saved when a seek begins. Every onStateChange passes it as the previous state.
	 */
	private State previousState = state;
	private boolean rangeMode = false;
	private boolean repeat = false;
	/**
	 * Absolute frame bounds of the range. Both stay -1 until a seekWithCallback completes.
	 */
	private int rangeStart = -1;
	private int rangeEnd = -1;
	
	/**
	 * Playback Manager Constructor
	 * 
	 * @param surfaceView Nasmo Player's Custom Surface*/
	public PlaybackManager(NasmoSurfaceView surfaceView, boolean rangeMode) {
		frameTimer = new Timer();
		this.mSurfaceView = surfaceView;
		this.rangeMode = rangeMode;
		init();
	}
	
	/**
	 * In range mode both values are relative to rangeStart. For example, frameIndex 130 in the
	 * range 100..160 reports 30 of 60.
	 */
	private void dispatchSeek() {
		if (listener == null || getVideoInfo() == null) {
			return;
		}

		int from = 0;
		int to = 0;

		if (rangeMode) {
			from = frameIndex - rangeStart;
			to = rangeEnd - rangeStart;
		} else {
			from = frameIndex;
			to = getVideoInfo().getFrameCount()-1;
		}	
		final int finalFrom = from;
		final int finalTo = to;
			
		mSurfaceView.post(new Runnable() {
			
			@Override
			public void run() {
				listener.onSeek(finalFrom, finalTo);
			}
		});
	}

	/**
	 * previousState is not updated here, so listeners receive the state saved at the last seek,
	 * not the state just left.
	 */
	private void setState(State newState) {	
		state = newState;
		if (listener != null) {
			listener.onStateChange(previousState, newState);	
		}
	}
	
	/**
	 * A cancelled Timer cannot schedule again, so it is nulled and runPlaybackTick builds a new
	 * one.
	 */
	private void stopTimer() {
		if (frameTimer != null) {
			frameTimer.cancel();
			frameTimer.purge();
			frameTimer = null;
		}
	}

	private Context getContext() {
		return mSurfaceView.getContext();
	}

	/**
	 * Frame duration times speedMultiplier, scaled by 1000. For example, a frame duration of 0.04
	 * at multiplier 2 gives 80.
	 */
	private int getFrameDelay() {
		return getVideoInfo() == null ? 0 : (int) (mSurfaceView.getFrameDuration() * speedMultiplier * 1000.0);
	}

	private void init() {
		measureDisplayWidth();
		dispatchSeek();
	}
	
	private void measureDisplayWidth() {
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		displayWidth = display.getWidth();
	}

	/**
	 * Clamps to 0..frameCount-1. For example, frame 5 moved by -10 becomes 0.
	 */
	private void moveFrameBy(int frames) {
		frameIndex += frames;

		if (frameIndex >= getVideoInfo().getFrameCount()) {
			frameIndex = getVideoInfo().getFrameCount()-1;
		} else if (frameIndex < 0) {
			frameIndex = 0;
		}
	}
	
	/**
	 * Start Play
	 */
	public void play() {
	
		// Only a change into PLAY starts a tick chain, so repeated calls do not start parallel
		// timer chains.
		if (state != State.PLAY) {
			setState(State.PLAY);
			runPlaybackTick();
		} else {	
			Log.e("test", "Already play state. End with no work");
		}
		
	}
	
	/**
	 * Stop Rendering
	 */
	public void stopRendering() {
		mSurfaceView.release();
	}
	
	/**
	 * Run Rendering
	 */
	public void runPlaybackTick() {
		
		// The first call runs on the caller's thread and later calls run on the Timer thread.
		// Listener callbacks always go through mSurfaceView.post.
		VideoInfo videoInfo = getVideoInfo();
		videoInfo = getVideoInfo();

		if (videoInfo == null) {
			return;
		}

		// In SEEK a tick renders and reports the frame once, then returns without advancing or
		// rescheduling.
		if (state == State.PLAY || state == State.SEEK) {
			mSurfaceView.renderFrame(frameIndex);

			dispatchDuration();
			dispatchSeek();

			if (state != State.SEEK) {
				frameIndex ++;
			} else {
				return;
			}

			// Passing rangeEnd pauses on the view's thread, rewinds to rangeStart and asks the
			// view to seek there.
			if (rangeMode) {
				if (frameIndex > rangeEnd) {
					mSurfaceView.post(new Runnable() {
						
						@Override
						public void run() {
							pause();
							frameIndex = rangeStart;
							mSurfaceView.scheduleSeek(frameIndex, null, 0);
						}
					});
					return;
				}
			} else if (frameIndex >= getVideoInfo().getFrameCount()) {
				frameIndex = 0;

				if (repeat) {
					
					mSurfaceView.post(new Runnable() {
						
						@Override
						public void run() {
							pause();
						}
					});
					return;
				} else if (!mSurfaceView.isPlaying()) {
					mSurfaceView.scheduleSeek(frameIndex, null, 0);
				}
			}

			// stopTimer discards the cancelled Timer, and a cancelled Timer cannot take new tasks,
			// so a fresh one is made. A pause in between on the UI thread stops the next tick.
			synchronized (this) {
				if (state != State.PLAY) return;
				if (frameTimer == null) {
					frameTimer = new Timer();
				}

				try {
					frameTimer.schedule(new TimerTask() {

						@Override
						public void run() {
							runPlaybackTick();
						}

					}, getFrameDelay());
				} catch (IllegalStateException e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}

	public void resumeIfPreviouslyPlaying() {
		if (previousState == State.PLAY)  {
			play();
		}
	}
	
	/**
	 * When frame is false, distance is a relative step that gets clamped; otherwise it is an
	 * absolute index stored unclamped. The state check stops a second seek from overwriting
	 * previousState with SEEK.
	 */
	public void seek(int distance, boolean frame) {
		if (state != State.SEEK) {
			previousState = state;
		}

		setState(State.SEEK);

		if (!frame) {
			moveFrameBy(distance);	
		}	else {
			frameIndex = distance;
		}
		runPlaybackTick();
	}
	
	/**
	 * Converts a drag in pixels to frames in proportion to the display width. For example, 100
	 * frames, width 1000 and a drag of 25 give 2. A drag too small for a whole frame still moves
	 * one frame, and a zero drag moves forward.
	 */
	public void seekByDragDistance(float x) {
		float distance = x * playbackSpeed;	
		int seekFrames = (int)
				(((float) getVideoInfo().getFrameCount() * distance) / displayWidth);
		
		if (seekFrames == 0) {
			if (distance < 0) {
				seekFrames = -1;
			} else {
				seekFrames = 1;
			}
		}
		seek(seekFrames, false);
	}

	public IController getController() {
		return listener;
	}

	public void setController(IController controller) {
		listener = controller;
	}

	public int getFrame() {
		return frameIndex;
	}

	public void setFrame(int frame) {
		frameIndex = frame;
	}
	
	public void setRepeat(boolean repeat) {
		this.repeat = repeat;
	}

	public void setSpeed(int speedMultiplier) {
		this.speedMultiplier = speedMultiplier;
	}
	

	/**
	 * Reports the time at the end of the current frame, (frameIndex+1)*1000/fps. For example, at
	 * 25 fps frame 24 gives 1000 of a 250-frame video's 10000. In range mode only the end uses
	 * rangeEnd; the start stays absolute.
	 */
	public void dispatchDuration() {

		if (listener == null || getVideoInfo() == null) {
			return;
		}

		float duration = 1000f / getVideoInfo().getFps();

		long start = 0;
		long end = 0;

		if (rangeMode) {
			start = (long) ((frameIndex + 1) * duration);
			end = (long) ((rangeEnd + 1) * duration);
		} else {
			start = (long) ((frameIndex + 1) * duration);
			end = (long) ((getVideoInfo().getFrameCount()) * duration);
		}

		positionMs = start;

		final long finalStart = start;
		final long finalEnd = end;

		mSurfaceView.post(new Runnable() {
			
			@Override
			public void run() {
				listener.onDuration(finalStart, finalEnd);
			}
		});
	}

	/**
	 * A negative end means the last frame. The range is rebuilt around the frame the view actually
	 * lands on and keeps the span, so start 100 and end 160 landing on 98 give 98..158. Play
	 * starts only if the view has no seek tasks left; without play the frame renders once, and the
	 * seek is scheduled with 300 instead of 0.
	 */
	public void seekWithCallback(int start, int end, final boolean play) {
		if (state != State.SEEK) {
			previousState = state;
		}
	
		setState(State.SEEK);

		if (end < 0) {
			end = getVideoInfo().getFrameCount() - 1;
		}

		final int span = end - start;

		mSurfaceView.scheduleSeek(start, new NasmoSurfaceView.SeekCallback() {

			@Override
			public void onSeekComplete(int frame) {
				frameIndex = frame;
				rangeStart = frame;
				rangeEnd = frame + span;

				if (!isPlaying()) {
					if (play) {	
						if (mSurfaceView.getSeekToTaskCount() == 0) {
							play();
						}
					} else {
						runPlaybackTick();
					}
				}
			}

		}, play ? 0 : 300);
	}

	
	public int getFrameIndex() {
		return frameIndex;
	}

	public int getCurrentFrameIndex() {
		return getFrameIndex();
	}
	
	public long getCurrentTime() {
		return positionMs;
	}

	public int getFrameCount() {
		return getVideoInfo() == null ? 0 : getVideoInfo().getFrameCount();
	}

	/**
	 * The index of the last frame, the seek bar's maximum as dispatchSeek reports it.
	 */
	public int getFrameCount2() {
		return getFrameCount() - 1;
	}

	public float getDisplayWidth() {
		return displayWidth;
	}

	public int getSpeed() {
		return speedMultiplier;
	}

	public State getState() {
		return state;
	}
	
	public VideoInfo getVideoInfo() {
		return mSurfaceView.getVideoInfo();
	}

	public boolean isPlaying() {
		return state == State.PLAY;
	}
	
	/**
	 * Doubles the multiplier and wraps past 8 back to 1.
	 */
	public int cycleSpeed() {
		speedMultiplier *= 2;

		if (speedMultiplier > 8) {
			speedMultiplier = 1;
		}
		return speedMultiplier;
	}
	
	public void refreshSeekPosition() {
		dispatchSeek();
	}
	
	/**
	 * Synchronized with the rescheduling block in runPlaybackTick, so a tick cannot queue its
	 * successor after this has run.
	 */
	public synchronized void pause() {
		if (state == State.PLAY) {
			stopTimer();
			setState(State.PAUSE);
		}
	}
}
