/*
 * Keeps a PhotoWallAdapter's selected-path list in step with one photo's checkbox. It tints the
 * photo while it is selected and refuses selections beyond the adapter's maxCount.
 */
package com.seldanix.mobilely.album;

import android.util.Log;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.seldanix.mobilely.R;

class PhotoCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	PhotoCheckedChangeListener(PhotoWallAdapter imageAdapter, String path,
			PhotoWallViewHolder holder) {
		adapter = imageAdapter;
		this.path = path;
		this.holder = holder;
	}

	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

		Integer position = (Integer) buttonView.getTag(R.id.tag_first);
		// The photo view is taken from the checkbox's second tag, which getView sets.
		ImageView photo = (ImageView) buttonView.getTag(R.id.tag_second);
		if (isChecked) {

			// 往集合里存储被勾选的图片
			if (!adapter.selectedPaths.contains(path)) {
				adapter.selectedPaths.add(path);
			}
			// The path is added first and the size checked afterwards. With maxCount 9, a tenth
			// check makes the size 10, shows a toast, unchecks the box and removes the path again.
			// Unchecking re-enters this listener through the else branch.
			if (adapter.selectedPaths.size() > adapter.maxCount) {
				Toast.makeText(adapter.context,
						"图片数量已经超过" + adapter.maxCount + "张", Toast.LENGTH_SHORT)
						.show();
				holder.checkBox.setChecked(false);
				adapter.selectedPaths.remove(path);
				return;
			}
			// A colour filter marks the photo as selected; the else branch clears it.
			photo.setColorFilter(adapter.context.getResources().getColor(
					R.color.image_checked_bg));
		} else {
			adapter.selectedPaths.remove(path);
			Log.d(adapter.logTag, "selectionImagePath.remove-->"
					+ adapter.selectedPaths);
			photo.setColorFilter(null);
		}

		Log.d(adapter.logTag, "selectionImagePath-->"
				+ adapter.selectedPaths);
	}

	final PhotoWallAdapter adapter;
	private final String path;
	private final PhotoWallViewHolder holder;

}
