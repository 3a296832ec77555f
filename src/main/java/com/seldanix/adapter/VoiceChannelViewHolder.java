/*
 * Caches the eight views VoiceChannelAdapter finds for a row, so recycled rows skip findViewById;
 * owner refers back to the adapter.
 */
package com.seldanix.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class VoiceChannelViewHolder {

	TextView name;
	TextView introduction;
	TextView addedNum;
	TextView finishedNum;
	TextView addedStr;
	TextView finishedStr;
	ImageView icon;
	View divider;
	final VoiceChannelAdapter owner;

	VoiceChannelViewHolder(VoiceChannelAdapter adapter) {
		owner = adapter;
	}

}
