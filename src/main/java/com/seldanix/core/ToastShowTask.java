/*
 * Runnable that CustomToast posts to add its pending view to the window.
 */
package com.seldanix.core;

class ToastShowTask implements Runnable {
	final CustomToast toast;

	ToastShowTask(CustomToast toast) {
		this.toast = toast;
	}

	@Override
	public void run() {
		toast.showView();
	}
}
