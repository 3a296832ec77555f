/*
 * Tracks the pick in an address choice list: each tap unflags the previous Area, flags the tapped
 * one, stores its index in the activity field for the list type and redraws the dialog adapter.
 */
package com.seldanix.mobilely;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import com.seldanix.model.Area;

/**
 * 地址选择对话框列表点击事件
 */
class AddressItemClickListener implements AdapterView.OnItemClickListener {

	final AddNewAddressActivity activity;
	/**
	 * Row preselected when the dialog opened, or -1 for none; it is cleared only on the first tap
	 * while dialogShowing is true, after which selectedIndex holds the previous pick.
	 */
	private final int position;
	private final ArrayList items;
	private final int listType;
	
	AddressItemClickListener(AddNewAddressActivity addNewAddressActivity, int position, ArrayList items, int listType){
		activity = addNewAddressActivity;
		this.position = position;
		this.items = items;
		this.listType = listType;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		/**
		 * 选中时更新上一个选中Item和当前选中的显示状态
		 */
		if (activity.dialogShowing) { // 判断Dialog是否重新加载
			if (-1 != this.position) {
				((Area) items.get(this.position)).setSelected(false);
			}
			activity.dialogShowing = false;
		} else {
			if (-1 != activity.selectedIndex) { // 判断上一个选中Item是否存在
				((Area) items.get(activity.selectedIndex)).setSelected(false);
			}
		}

		activity.selectedIndex = position;
		((Area) items.get(activity.selectedIndex)).setSelected(true);
		// Types 1, 2 and 3 feed provinceIndex, cityIndex and areaIndex; any other type only moves
		// the highlight.
		switch (listType) {
		case 1: {
			activity.provinceIndex = activity.selectedIndex;
			break;
		}
		case 2: {
			activity.cityIndex = activity.selectedIndex;
			break;
		}
		case 3: {
			activity.areaIndex = activity.selectedIndex;
			break;
		}
		}
		activity.chooseAdapter.notifyDataSetChanged();
	}
}
