/*
 * Debounces clicks with one process-wide timestamp shared by every caller.
 */
package com.seldanix.mobilely;

/**
 * 防止连续点击控制
 * 
 */
public class ClickGuard {

	private static long lastClickTime;
	
	/**
	 * 
	 * 判断短时间是否有连续点击的
	 * 
	 */
	public static boolean isRapidClick() {
		long time = System.currentTimeMillis();
		long timeDiff = time - lastClickTime;
		if (timeDiff < 500) {
			return true;
		}
		// A rejected click leaves the timestamp alone, so clicks at t, t+400 and t+600 ms give
		// accepted, rejected, accepted.
		lastClickTime = time;
		return false;
	}
	
}
