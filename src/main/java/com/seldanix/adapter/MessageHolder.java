/*
 * Caches one message row's title and time views and its adapter.
 */
package com.seldanix.adapter;

import android.widget.TextView;

class MessageHolder {
	TextView titleView;// 消息的标题
	TextView timeView;// 消息上传的时间
	final MessageAdapter adapter;

	MessageHolder(MessageAdapter adapter) {
		this.adapter = adapter;
	}
}
