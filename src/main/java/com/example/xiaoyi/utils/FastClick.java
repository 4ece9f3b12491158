/*
 * Flags calls within 500 ms of the last accepted call; rejected calls do not reset the timer.
 */
package com.example.xiaoyi.utils;

public class FastClick {
	
	private static long lastClickTime = -1;
	
	public static boolean isFastClick() {
	    long time = System.currentTimeMillis();
	    if ( time - lastClickTime < 500) {
	        return true;
	    }
	    lastClickTime = time;
	    return false;
	}
}
