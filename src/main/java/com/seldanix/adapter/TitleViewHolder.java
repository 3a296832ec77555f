/*
 * Keeps a title TextView together with the activity that owns it.
 */
package com.seldanix.adapter;

import android.widget.TextView;

import com.seldanix.mobilely.BaseTitleActivity;

class TitleViewHolder{
	final BaseTitleActivity owner;
	TitleViewHolder(BaseTitleActivity owner){
		this.owner=owner;
	}
	TextView titleView;		
}
