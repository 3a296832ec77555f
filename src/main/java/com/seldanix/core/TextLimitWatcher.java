/*
 * Keeps an EditText at most maxLength characters, cutting off the excess and showing a toast whose
 * label depends on type (1 title, 2 content, otherwise empty).
 */
package com.seldanix.core;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

class TextLimitWatcher implements TextWatcher {
	private final int maxLength;
	private final int type;
	private final EditText editText;
	private final Context context;

	TextLimitWatcher(int type, int maxLength, EditText editText, Context context) {
		this.type = type;
		this.maxLength = maxLength;
		this.editText = editText;
		this.context = context;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

		String flag = "";
		if (type == 1) {

			flag = "标题";

		} else if (type == 2) {
			flag = "内容";
		}
		// setText fires onTextChanged again, but the text now fits, so it stops after one pass.
		// Example: with maxLength 20, a paste reaching 25 keeps the first 20 chars wherever the
		// paste went and puts the cursor at the end.
		if (s.length() > maxLength) {

			CharSequence new_s = s.subSequence(0, maxLength);
			editText.setText(new_s);
			editText.setSelection(new_s.length());
			Toast.makeText(context, flag + "不能超过" + maxLength + "个字哟!",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
