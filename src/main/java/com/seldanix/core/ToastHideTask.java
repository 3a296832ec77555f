/*
 * Runnable that CustomToast posts to remove its view from the window.
 */
package com.seldanix.core;

class ToastHideTask implements Runnable {
	final CustomToast toast;

	ToastHideTask(CustomToast toast) {
		this.toast = toast;
	}

	@Override
	public void run() {
		toast.hideView();
	}
}
