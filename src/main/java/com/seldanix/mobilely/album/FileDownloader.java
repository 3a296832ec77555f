/*
 * Copies bytes from a source to a file in 8 KB chunks. A source containing "://" is opened as a
 * URL stream and anything else as a local path. Missing parent folders of dest are created first.
 */
package com.seldanix.mobilely.album;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Copies a picture (a local path or a URL) to a file, before it is uploaded.
 */
public final class FileDownloader {

	private FileDownloader() {
	}

	public static boolean download(String url, File dest) {
		InputStream in = null;
		OutputStream out = null;
		try {
			if (url.contains("://")) {
				in = new URL(url).openStream();
			} else {
				in = new FileInputStream(url);
			}
			File parent = dest.getParentFile();
			if (parent != null && !parent.exists()) {
				parent.mkdirs();
			}
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
