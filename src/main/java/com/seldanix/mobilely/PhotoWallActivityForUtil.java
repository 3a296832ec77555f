package com.seldanix.mobilely;

import android.os.Bundle;

import com.seldanix.core.AppUtils;
import com.seldanix.mobilely.album.PhotoWallActivity;

/**
 * 照片墙（网页上传图片用）：所选图片回传给 selectType 指定的页面
 */
public class PhotoWallActivityForUtil extends PhotoWallActivity {

	/**
	 * "scanResult" or "breakResult", saved as pref "selectType" by the screen that asked for
	 * pictures.
	 */
	String selectType;

	public PhotoWallActivityForUtil() {
		// Set in the constructor, so back() opens the ForUtil album list.
		albumClass = PhotoAlbumActivityForUtil.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		selectType = AppUtils.getPreference(this, "selectType");
	}

	@Override
	protected void setListeners() {
		// super.setListeners is not called; both title buttons get only the ForUtil listeners.
		backView.setOnClickListener(new PhotoWallBackListener(this));
		doneView.setOnClickListener(new SelectDoneListener(this));
	}
}
