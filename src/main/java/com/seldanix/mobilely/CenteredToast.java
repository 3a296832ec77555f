/*
 * Builds a toast that shows the custom newtoast layout centred on screen.
 */
package com.seldanix.mobilely;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

class CenteredToast extends Toast {
	protected CenteredToast() {
		super(null);
	}

	public static Toast makeCenteredToast(Context context, int duration) {
		// The result is a plain Toast, not a CenteredToast, whose default view is replaced by the
		// inflated layout.
		Toast result = new Toast(context);
		LayoutInflater inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The new LinearLayout only supplies layout params; with attachToRoot false the view is
		// not added to it.
		View v = inflate.inflate(R.layout.newtoast, new LinearLayout(context),
				false);
		result.setView(v);
		result.setDuration(duration);
		result.setGravity(Gravity.CENTER, 0, 0);
		return result;
	}
}
