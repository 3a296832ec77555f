/*
 * Routes title bar taps to the owning activity: the left view calls titleLeftOnClick, the right
 * view calls titleRightOnClick, and any other view is ignored.
 */
package com.seldanix.mobilely;

import android.view.View;

import com.seldanix.core.AppUtils;

/**
 * 标题栏按钮点击监听
 */
class TitleBarClickListener implements View.OnClickListener {

	final BaseTitleActivity owner;

	TitleBarClickListener(BaseTitleActivity baseTitleActivity) {
		owner = baseTitleActivity;
	}

	@Override
	public void onClick(View v) {
		// Repeated taps that ClickGuard.isRapidClick() reports are dropped.
		if (!ClickGuard.isRapidClick()) {
			if (v == owner.left) {
				owner.titleLeftOnClick();
			} else if (v == owner.right) {
				owner.titleRightOnClick();
			}
		}
	}
}
