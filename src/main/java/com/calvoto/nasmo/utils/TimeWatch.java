/*
 * Measures elapsed time since construction and logs it at info level in whole milliseconds,
 * optionally after a message.
 */
package com.calvoto.nasmo.utils;

import android.util.Log;

public class TimeWatch {
	private long startTime;

    public TimeWatch() {
        start();
    }
    
    private void start() {
        startTime = System.nanoTime();
    }
    
    public void measure(String tag, String message) {
    	// Each call measures from the same start, so repeated calls give cumulative times.
    	long endTime = System.nanoTime() - startTime;
    	StringBuilder sb = new StringBuilder();
    	if (message != null) {
    		sb.append(message).append(" ");
    	}
    	// Integer division truncates, so 1,999,999 ns logs as 1 ms.
    	sb.append(endTime/1000000).append(" ms");
    	Log.i(tag, sb.toString());
    }


}
