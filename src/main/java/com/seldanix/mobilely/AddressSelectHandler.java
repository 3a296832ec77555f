/*
 * Opens the address choice dialog for a freshly loaded level: msg.what gives the level (1
 * province, 2 city, 3 district), msg.obj the Area list and msg.arg1 the row to preselect. The list
 * and index are stored in the activity's fields for that level before showChooseDialog reads them;
 * other what values are ignored.
 */
package com.seldanix.mobilely;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

import com.seldanix.model.Area;

/**
 * 选择地址时对数据进行分类
 */
class AddressSelectHandler extends Handler {

	final AddNewAddressActivity activity;
	AddressSelectHandler(AddNewAddressActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: { // 省级数据
			activity.provinces = (ArrayList<Area>) msg.obj;
			// Level 1 stores its index in provinceIndex, level 2 in cityIndex;
			// ChooseDialogClickListener reads them the same way.
			activity.provinceIndex = msg.arg1;
			activity.showChooseDialog(activity.provinces, msg.what,
					activity.provinceIndex);
			break;
		}
		case 2: { // 市级数据
			activity.cities = (ArrayList<Area>) msg.obj;
			activity.cityIndex = msg.arg1;
			activity.showChooseDialog(activity.cities, msg.what,
					activity.cityIndex);
			break;
		}
		case 3: { // 区级数据
			activity.areas = (ArrayList<Area>) msg.obj;
			activity.areaIndex = msg.arg1;
			activity.showChooseDialog(activity.areas, msg.what, activity.areaIndex);
			break;
		}
		}
	}
}
