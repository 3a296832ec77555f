/*
 * Caches VoiceCategoryAdapter's letter header and name views for a recycled row.
 */
package com.seldanix.adapter;

import android.widget.TextView;

class VoiceCategoryViewHolder {

	TextView letterView;
	TextView nameView;
	final VoiceCategoryAdapter owner;
	VoiceCategoryViewHolder(VoiceCategoryAdapter adapter){
		owner = adapter;
	}
}
