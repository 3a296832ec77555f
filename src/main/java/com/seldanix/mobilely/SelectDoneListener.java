/*
 * Finishes photo selection. It takes the selected paths, opens the screen that selectType names
 * and clears the activities above it, sends the paths with a code, then closes the photo wall.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;

class SelectDoneListener implements View.OnClickListener {

	final PhotoWallActivityForUtil activity;

	SelectDoneListener(PhotoWallActivityForUtil activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Log.v("ZJ", "----------------");
		ArrayList<String> paths = activity.getSelectedPaths();
	
		System.out.println("paths==?" + paths);

		Intent intent = null;	

		System.out.println("selectType的值为：" + activity.selectType);
		// "scanResult" opens ScanResultsActivity and "breakResult" opens BreakActivity.
		if (activity.selectType.equals("scanResult")) {
			intent = new Intent(activity, ScanResultsActivity.class);
		} else if (activity.selectType.equals("breakResult")) {
			intent = new Intent(activity, BreakActivity.class);
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Code 100 means getSelectedPaths returned a list and 101 means it returned null. The same
		// list, or null, goes under "paths".
		intent.putExtra("code", paths != null ? 100
				: 101);
		intent.putStringArrayListExtra("paths", paths);
		activity.startActivity(intent);
		activity.finish();
	}

}
