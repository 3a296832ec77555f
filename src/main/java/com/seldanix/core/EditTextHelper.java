package com.seldanix.core;

import android.content.Context;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Caps the text length of an EditText and shows a toast when it goes over.
 */
public class EditTextHelper {
	/**
	 * 限制EditText输入的内容长度
	 * 
	 * @param editText
	 * @param maxLen
	 * @param type
	 *            1 为标题，2 为内容
	 */
	public static void limitLength(Context context, EditText editText,
			int maxLen, int type) {

		// A new watcher is added on each call, so calling twice on one field gives two checks.
		TextWatcher tW = new TextLimitWatcher(type, maxLen, editText, context);
		editText.addTextChangedListener(tW);
	}
}
