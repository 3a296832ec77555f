/*
 * Receives the list position of an address row whose delete icon was tapped.
 */
package com.seldanix.adapter;

public interface AddressDeleteCallback {
	public void onAddressDelete(int id);
}
