/*
 * Runs a voice search when the keyboard's search action fires. The keyboard is hidden, and if the
 * field holds text, old results are cleared, curPage returns to 1 and searchVoices runs; empty
 * text only shows a prompt.
 */
package com.seldanix.mobilely;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final VoiceSearchResultListActivity activity;
	SearchEditorActionListener(VoiceSearchResultListActivity voiceSearchResultListActivity){
		activity = voiceSearchResultListActivity;
	}
	
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			InputMethodManager inputManger = (InputMethodManager) activity.searchEdit
					.getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
			inputManger.hideSoftInputFromWindow(activity.getCurrentFocus()
					.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);

			String key = activity.searchEdit.getText().toString();
			// A field of only spaces is not empty here and is searched.
			if (key.isEmpty()) {
				Toast.makeText(activity, "请输入关键字", Toast.LENGTH_SHORT).show();
			} else {
				activity.resultList.clear();
				activity.curPage = 1;
				activity.searchVoices();
			}
			// true marks the search action as consumed; other actions return false and keep their
			// default handling.
			return true;
		}
		return false;
	}
}
