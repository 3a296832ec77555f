/*
 * Bottom-anchored dialog with three choices. Taking a photo sends the camera a timestamped JPEG
 * path on external storage, with request code 10 to the Activity. The album choice opens
 * PhotoWallActivityForUtil with the current selection and count. Cancel just closes the dialog.
 * ImageUploader owns the dialog: it reads getImagePath after the camera returns and pushes its
 * selection back through setSelectedPaths.
 */
package com.seldanix.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.seldanix.mobilely.PhotoWallActivityForUtil;
import com.seldanix.mobilely.R;

import java.io.File;
import java.util.ArrayList;

// 上传图片对话框
public class ImagePickerDialog extends Dialog implements View.OnClickListener {

	private Context context;

	private Activity activity;

	private TextView albumButton;

	private TextView takePhotosButton;

	private TextView cancelButton;

	private ArrayList selectedPaths;

	private String imagePath;

	private String count;

	public ImagePickerDialog(Context context) {
		super(context);

		this.context = context;
		// The context must be an Activity, since the camera is started with
		// startActivityForResult.
		activity = (Activity) context;

		selectedPaths = new ArrayList();
		initViews();
	}

	private void initViews() {
		// The window feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_image_dialog);
		Window dialogWindow = getWindow();
		dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		takePhotosButton = ((TextView) findViewById(R.id.take_photos));
		albumButton = ((TextView) findViewById(R.id.album));
		cancelButton = ((TextView) findViewById(R.id.cancel));

		takePhotosButton.setOnClickListener(this);
		albumButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * Copies slots 0 to 2 in key order, skipping empty ones, so the list holds at most three paths
	 * with no gaps; for example, {0:a, 2:c} gives [a, c].
	 */
	public void setSelectedPaths(ArrayMap<Integer, String> paths) {
		selectedPaths.clear();
		for (int i = 0; i < 3; i++) {
			if (paths.get(i) != null) {
				selectedPaths.add(paths.get(Integer.valueOf(i)));
			}
		}
	}

	public void setCount(String count) {
		this.count = count;
	}

	@Override
	public void onClick(View v) {
		if (v == takePhotosButton) {
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			imagePath = (new StringBuilder()).append(
					Environment.getExternalStorageDirectory()
							.getAbsolutePath()).append("/")
					.append(System.currentTimeMillis()).append(".jpg")
					.toString();
			File img = new File(Environment.getExternalStorageDirectory()
					.getAbsolutePath(), (new StringBuilder())
					.append(System.currentTimeMillis()).append(".jpg")
					.toString());
			// imagePath ends up as the file passed to the camera as its output, named by the
			// current milliseconds, so after result 10 the caller finds the photo there.
			imagePath = img.getPath();
			intent.putExtra("output", Uri.fromFile(img));
			intent.putExtra("android.intent.extra.videoQuality", 0);
			activity.startActivityForResult(intent, 10);
			dismiss();
		} else if (v == albumButton) {
			Intent intent = new Intent(context,
					PhotoWallActivityForUtil.class);
			// selectedPaths is created in the constructor, so the code sent is 100, the value that
			// ImageUploader.handleResult acts on.
			intent.putExtra("code",
					selectedPaths != null ? 100 : 101);
			intent.putExtra("count", count);
			intent.putStringArrayListExtra("paths", selectedPaths);
			context.startActivity(intent);
			dismiss();
		} else if (v == cancelButton) {
			dismiss();
		}
	}
}
