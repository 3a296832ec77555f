/*
 * Receives the saved recording's path. A non-null, non-empty path is set as an OK result under
 * "filePath". The activity finishes in every case, with no result set when the path is empty.
 */
package com.seldanix.mobilely;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.seldanix.core.PathListener;

class RecordListener implements PathListener {
	final RecordActivity activity;

	RecordListener(RecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPathReady(String path) {

		if (!TextUtils.isEmpty(path)) {
			Intent intent = new Intent(activity, BreakActivity.class);
			intent.putExtra("filePath", path);

			System.out.println("filePath===>" + path);
			activity.setResult(Activity.RESULT_OK, intent);
		}
		activity.finish();		
	}
}
