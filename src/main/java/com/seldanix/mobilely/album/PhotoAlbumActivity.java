/*
 * Builds the album list from every image path on the device: one row for all pictures, then one
 * row per parent directory. launchIntent is kept current across re-launches, since the wall brings
 * this screen back with REORDER_TO_FRONT rather than creating it again.
 */
package com.seldanix.mobilely.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.seldanix.mobilely.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 相册列表：第一行是所有图片，其后按所在文件夹分组
 */
public class PhotoAlbumActivity extends Activity {

	/**
	 * The intent that brought this screen up; its "scanActivity" names the photo wall to go to.
	 */
	public Intent launchIntent;

	protected TextView backView;
	protected ListView listView;
	protected ArrayList<AlbumFolder> folders;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_album);
		launchIntent = getIntent();
		((TextView) findViewById(R.id.title_content)).setText(R.string.photo_album);
		backView = (TextView) findViewById(R.id.title_left);
		listView = (ListView) findViewById(R.id.photo_album_lv);

		// Built once, before the adapter and the item listener, which both receive this same list.
		folders = getFolders();
		listView.setAdapter(new FolderAdapter(this, folders));
		setListeners();
	}

	protected void setListeners() {
		backView.setOnClickListener(new PhotoAlbumBackListener(this));
		listView.setOnItemClickListener(new PhotoAlbumItemClickListener(this, folders));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would keep returning the first intent after this screen is
		// brought back to the front.
		setIntent(intent);
		launchIntent = intent;
	}

	private ArrayList<AlbumFolder> getFolders() {
		ArrayList<String> paths = PhotoWallActivity.getImagePaths(this);
		// LinkedHashMap keeps folders in the order each is first met. Paths come newest first, so
		// folders are ordered by their newest picture, and the first path in each group is its
		// newest, used as the cover.
		Map<String, ArrayList<String>> groups = new LinkedHashMap<String, ArrayList<String>>();
		for (String path : paths) {
			String parent = new File(path).getParent();
			ArrayList<String> group = groups.get(parent);
			if (group == null) {
				group = new ArrayList<String>();
				groups.put(parent, group);
			}
			group.add(path);
		}
		ArrayList<AlbumFolder> list = new ArrayList<AlbumFolder>();
		// The all-pictures row is always first; with no pictures its cover is null and its count
		// 0.
		list.add(new AlbumFolder(getString(R.string.photo_all),
				paths.isEmpty() ? null : paths.get(0), paths.size()));
		for (Map.Entry<String, ArrayList<String>> entry : groups.entrySet()) {
			// Each row carries its full directory path, e.g. /sdcard/DCIM/Camera holding three
			// pictures gives a row with count 3.
			list.add(new AlbumFolder(entry.getKey(), entry.getValue().get(0),
					entry.getValue().size()));
		}
		return list;
	}

	public void back() {
		finish();
	}
}
