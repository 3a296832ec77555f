/*
 * Shows a grid of device images, either all of them or one directory's. The user's ticks live in
 * the adapter's selection set, seeded from the "paths" extra. The first intent and every later one
 * from onNewIntent pass through showPhotos, which refills photoPaths and retitles the screen.
 * back() opens the album list with this wall's class name and the "count" extra.
 */
package com.seldanix.mobilely.album;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.TextView;

import com.seldanix.mobilely.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 照片墙：以网格显示手机中的图片（全部或某个相册的），勾选后回传所选路径
 */
public class PhotoWallActivity extends Activity {

	protected TextView backView;
	protected TextView doneView;
	private TextView titleView;
	private GridView gridView;

	private ArrayList<String> photoPaths;
	private PhotoWallAdapter adapter;
	/**
	 * The "count" extra exactly as given: handed to the adapter and forwarded by back(), never
	 * parsed here.
	 */
	private String count;

	/**
	 * The album list this wall goes back to; the ForUtil wall sets its own.
	 */
	protected Class<?> albumClass = PhotoAlbumActivity.class;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_wall);
		titleView = (TextView) findViewById(R.id.title_content);
		backView = (TextView) findViewById(R.id.title_left);
		doneView = (TextView) findViewById(R.id.title_right);
		backView.setText(R.string.photo_album);
		doneView.setText(R.string.finish);
		gridView = (GridView) findViewById(R.id.photo_wall_grid);

		count = getIntent().getStringExtra("count");
		photoPaths = new ArrayList<String>();
		adapter = new PhotoWallAdapter(this, photoPaths, count);
		// 已选的图片（"paths"）保持勾选
		ArrayList<String> selected = getIntent().getStringArrayListExtra("paths");
		if (selected != null) {
			// Seeded before the adapter is attached, so the first grid drawn already shows these
			// ticks.
			adapter.getSelectedPaths().addAll(selected);
		}
		gridView.setAdapter(adapter);
		setListeners();
		// onCreate sends its own intent through the same path as onNewIntent; with no "code" extra
		// all images are shown.
		showPhotos(getIntent());
	}

	protected void setListeners() {
		backView.setOnClickListener(new PhotoWallBackListener(this));
		doneView.setOnClickListener(new PhotoWallSubmitListener(this));
	}

	/**
	 * The album list brings this wall back to the front with code 200 (all photos) or code 100
	 * and "folderPath".
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		showPhotos(intent);
	}

	private void showPhotos(Intent intent) {
		String folderPath = null;
		// Only code 100 filters by folder; any other code, or none (default -1), shows all images.
		if (intent.getIntExtra("code", -1) == 100) {
			folderPath = intent.getStringExtra("folderPath");
		}
		// The list is cleared and refilled in place, then the adapter is told to redraw.
		photoPaths.clear();
		for (String path : getImagePaths(this)) {
			// The match is on the exact parent directory, so pictures in subfolders of folderPath
			// are left out.
			if (folderPath == null || folderPath.equals(new File(path).getParent())) {
				photoPaths.add(path);
			}
		}
		if (folderPath == null) {
			titleView.setText(R.string.photo_all);
		} else {
			// The title is the last path segment, e.g. /sdcard/DCIM/Camera shows Camera. Without a
			// separator lastIndexOf gives -1 and the whole string shows.
			titleView.setText(folderPath.substring(folderPath.lastIndexOf(File.separator) + 1));
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 手机中所有图片的路径，最新的在前
	 */
	static ArrayList<String> getImagePaths(Context context) {
		ArrayList<String> paths = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor gives an empty list rather than failing.
		if (cursor == null) {
			return paths;
		}
		while (cursor.moveToNext()) {
			// Column 0 is DATA, the only column requested, which holds the file path.
			paths.add(cursor.getString(0));
		}
		cursor.close();
		return paths;
	}

	public ArrayList<String> getSelectedPaths() {
		// A copy, so callers can change the list without touching the adapter's selection.
		return new ArrayList<String>(adapter.getSelectedPaths());
	}

	/**
	 * Opens the album list above this wall; "scanActivity" names this wall's class so a folder
	 * picked there comes back to it.
	 */
	public void back() {
		Intent intent = new Intent(this, albumClass);
		// REORDER_TO_FRONT brings an existing album list forward instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		intent.putExtra("scanActivity", getClass().getSimpleName());
		intent.putExtra("count", count);
		startActivity(intent);
	}
}
