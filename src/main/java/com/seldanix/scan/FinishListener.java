/*
 * Finishes the given activity when a dialog it listens to is cancelled, when any of that dialog's
 * buttons is clicked, or when it is run directly as a Runnable; all three paths go through run.
 */
package com.seldanix.scan;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * 
 * @ClassName: FinishListener
 * @Description: 这个类是用来判断如果没有相机或者出错，就finish掉当前activity
 */
public final class FinishListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener,
		Runnable {

	private final Activity activityToFinish;

	public FinishListener(Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	public void onCancel(DialogInterface dialogInterface) {
		run();
	}

	public void onClick(DialogInterface dialogInterface, int i) {
		run();
	}

	public void run() {
		activityToFinish.finish();
	}

}
