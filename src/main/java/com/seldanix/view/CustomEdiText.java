package com.seldanix.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 带左侧图标和提示文字的输入框
 */
public class CustomEdiText extends EditText {

	public CustomEdiText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Sets the text, the icon drawn at the left and the hint shown while empty.
	 */
	public void setIconAndHint(String text, int iconRes, String hint) {
		setText(text);
		// Icon at the left only, at its own size; 0 for the other sides means no drawable there.
		setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
		setHint(hint);
	}
}
