/*
 * Callback that WebBottomTouchListener invokes when the upper web view reaches its bottom.
 */
package com.seldanix.view;

public interface OnBottomReachedListener {

	public abstract void onBottomReached();
}
