/*
 * Holds the child views of one address row so getView can find them from the view tag instead of
 * looking them up again.
 */
package com.seldanix.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AddressViewHolder {

	public LinearLayout defaultLayout;// 地址条目的背景布局，默认地址与普通地址颜色不同
	public TextView nameView;// 姓名
	public TextView phoneView;// 电话
	public TextView addressView;// 地址
	public ImageView checkIcon;// 默认打钩的小图标
	public ImageView deleteIcon;// 删除按钮
}
