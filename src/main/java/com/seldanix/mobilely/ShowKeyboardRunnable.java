/*
 * Shows or hides the soft keyboard for the voice search field, as chosen by the flag given at
 * construction.
 */
package com.seldanix.mobilely;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 显示搜索框键盘
 */
class ShowKeyboardRunnable implements Runnable {
	final VoiceSearchResultListActivity activity;
	private final boolean showKeyboard;

	ShowKeyboardRunnable(VoiceSearchResultListActivity activity, boolean showKey) {
		this.activity = activity;
		showKeyboard = showKey;
	}

	@Override
	public void run() {
		InputMethodManager inputManger = (InputMethodManager) activity.searchEdit
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (showKeyboard) { // 显示键盘
			// toggleSoftInput flips the current state, so it hides a keyboard that is already
			// shown.
			inputManger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		} else { // 隐藏键盘
			inputManger.hideSoftInputFromWindow(activity.searchEdit.getWindowToken(), 0);
		}
	}
}
