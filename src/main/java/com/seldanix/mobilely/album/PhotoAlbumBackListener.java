/*
 * Click listener that calls back() on its PhotoAlbumActivity for whichever view was clicked.
 */
package com.seldanix.mobilely.album;

import android.view.View;

class PhotoAlbumBackListener implements View.OnClickListener{
    	PhotoAlbumBackListener(PhotoAlbumActivity photoAlbumActivity)
        {
            activity = photoAlbumActivity;
        }

        public void onClick(View view)
        {
            activity.back();
        }
        final PhotoAlbumActivity activity;

}
