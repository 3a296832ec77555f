/*
 * Replaces the album screen's listeners with AlbumBackListener and an AlbumItemClickListener given
 * the folders list.
 */
package com.seldanix.mobilely;

import com.seldanix.mobilely.album.PhotoAlbumActivity;

/**
 * 相册列表（网页上传图片用）：选中的文件夹总是在 PhotoWallActivityForUtil 中显示
 */
public class PhotoAlbumActivityForUtil extends PhotoAlbumActivity {

	@Override
	protected void setListeners() {
		backView.setOnClickListener(new AlbumBackListener(this));
		listView.setOnItemClickListener(new AlbumItemClickListener(this, folders));
	}
}
