/*
 * Opens NewsDetailsActivity for a tapped favorite, but only outside message mode, when editMode is
 * not 2, when the click is not rapid and when the item's nsurl is non-empty. The item's fields are
 * copied into a ConsultRecord and into intent extras, and the activity's load mode and page are
 * reset before launching.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.seldanix.model.CollectionNews;
import com.seldanix.model.ConsultRecord;

class CollectionItemClickListener implements AdapterView.OnItemClickListener {
	final CollectionActivity activity;

	CollectionItemClickListener(CollectionActivity collectionActivity) {
		activity = collectionActivity;
	}

	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (!activity.messageMode && activity.editMode != 2
				&& !ClickGuard.isRapidClick()) {
			// The list position is shifted by one, so position 1 reads favorites index 0.
			if (!((CollectionNews) activity.favorites.get(position - 1)).getNsurl().equals("")) {
				int newsId;
				Intent intent;
				// nsid is trimmed and parsed as an int; a non-numeric value throws
				// NumberFormatException here.
				newsId = Integer.parseInt(((CollectionNews) activity.favorites.get(position - 1)).getNsid()
						.toString().trim());
				ConsultRecord record = new ConsultRecord();
				record.setHitNum(Integer.valueOf(newsId));
				record.setTitle(((CollectionNews) activity.favorites.get(position - 1)).getTitle());
				record.setDate(((CollectionNews) activity.favorites.get(position - 1)).getSource());
				record.setDepartment(((CollectionNews) activity.favorites.get(position - 1))
						.getSimage());
				// stime must parse as a long, or Long.valueOf throws.
				record.setTimestamp(Long
						.valueOf(((CollectionNews) activity.favorites.get(position - 1)).getStime()));
				intent = new Intent(activity, NewsDetailsActivity.class);
				// The detail screen receives the favorite's identifiers and display fields under
				// these keys.
				intent.putExtra("mycolletion", true);
				intent.putExtra("fid", ((CollectionNews) activity.favorites.get(position - 1)).getFid());
				intent.putExtra("source", ((CollectionNews) activity.favorites.get(position - 1)).getSource());
				intent.putExtra("nsurl", ((CollectionNews) activity.favorites.get(position - 1)).getNsurl());
				intent.putExtra("stitle", ((CollectionNews) activity.favorites.get(position - 1)).getTitle());
				intent.putExtra("simage", ((CollectionNews) activity.favorites.get(position - 1)).getSimage());
				intent.putExtra("nsid", ((CollectionNews) activity.favorites.get(position - 1)).getNsid());
				intent.putExtra("ftype", ((CollectionNews) activity.favorites.get(position - 1)).getFtype());
				// These are the same loadMode and pageNo values CollectionRefreshListener sets for
				// a pull-down refresh.
				CollectionActivity.loadMode = 3;
				activity.pageNo = 1;
				activity.startActivity(intent);
			}
		}
	}
}
