/*
 * Uploads the picked images one at a time, with uploadIndex naming the image in flight. onStart
 * shows its progress bar and tint, onProgress fills the bar, and each success stores the server's
 * image path, then either advances to the next image or submits the question. A refused upload, an
 * unreadable reply or a network failure stops the chain and lets the user publish again.
 */
package com.seldanix.mobilely;

import android.view.View;
import android.widget.Toast;

import com.seldanix.mobilely.net.http.UploadCallback;

import org.json.JSONObject;

/**
 * 图片上传回调
 */
class ImageUploadCallback extends UploadCallback {

	final SubmitVoiceContentActivity activity;
	
	ImageUploadCallback(SubmitVoiceContentActivity submitVoiceContentActivity){
		activity = submitVoiceContentActivity;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		activity.progressViews[activity.uploadIndex].setVisibility(View.VISIBLE);
		activity.imageViews[activity.uploadIndex].setColorFilter(activity.getResources().getColor(R.color.image_checked_bg));
	}

	@Override
	public void onProgress(long totalSize, long currentSize) {
		super.onProgress(totalSize, currentSize);

		// Both values come from the same callback, so the bar shows bytes sent of the current
		// image.
		activity.progressViews[activity.uploadIndex].setMax((int) totalSize);
		activity.progressViews[activity.uploadIndex].setProgress((int) currentSize);
	}

	@Override
	public void onSuccess(Object message) {
		handleResponse((String) message);
	}

	/**
	 * 分析返回的图片上传结果
	 * @param jsonString 返回的JSON字符串
	 */
	public void  handleResponse(String jsonString) {
		activity.imageViews[activity.uploadIndex].setColorFilter(null);
		
		try {
			JSONObject jsonData = new JSONObject(jsonString);
			if (jsonData.getString("result").equals("success")) {
				JSONObject data = jsonData.getJSONObject("data");
				String imagePath = data.getString("image_path");
				activity.imagePaths.add(imagePath);

				// Example: with 3 picked images, the third success makes both sizes 3 and submits;
				// the first two move uploadIndex to 1, then 2.
				if (activity.imagePaths.size() == activity.selectedPaths.size()) {
					// 所有图片上传完成，开始上传声音
					activity.submitQuestion(activity.isOpen);
				} else {
					activity.uploadIndex++;
					activity.uploadPendingImages();
				}
			} else {
				String errorMsg = jsonData.getString("content");
				String msg = "";
				// Only this exact server text gets the message naming the image by position,
				// counted from 1, so uploadIndex 0 is the first image.
				if (errorMsg.equals("The filetype you are attempting to upload is not allowed.")) {
					msg = "您选择的第" + (activity.uploadIndex + 1) + "张图片格式不正确，无法上传";
				} else {
					msg = activity.getString(R.string.uplord_fail);
				}
				
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
				activity.progressViews[activity.uploadIndex].setVisibility(View.GONE);
				activity.progressDialog.dismiss();
				// Clearing the paths and index makes the next attempt start again from the first
				// image.
				activity.imagePaths.clear();
				activity.uploadIndex = 0;
				activity.publicPublishView.setClickable(true);
				activity.secretPublishView.setClickable(true);
			}
		} catch (Exception e) {
			// A reply that is not the expected JSON ends the upload like a refused one.
			e.printStackTrace();
			activity.resetPublishState();
			Toast.makeText(activity, activity.getString(R.string.uplord_fail), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error, int statusCode, String strMsg) {
		super.onFailure(error, statusCode, strMsg);
		activity.resetPublishState();
		
		// Only this exact timeout text gets the no-response message; any other failure, a null
		// message included, shows the upload exception text.
		if (strMsg != null && strMsg.equals("recvfrom failed: ETIMEDOUT (Connection timed out)")) {
			Toast.makeText(activity, activity.getString(R.string.network_notrespond),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(activity, activity.getString(R.string.uplord_exception),
					Toast.LENGTH_SHORT).show();
		}
	}
}
