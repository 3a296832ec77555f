/*
 * Caches a ChoiceAdapter row's radio button, text and divider views on the row's tag for reuse.
 */
package com.seldanix.adapter;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

class ChoiceViewHolder {

	RadioButton radioButton;
	TextView contentText;
	View divider;
	final ChoiceAdapter owner;
	ChoiceViewHolder(ChoiceAdapter choiceAdapter){
		owner = choiceAdapter;
	}
}
