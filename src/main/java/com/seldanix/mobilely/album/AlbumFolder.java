package com.seldanix.mobilely.album;

/**
 * One picture folder of the album list: its path, the first picture as cover, and how many
 * pictures it holds.
 */
public class AlbumFolder {

	private String folderPath;
	private String coverPath;
	private int imageCount;

	/**
	 * In the all-pictures row, folderPath holds a display label, and coverPath is null when there
	 * are no pictures.
	 */
	public AlbumFolder(String folderPath, String coverPath, int imageCount) {
		this.folderPath = folderPath;
		this.coverPath = coverPath;
		this.imageCount = imageCount;
	}

	public String getFolderPath() {
		return folderPath;
	}

	public String getCoverPath() {
		return coverPath;
	}

	public int getImageCount() {
		return imageCount;
	}
}
