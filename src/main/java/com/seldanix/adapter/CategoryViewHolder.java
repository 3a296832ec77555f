/*
 * Caches the five row views VoiceCategoryListAdapter fills for each category, stored on the row's
 * tag so recycled rows skip findViewById.
 */
package com.seldanix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class CategoryViewHolder {
	TextView serialNumber;
	TextView name;
	TextView addedNum;
	TextView finishedNum;
	ImageView hotMark;
	final VoiceCategoryListAdapter owner;

	CategoryViewHolder(VoiceCategoryListAdapter adapter) {
		owner = adapter;
	}
}
