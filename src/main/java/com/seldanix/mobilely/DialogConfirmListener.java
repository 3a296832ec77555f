/*
 * Dismisses the dialog it was built with when the view is clicked; the capture screen is left as
 * it is.
 */
package com.seldanix.mobilely;

import android.app.Dialog;
import android.view.View;

class DialogConfirmListener implements View.OnClickListener {
	private final Dialog dialog;
	final MipcaActivityCapture capture;

	DialogConfirmListener(MipcaActivityCapture capture, Dialog dialog) {
		this.capture = capture;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
