/*
 * Callback that receives the new subscription state after a subscribe request.
 */
package com.seldanix.view;

public interface SubscribeStateListener {
	public void onSubscribeStateChanged(int state);
}
