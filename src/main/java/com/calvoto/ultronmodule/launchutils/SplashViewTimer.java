/*
 * Launch task that only sleeps, so a latch that waits on all launch tasks cannot open before
 * showingTime milliseconds (1000 by default), however fast the others finish.
 */
package com.calvoto.ultronmodule.launchutils;

import com.calvoto.ultronmodule.interfaces.AbsLaunchItemThread;

/**
 * Launch item: keeps the splash up for at least the given time.
 */
public class SplashViewTimer extends AbsLaunchItemThread {

	private static final int DEFAULT_MINIMUM_TIME = 1000;

	private final int showingTime;

	public SplashViewTimer() {
		this(DEFAULT_MINIMUM_TIME);
	}

	public SplashViewTimer(int showingTime) {
		this.showingTime = showingTime;
	}

	@Override
	public void doRun() {
		try {
			Thread.sleep(showingTime);
		} catch (InterruptedException e) {
			// the launch goes on
		}
	}
}
