/*
 * Clears one picked image slot when its row is tapped: the tapped view is matched against the
 * activity's row layouts, and that index resets the image, hides the delete icon and progress bar,
 * and updates the photo picker's selection.
 */
package com.seldanix.mobilely;

import android.view.View;

class AccumulationClickListener implements View.OnClickListener {
    final AccumulationActivity activity;

    AccumulationClickListener(AccumulationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 找到被点击的项并清除对应图片
        for (int i = 0; i < activity.rowLayouts.length; i++) {
            // Matching is by reference, so only the exact row views stored in rowLayouts react;
            // any other view does nothing.
            if (v == activity.rowLayouts[i]) {
                activity.imageViews[i].setImageBitmap(null);
                activity.imageViews[i].destroyDrawingCache();
                activity.deleteIcons[i].setVisibility(View.GONE);
                activity.progressBars[i].setVisibility(View.GONE);
                // 在容器中移除图片
                activity.imagePaths.remove(Integer.valueOf(i));
                activity.photoPicker.setSelectedPaths(activity.imagePaths);
                break;
            }
        }
    }
}
