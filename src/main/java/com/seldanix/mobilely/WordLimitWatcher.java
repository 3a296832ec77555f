/*
 * Text watcher that caps the feedback input at 140 characters by restoring the last accepted text
 * whenever an edit goes over.
 */
package com.seldanix.mobilely;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * 评论字数设置（140字符）
 * 
 */
class WordLimitWatcher implements TextWatcher {

	final FeedBackActivity activity;

	WordLimitWatcher(FeedBackActivity activity) {
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		// Clears any compound drawables on each edit.
		activity.discussInput.setCompoundDrawablesWithIntrinsicBounds(null,
				null, null, null);
		if (activity.discussInput.getText().toString().length() > 140) {
			// setText calls this watcher again, and because lastText is within the limit that
			// second pass just stores it; for example, pasting up to 150 characters reverts to the
			// previous text.
			activity.discussInput.setText(activity.lastText);
			Toast.makeText(activity, activity.getResources()
					.getString(R.string.xiaoyv), Toast.LENGTH_SHORT)
					.show();
		} else {
			activity.lastText = activity.discussInput.getText().toString();
		}
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence arg0, int start, int before,
			int count) {
	}

}
