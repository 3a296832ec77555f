/*
 * Offers a bottom sheet to take a camera photo, pick from an in-app album screen, or cancel.
 * Callers first pass the current photo slots through setImagePaths. Taking a photo is refused once
 * three are held; otherwise the camera writes to a new file whose path getPhotoPath exposes for
 * the activity's result under request code 10. The album screen receives the existing paths and a
 * limit of three.
 */
package com.seldanix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.mobilely.R;
import com.seldanix.mobilely.album.PhotoWallActivity;

import java.io.File;
import java.util.ArrayList;

public class UploadImageDialog extends Dialog implements View.OnClickListener {
	
	private TextView takePhotosView;
	private TextView albumView;
	private TextView cancelView;
	
	private Context context;
	private Activity activity;
	
	/**
	 * Holds the non-null paths from slots 0 to 2, so it never has more than three entries.
	 */
	private ArrayList imagePaths;
	private String photoPath;
	
	public UploadImageDialog(Context context) {
		super(context);
		this.context = context;
		this.activity = (Activity) context;
		this.imagePaths = new ArrayList();
		initViews();
	}

	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.upload_image_dialog);
		Window mWindow = this.getWindow();
		mWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mWindow.setGravity(Gravity.BOTTOM);
		
		takePhotosView = (TextView) findViewById(R.id.take_photos);
		albumView = (TextView) findViewById(R.id.album);
		cancelView = (TextView) findViewById(R.id.cancel);
		
		takePhotosView.setOnClickListener(this);
		albumView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}
	
	public String getPhotoPath() {
		return photoPath;
	}
	
	/**
	 * Only keys 0, 1 and 2 are read. For slots {0: a, 2: c} the list becomes [a, c], which keeps
	 * slot order but drops gaps.
	 */
	public void setImagePaths(android.util.ArrayMap<Integer, String> photoPaths) {
		imagePaths.clear();
		for (int i = 0; i < 3; i++) {
			if (photoPaths.get(i) != null) {
				imagePaths.add(photoPaths.get(Integer.valueOf(i)));
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v == takePhotosView) {
			// With three images already held, the user is told to delete one first and no camera
			// intent is sent.
			if (imagePaths.size() > 2) {
				Toast.makeText(context, context.getText(R.string.please_delete_picture), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg";
			// The camera is told to write into the external storage root, in a file named after
			// the current time in milliseconds. That file's path is what getPhotoPath later
			// returns.
			File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), System.currentTimeMillis() + ".jpg");
			photoPath = file.getPath();
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
			activity.startActivityForResult(intent, 10);
			dismiss();
		} else if (v == albumView) {
			Intent intent = new Intent(context, PhotoWallActivity.class);
			intent.putExtra("count", "3");
			intent.putExtra("code", imagePaths != null ? 100 : 101);
			intent.putStringArrayListExtra("paths", imagePaths);
			context.startActivity(intent);
			dismiss();
		} else if (v == cancelView) {
			dismiss();
		}
	}
}
