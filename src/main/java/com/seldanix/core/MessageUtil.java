package com.seldanix.core;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the user.
 */
public final class MessageUtil {

	private MessageUtil() {
	}

	public static void showMessage(Context context, String message) {
		// Toast needs a thread with a Looper, normally the main thread.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
