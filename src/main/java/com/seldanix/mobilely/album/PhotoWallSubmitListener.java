/*
 * Sends the photo wall's selected paths to SubmitVoiceContentActivity, clearing any activities
 * above it on the stack.
 */
package com.seldanix.mobilely.album;

import android.content.Intent;
import android.view.View;

import com.seldanix.mobilely.SubmitVoiceContentActivity;

import java.util.ArrayList;

class PhotoWallSubmitListener implements View.OnClickListener {
	PhotoWallSubmitListener(PhotoWallActivity photoWallActivity) {
		activity = photoWallActivity;
	}

	public void onClick(View v) {
		ArrayList paths = activity.getSelectedPaths();
		// 将 path集合回传到SubmitVoiceContentActivity
		Intent intent = new Intent(activity, SubmitVoiceContentActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Code 100 marks a non-null path list and 101 a null one; the list extra is attached
		// either way.
		intent.putExtra("code", paths != null ? 100 : 101);
		intent.putStringArrayListExtra("paths", paths);
		activity.startActivity(intent);
	}

	final PhotoWallActivity activity;

}
