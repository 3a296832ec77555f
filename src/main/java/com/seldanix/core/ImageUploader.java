/*
 * Holds up to three images in numbered slots and uploads them one request at a time to the image
 * endpoint, while ImageUploadCallback drives each next request. show must run first to set webView
 * and callbackName and open the picker. addImage, after the camera, or handleResult, after the
 * album, fills the slots and calls uploadNext at currentIndex. currentIndex and uploadedPaths are
 * shared with the callback and cleared by reset.
 */
package com.seldanix.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.ArrayMap;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.seldanix.app.RecommendApplication;
import com.seldanix.mobilely.R;
import com.seldanix.mobilely.album.FileDownloader;
import com.seldanix.mobilely.net.AsyncHttpClient;
import com.seldanix.mobilely.net.http.FormParams;
import com.seldanix.mobilely.net.http.UploadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

// 图片上传
public class ImageUploader {

	Context context;

	private UploadCallback uploadCallback = new ImageUploadCallback(this);

	private ApiClient session;

	int currentIndex;

	String callbackName;

	WebView webView;

	private ImagePickerDialog dialog;

	ArrayMap<Integer, String> selectedImages;

	List uploadedPaths;

	public ImageUploader(Context context) {
		this.context = context;
		dialog = new ImagePickerDialog(context);
		selectedImages = new ArrayMap<Integer, String>();
		uploadedPaths = new LinkedList();
		session = ((RecommendApplication) ((Activity) context).getApplication())
				.getApiClient();
	}

	/**
	 * Downloads the image into the image cache under its last path segment; for example, a/b.jpg
	 * is stored as b.jpg there. A failed download or any exception gives null.
	 */
	private File copyToCache(String url) {
		try {
			String[] strs = url.split("/");
			String fileName = strs[strs.length - 1];
			File destination = new File((new StringBuilder()).append(
					RecommendApplication.imageCachePath).append(fileName).toString());
			if (FileDownloader.download(url, destination)) {
				return destination;
			}
		} catch (Exception e) {
			return null;
		}
		return null;
	}

	/**
	 * With no network it shows a toast and resets. An index at or past the slot count does
	 * nothing. A null slot is skipped by advancing currentIndex and recursing.
	 */
	final void uploadNext() {
		if (!AppUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, context.getString(R.string.network_notrespond), Toast.LENGTH_SHORT).show();
			reset();
			return;
		} else {
			try {
				if(selectedImages.size() > 0 && currentIndex < selectedImages.size()){


					try {
						FormParams params = new FormParams();
						// 空位跳过，继续上传下一张
						if (selectedImages.get(currentIndex) == null) {
							currentIndex++;
							uploadNext();
						} else {
							params.put("upfile",
									copyToCache(selectedImages.get(Integer.valueOf(currentIndex))));
							params.put("csrf_test_name", session.getTokenValue());
							AsyncHttpClient httpClient = new AsyncHttpClient();
							httpClient.setCookieStore(session);
							httpClient.post(
									"https://mobile-host.example/tools/webapi/pubImage",
									params, uploadCallback);
						}
					} catch (Exception e) {
						e.printStackTrace();
						reset();
					}
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	final void reset() {
		uploadedPaths.clear();
		currentIndex = 0;
	}

	/**
	 * Puts the camera photo into the lowest empty slot from 0 to 2; with three slots taken, slot 2
	 * is replaced. For example, filled slots 0 and 1 put the photo in 2. The dialog then gets the
	 * updated selection.
	 */
	public void addImage() {
		String path = dialog.getImagePath();
		if (new File(path).exists()) {
			if (selectedImages.size() < 3) {
				for (int i = 0; i < 3; i++) {
					if (selectedImages.get(i) == null) {
						selectedImages.put(i, path);
						break;
					}
				}
			} else {
				selectedImages.remove(Integer.valueOf(2));
				selectedImages.put(2, path);
			}
			dialog.setSelectedPaths(selectedImages);
			uploadNext();
		} else {
			Toast.makeText(context, context.getString(R.string.image_not_found), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Acts only on code 100 from the album. It replaces the selection with the returned paths in
	 * slots 0 upward, then starts uploading.
	 */
	public void handleResult(Intent data) {
		int code = data.getIntExtra("code", -1);
		Log.v("ZJ", "onNewIntent_code="+code);
		if (code == 100) {
			selectedImages.clear();
			ArrayList<String> paths = data.getStringArrayListExtra("paths");
			for (int i = 0; i < paths.size(); i++) {
				selectedImages.put(i, paths.get(i));
			}
			Log.v("ZJ", "paths.size()="+selectedImages.size());
			dialog.setSelectedPaths(selectedImages);
			uploadNext();
		}
	}
	/**
	 * The WebView and callback are kept for ImageUploadCallback to report the uploaded paths.
	 */
	public void show(WebView webView, String callback, String count) {
		dialog.show();
		this.webView = webView;
		this.callbackName = callback;
		dialog.setCount(count);
	}

}
