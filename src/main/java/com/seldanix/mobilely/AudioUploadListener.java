/*
 * Handles the recording upload result: either way it first closes recordDialog, then shows the
 * exception toast on failure, or the fail toast unless the response has result "success".
 */
package com.seldanix.mobilely;

import android.widget.Toast;

import com.seldanix.mobilely.net.http.UploadCallback;

import org.json.JSONObject;

/**
 * 录音上传回调: closes the upload dialog and tells the user when the server did not take the recording.
 */
class AudioUploadListener extends UploadCallback {
	final AccumulationActivity activity;

	AudioUploadListener(AccumulationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object object) {
		activity.recordDialog.dismiss();
		try {
			// A body that is not JSON or lacks "result" falls through to the fail toast.
			if (new JSONObject((String) object).getString("result").equals("success")) {
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Toast.makeText(activity, activity.getString(R.string.uplord_fail), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onFailure(Throwable error, int errorNo, String strMsg) {
		super.onFailure(error, errorNo, strMsg);
		activity.recordDialog.dismiss();
		Toast.makeText(activity, activity.getString(R.string.uplord_exception), Toast.LENGTH_SHORT).show();
	}
}
