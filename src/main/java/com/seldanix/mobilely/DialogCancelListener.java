/*
 * Dismisses the dialog it was built with when the view is clicked; nothing else on the activity
 * changes.
 */
package com.seldanix.mobilely;

import android.app.Dialog;
import android.view.View;

class DialogCancelListener implements View.OnClickListener {
	private final Dialog dialog;
	final MyActivity activity;

	DialogCancelListener(MyActivity activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		dialog.dismiss();
	}
}
