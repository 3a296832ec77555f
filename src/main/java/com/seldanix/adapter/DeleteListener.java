/*
 * Told the list position of the item whose delete button was tapped.
 */
package com.seldanix.adapter;

/**
 * 删除回调接口
 */
public interface DeleteListener {
	public void onCollectionItemDelete(int index);

}
