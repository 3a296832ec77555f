/*
 * Keeps the title, user, time, comment and view counts, state and four image views of one voice
 * post row so they can be set without looking them up again, plus the adapter that built it.
 */
package com.seldanix.adapter;

import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * View cache for a voice post row (voice_reply_listview_item).
 */
public final class VoicePostViewHolder {
	public TextView title;
	public TextView userName;
	public TextView postTime;
	public TextView commentNum;
	public TextView viewNum;
	public TextView state;
	public ImageView image;
	public ImageView image1;
	public ImageView image2;
	public ImageView image3;
	final BaseAdapter adapter;

	public VoicePostViewHolder(BaseAdapter adapter) {
		this.adapter = adapter;
	}
}
