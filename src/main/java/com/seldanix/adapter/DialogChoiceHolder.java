/*
 * Holds the name, radio button and divider views of one DialogChoiceAdapter row, stored as that
 * row's tag.
 */
package com.seldanix.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

class DialogChoiceHolder {
	TextView content;
	RadioButton choose;
	View divider;
	final DialogChoiceAdapter adapter;

	DialogChoiceHolder(DialogChoiceAdapter adapter) {
		this.adapter = adapter;
	}
}
