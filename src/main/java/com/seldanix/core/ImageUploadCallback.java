/*
 * Handles each server reply for ImageUploader's one-at-a-time image upload. On success it records
 * the returned file path. Once the uploader has as many paths as selected images, it passes them
 * as a string array to the page's JavaScript callback and resets the uploader; otherwise it
 * advances currentIndex and uploads the next image. Errors show a toast and clear the batch.
 */
package com.seldanix.core;

import android.util.Log;
import android.widget.Toast;

import com.seldanix.mobilely.R;
import com.seldanix.mobilely.net.http.UploadCallback;

import org.json.JSONObject;

class ImageUploadCallback extends UploadCallback {

	final ImageUploader uploader;

	ImageUploadCallback(ImageUploader uploader) {
		this.uploader = uploader;
	}

	@Override
	public void onSuccess(Object obj) {
		onUploadResponse((String) obj);
	}

	public void onUploadResponse(String result) {
		JSONObject json;
		try {
			json = new JSONObject(result);
			Log.v("ZJ", "jsonObject="+json);
			if (json.getString("result").equals("success")) {
				json = json.getJSONObject("data");
				uploader.uploadedPaths.add(json.getString("file_path"));
				// For example, with two images selected, the first success stores one path and
				// uploads index 1. The second success makes 2 equal 2 and calls the page.
				if (uploader.uploadedPaths.size() == uploader.selectedImages
						.size()) {
					//路径数组
					String[] imgList_arr = new String[3];
					//拼接imgList_str
					String imgList_str = "[\"";
					// Builds ["p1","p2"] by following each path with a quote-comma-quote except
					// the last, which closes with a quote and bracket. One path gives ["p1"].
					for(int i = 0; i < uploader.uploadedPaths.size(); i++) {
						Log.v("ZJ", "uploadImagePaths.get("+i+")="+uploader.uploadedPaths.get(i));
						imgList_arr[i] = (String) uploader.uploadedPaths.get(i);
						Log.v("ZJ", "imgList_arr["+i+"]="+imgList_arr[i]);
						if(i == uploader.uploadedPaths.size()-1) {
							imgList_str += imgList_arr[i];
							imgList_str += "\"]";
						}else {
							imgList_str += imgList_arr[i];
							imgList_str += "\",\"";
						}
					}
					// 转义后放入单引号字符串，避免脚本注入
					String escaped = imgList_str.replace("\\", "\\\\").replace("'", "\\'");
					uploader.webView.loadUrl("javascript:"
							+ uploader.callbackName + "('" + escaped + "')"); 
					// 本批完成，下一批从头开始
					uploader.reset();
				} else {
					uploader.currentIndex++;
					uploader.uploadNext();
				}
			} else {
				// A file-type rejection names the failing image by its 1-based position:
				// currentIndex 1 reports the second image. Any other message gets the generic
				// failure text.
				String msg = json.getString("content");
				if(msg.equals("The filetype you are attempting to upload is not allowed.")) {
					msg = "您选择的第"+ (uploader.currentIndex+1) + "张图片格式不正确，无法上传";
				}else {
					msg = uploader.context.getString(R.string.uplord_fail);
				}
				Toast.makeText(uploader.context, msg, Toast.LENGTH_SHORT)
				.show();
				uploader.uploadedPaths.clear();
				uploader.currentIndex = 0;
			}
		} catch (Exception e2) {
			e2.printStackTrace();
			uploader.reset();
			Toast.makeText(uploader.context, uploader.context.getString(R.string.uplord_fail), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(Throwable error, int errorNo, String errorContent) {
		super.onFailure(error, errorNo, errorContent);
		uploader.reset();
		if(errorContent != null && errorContent.equals("recvfrom failed: ETIMEDOUT (Connection timed out)")) {
			Toast.makeText(uploader.context, uploader.context.getString(R.string.network_notrespond), Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(uploader.context, uploader.context.getString(R.string.uplord_exception), Toast.LENGTH_SHORT).show();
		}
		
	}
}
