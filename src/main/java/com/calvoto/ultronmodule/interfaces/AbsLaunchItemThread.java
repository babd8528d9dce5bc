/*
 * Runs one launch task on its own thread and then counts down a shared latch, so a waiter on
 * several such threads wakes once all of them have ended.
 */
package com.calvoto.ultronmodule.interfaces;

import java.util.concurrent.CountDownLatch;

/**
 * One launch item of UltronModule: a thread that runs {@link #doRun()} once and then counts down
 * the latch the module waits on, whether doRun finished or threw.
 */
public abstract class AbsLaunchItemThread extends Thread {

    private CountDownLatch countDownLatch;

    public void setCountDownLatch(CountDownLatch countDownLatch) {
        this.countDownLatch = countDownLatch;
    }

    public abstract void doRun();

    @Override
    public final void run() {
        try {
            doRun();
        } finally {
            // With no latch set, the thread only runs doRun and signals nobody.
            if (countDownLatch != null) {
                countDownLatch.countDown();
            }
        }
    }
}
