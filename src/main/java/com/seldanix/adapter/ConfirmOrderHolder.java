/*
 * Caches one confirmation row's picture, price, name and count views, together with the adapter
 * that created it.
 */
package com.seldanix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class ConfirmOrderHolder {
	ImageView pictureView;// 商品图片
	TextView priceView;// 商品价格
	TextView nameView;// 商品名称
	TextView numberView;// 商品个数
	final ConfirmOrderAdapter adapter;

	ConfirmOrderHolder(ConfirmOrderAdapter adapter) {
		this.adapter = adapter;
	}
}
