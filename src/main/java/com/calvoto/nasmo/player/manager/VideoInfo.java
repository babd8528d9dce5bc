/*
 * Serializable holder of a video's metadata, with plain getters and setters and no checks.
 * PlaybackManager reads frameCount and fps from it to bound frame indices and compute times.
 */
package com.calvoto.nasmo.player.manager;

import java.io.Serializable;

/**
 * Basic Video Information
 */
public class VideoInfo implements Serializable {
	
	private double duration;
	private float fps;
	private int frameCount;
	private int frameHeight;
	private int frameWidth;
	private int rotate;
	private float timeBase;
	private String videoPath;
	
	public double getDuration() {
		return this.duration;
	}
	public float getFps() {
		return this.fps;
	}
	public int getFrameCount() {
		return this.frameCount;
	}
	public int getFrameHeight() {
		return this.frameHeight;
	}
	public int getFrameWidth() {
		return this.frameWidth;
	}
	public int getRotate() {
		return this.rotate;
	}
	public float getTimeBase() {
		return this.timeBase;
	}
	public String getVideoPath() {
		// Callers get an empty string, never null, when no path was set, so they can use the
		// result without a null check.
		return this.videoPath == null ? "" : this.videoPath;
	}
	public void setDuration(double duration) {
		this.duration = duration;
	}
	public void setFps(float fps) {
		this.fps = fps;
	}
	public void setFrameCount(int frameCount) {
		this.frameCount = frameCount;
	}
	public void setFrameHeight(int frameHeight) {
		this.frameHeight = frameHeight;
	}
	public void setFrameWidth(int frameWidth) {
		this.frameWidth = frameWidth;
	}
	public void setRotate(int rotate) {
		this.rotate = rotate;
	}
	public void setTimeBase(float timeBase) {
		this.timeBase = timeBase;
	}
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	
}
