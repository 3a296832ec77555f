/*
 * Drives a sequential image upload, with uploadIndex acting as the shared cursor into the
 * activity's progressBars, imageViews and imagePaths. Start shows the current bar and tints its
 * image, and progress scales the bar from the byte counts. Each successful reply adds the returned
 * file_path to pendingUploads. It then either advances to the next image or, once every path has a
 * result, closes the upload dialog. Parse errors and transport failures call resetUpload and show
 * a message.
 */
package com.seldanix.mobilely;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.seldanix.mobilely.net.http.UploadCallback;

import org.json.JSONObject;

	/**
	 * 上传文件回调
	 */
	class UploadListener extends UploadCallback {
		final AccumulationActivity activity;

		UploadListener(AccumulationActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onStart() {
			super.onStart();
			activity.progressBars[activity.uploadIndex].setVisibility(View.VISIBLE);
			activity.imageViews[activity.uploadIndex].setColorFilter(activity.getResources().getColor(R.color.image_checked_bg));
		}

		@Override
		public void onProgress(long total, long current) {
			super.onProgress(total, current);
			// The maximum is reset from total on every call, so the bar's scale follows the file
			// currently uploading.
			activity.progressBars[activity.uploadIndex].setMax((int) total);
			activity.progressBars[activity.uploadIndex].setProgress((int) current);
		}

		@Override
		public void onSuccess(Object object) {
			handleUploadResult((String) object);
		}

		public void handleUploadResult(String result) {
			// The tint set in onStart is removed before parsing, so it is cleared whether the
			// reply succeeds or fails.
			activity.imageViews[activity.uploadIndex].setColorFilter(null);
			try {
				JSONObject jsonObject = new JSONObject(result);
				Log.v("ZJ", "jsonObject=" + jsonObject);
				if (jsonObject.getString("result").equals("success")) {
					activity.pendingUploads.add(jsonObject.getJSONObject("data").getString("file_path"));
					// Completion is counted by results rather than by the cursor. For example,
					// with 3 paths the third success makes the size 3 and closes the dialog; the
					// first two advance uploadIndex and call uploadNext.
					if (activity.pendingUploads.size() == activity.imagePaths.size()) {
						activity.uploadDialog.dismiss();

						for (int i = 0; i < activity.pendingUploads.size(); i++) {
							Log.v("ZJ", "uploadImagePaths.get(" + i + ")=" + activity.pendingUploads.get(i));
						}
					} else {
						activity.uploadIndex++;
						activity.uploadNext();
					}
				} else {
					String errorMsg;
				    if (jsonObject.getString("content").equals("The filetype you are attempting to upload is not allowed.")){
				    	// A file-type rejection names the image by its 1-based number, so
				    	// uploadIndex 1 reads as the second image. Any other server error uses the
				    	// generic upload-failure string.
				    	errorMsg = "您选择的第" + (activity.uploadIndex + 1) + "张图片格式不正确，无法上传";
				    } else {
				    	errorMsg = activity.getString(R.string.uplord_fail);
				    }
					Toast.makeText(activity, errorMsg, Toast.LENGTH_SHORT).show();
					activity.progressBars[activity.uploadIndex].setVisibility(View.GONE);
					activity.uploadDialog.dismiss();
					// A rejected reply clears the collected paths and the cursor here, without
					// resetUpload, so the next attempt starts again from the first image.
					activity.pendingUploads.clear();
					activity.uploadIndex = 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// This path is taken by a reply that is not valid JSON or lacks result, data,
				// file_path or content.
				activity.resetUpload();
				Toast.makeText(activity, activity.getString(R.string.uplord_fail), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFailure(Throwable error, int errorNo, String strMsg) {
			super.onFailure(error, errorNo, strMsg);
			activity.resetUpload();
			// Only this exact timeout text maps to the no-response string; every other failure,
			// including a null strMsg, shows the upload-exception string.
			if (strMsg != null && strMsg.equals("recvfrom failed: ETIMEDOUT (Connection timed out)")) {
				Toast.makeText(activity, activity.getString(R.string.network_notrespond), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(activity, activity.getString(R.string.uplord_exception), Toast.LENGTH_SHORT).show();
			}
		}
	}
