/*
 * One-method callback interface that receives a selected text string.
 */
package com.seldanix.view;

/**
 * 文字选中时处理的接口
 *
 */
public interface OnTextSelectedListener
{
    public void onTextSelected(String text);
}
