/*
 * Callback for cart rows: reports a new quantity for a position, or a delete request for a
 * position.
 */
package com.seldanix.adapter;

public interface ShopCartListener {

	public void onCountChanged(int count, int position);

	public void onItemDeleted(int position);
}
