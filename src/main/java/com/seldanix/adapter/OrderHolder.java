/*
 * Caches the views of one order row; OrderAdapter fills them when a row is inflated.
 */
package com.seldanix.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 
 * 订单列表项的视图
 *
 */
public class OrderHolder {
	ImageView pictureView,clockIcon;
	TextView priceView,contentView,stateView,endTimeView,endPromptView,dateView,payButton;
	LinearLayout timeLayout;
}
