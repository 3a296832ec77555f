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

	public void onItemClick(AdapterView adapterview, View view, int i, long l) {
		if (!activity.messageMode && activity.editMode != 2
				&& !ClickGuard.isRapidClick()) {
			if (!((CollectionNews) activity.favorites.get(i - 1)).getNsurl().equals("")) {
				int j;
				Intent intent;
				j = Integer.parseInt(((CollectionNews) activity.favorites.get(i - 1)).getNsid()
						.toString().trim());
				ConsultRecord consultrecord = new ConsultRecord();
				consultrecord.setHitNum(Integer.valueOf(j));
				consultrecord.setTitle(((CollectionNews) activity.favorites.get(i - 1)).getTitle());
				consultrecord.setDate(((CollectionNews) activity.favorites.get(i - 1)).getSource());
				consultrecord.setDepartment(((CollectionNews) activity.favorites.get(i - 1))
						.getSimage());
				consultrecord.setTimestamp(Long
						.valueOf(((CollectionNews) activity.favorites.get(i - 1)).getStime()));
				intent = new Intent(activity, NewsDetailsActivity.class);
				intent.putExtra("mycolletion", true);
				intent.putExtra("fid", ((CollectionNews) activity.favorites.get(i - 1)).getFid());
				intent.putExtra("source", ((CollectionNews) activity.favorites.get(i - 1)).getSource());
				intent.putExtra("nsurl", ((CollectionNews) activity.favorites.get(i - 1)).getNsurl());
				intent.putExtra("stitle", ((CollectionNews) activity.favorites.get(i - 1)).getTitle());
				intent.putExtra("simage", ((CollectionNews) activity.favorites.get(i - 1)).getSimage());
				intent.putExtra("nsid", ((CollectionNews) activity.favorites.get(i - 1)).getNsid());
				intent.putExtra("ftype", ((CollectionNews) activity.favorites.get(i - 1)).getFtype());
				CollectionActivity.loadMode = 3;
				activity.pageNo = 1;
				activity.startActivity(intent);
			}
		}
	}
}
