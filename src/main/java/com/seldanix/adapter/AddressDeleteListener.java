/*
 * Click handler for one address row's delete icon: it forwards the row position fixed at bind time
 * to the adapter's deleteListener.
 */
package com.seldanix.adapter;

import android.view.View;

class AddressDeleteListener implements View.OnClickListener{
	
	private final int position;

	AddressDeleteListener(AddressListAdapter adaper,int position) {
		super();
		this.adapter = adaper;
		this.position=position;
	}

	final AddressListAdapter adapter;

	@Override
	public void onClick(View v) {
		adapter.deleteListener.onAddressDelete(position);
		
	}
	
	

}
