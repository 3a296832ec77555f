/*
 * Handles the cancel and confirm buttons of the address choice dialog. Cancel only dismisses it.
 * Confirm writes the picked Area's name and id for the dialog's level, using the index
 * AddressItemClickListener last stored. The province and city levels also reset the lower levels
 * to the placeholder text, zero their indexes and mark data for reloading.
 */
package com.seldanix.mobilely;

import android.view.View;

import com.seldanix.model.Area;

/**
 * 二级地址选择对话框按钮点击事件
 */
class ChooseDialogClickListener implements View.OnClickListener {

	final AddNewAddressActivity activity;
	/**
	 * 1 is province, 2 city and 3 district; any other value makes confirm do nothing and leaves
	 * the dialog open.
	 */
	private int dialogType;
	
	public ChooseDialogClickListener(AddNewAddressActivity addNewAddressActivity, int type) {
		activity = addNewAddressActivity;
		dialogType = type;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dialog_choose_cancel: {
			activity.chooseDialog.dismiss();
			break;
		}
		case R.id.btn_dialog_choose_sure: {
			switch (dialogType) {
			case 1: {
				// Level 1 reads its pick through provinceIndex, matching AddressSelectHandler.
				activity.provinceText.setText(((Area) activity.provinces
						.get(activity.provinceIndex)).getName());
				activity.updateTextColor(activity.provinceText);

				activity.provinceId = Integer
						.valueOf(((Area) activity.provinces
								.get(activity.provinceIndex)).getId());
				/**=== 清空后续数据 ===*/
				activity.cityText.setText(activity.getResources().getString(
						R.string.choose));
				activity.updateTextColor(activity.cityText);

				activity.districtText.setText(activity.getResources()
						.getString(R.string.choose));
				activity.updateTextColor(activity.districtText);

				// A new province invalidates the earlier city and district picks, so their indexes
				// go back to 0.
				activity.areaIndex = 0;
				activity.cityIndex = 0;

				activity.cities.clear();

				// 是否需要重新加载数据
				activity.provinceLoaded = false;
				activity.districtLoaded = false;

				activity.chooseDialog.dismiss();
				break;
			}
			case 2: {
				// Level 2 reads its pick through cityIndex.
				activity.cityText.setText(((Area) activity.cities
						.get(activity.cityIndex)).getName());
				activity.updateTextColor(activity.cityText);

				activity.cityId = Integer.valueOf(((Area) activity.cities
						.get(activity.cityIndex)).getId());

				activity.districtText.setText(activity.getResources().getString(
						R.string.choose));
				activity.updateTextColor(activity.districtText);

				activity.areaIndex = 0;

				// 是否重新加载数据
				activity.districtLoaded = false;

				activity.areas.clear();

				activity.chooseDialog.dismiss();
				break;
			}
			case 3: {
				// The district is the lowest level, so nothing else is reset.
				activity.districtText.setText(((Area) activity.areas
						.get(activity.areaIndex)).getName());
				activity.updateTextColor(activity.districtText);

				activity.areaId = Integer.valueOf(((Area) activity.areas
						.get(activity.areaIndex)).getId());

				activity.chooseDialog.dismiss();
				break;
			}
			default: {
				break;
			}
			}
		}
		}
	}
}
