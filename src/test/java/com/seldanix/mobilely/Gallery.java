/*
 * Answers MediaStore image queries and scanFile calls from a static list of file paths, newest
 * first. A picture's id is its 1-based insertion count, and it is turned back into a list index by
 * subtracting from the list's size. The list is static, so it is shared across tests in the same
 * process.
 */
package com.seldanix.mobilely;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The pictures of the phone's gallery (MediaStore images), newest first. */
public class Gallery extends ContentProvider {
	/**
	 * Index 0 holds the newest path; a path added third of three gets id 3 and sits at index 0.
	 */
	static final List<String> paths = new ArrayList<>();

	static Uri add(byte[] picture) throws IOException {
		// The uptime plus the current count keeps file names distinct even when two adds fall in
		// the same millisecond.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/" + SystemClock.uptimeMillis() + "_" + paths.size() + ".png");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), picture);
		return scan(file.getPath());
	}

	static Uri scan(String path) {
		paths.add(0, path);
		return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(paths.size()));
	}

	static String path(Uri uri) {
		// With three paths, id 1 (the first added) maps to index 3 - 1 = 2, the oldest slot.
		return paths.get(paths.size() - Integer.parseInt(uri.getLastPathSegment()));
	}

	/** MediaStore.scanFile: a camera's output file gets its gallery address (apps that target API < 30). */
	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		// The method name is ignored; arg is taken as the file path to register.
		out.putParcelable(Intent.EXTRA_STREAM, scan(arg));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		String id = uri.getLastPathSegment();
		for (int i = 0; i < paths.size(); i++) {
			// A last segment that is not all digits, such as the collection URI's "media", matches
			// every row; a numeric id matches only its own row.
			if (!id.matches("\\d+") || Integer.parseInt(id) == paths.size() - i) {
				cursor.addRow(new Object[] { paths.get(i) });
			}
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/png";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
