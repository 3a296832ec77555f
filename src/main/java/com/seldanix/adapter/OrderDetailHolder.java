/*
 * Keeps the price, quantity, name and picture views of one OrderDetailAdapter row as that row's
 * tag.
 */
package com.seldanix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class OrderDetailHolder {
	TextView price;
	TextView number;
	TextView content;
	ImageView picture;
	final OrderDetailAdapter adapter;
	
	OrderDetailHolder(OrderDetailAdapter adapter){
		this.adapter = adapter;
	}
}
