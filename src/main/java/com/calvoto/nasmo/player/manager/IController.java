package com.calvoto.nasmo.player.manager;

/**
 * Nasmo Player Controller
 */
public interface IController {
	
	/** State information of video */
	public enum State { 
		/** Play State */
		PLAY, 
		/** Pause State */
		PAUSE, 
		/** Seek State */
		SEEK, 
		/** Stop State*/
		STOP;
	}
	
	/**
	 * @param startTime current playback position in milliseconds
	 * @param endTime total playback length in milliseconds
	 */
	public void onDuration(long startTime, long endTime);
	
	/**
	 * @param frame current frame
	 * @param frameCount last frame
	 */
	public void onSeek(int frame, int frameCount);
	
	/**
	 * @param previous previous state
	 * @param newState new state
	 */
	public void onStateChange(State previous, State newState);

}
