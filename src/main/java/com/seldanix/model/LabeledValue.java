/*
 * Plain holder for three strings, label, value and text, with no logic; value can be set here but
 * not read.
 */
package com.seldanix.model;

public class LabeledValue {
	private String label;
	private String value;
	private String text;
	
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}

	public String getLabel() {
		return label;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	

}
