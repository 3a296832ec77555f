/*
 * Applies the issues that EpaperBusinessFragment.onResult leaves in pendingPeriods to the
 * fragment's periods list and adapter, on the looper the handler was created on. Message 1 ends
 * the initial load and swaps the list in; message 2 ends a pull, with a toast when the reply held
 * nothing.
 */
package com.seldanix.fragment;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.seldanix.mobilely.R;

@SuppressLint("HandlerLeak")
class BusinessPeriodHandler extends Handler{
	
	final EpaperBusinessFragment fragment; 
	
	BusinessPeriodHandler(EpaperBusinessFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// 1: initial load replaces the list, 2: a refresh (page 1) replaces it once the reply brings
		// issues, the next page appends to it
		switch(msg.what){
			case 1 :
				fragment.initialLoad = false;
				fragment.periods.clear();
				fragment.periods.addAll(fragment.pendingPeriods);
				fragment.pendingPeriods.clear();
				fragment.adapter.setItems(fragment.periods);
			break;
			case 2 :
				if (fragment.pendingPeriods.size()==0){
					Toast.makeText(fragment.activity, R.string.no_update_data, Toast.LENGTH_SHORT).show();					
					fragment.gridView.onRefreshComplete();
				}else {
					// page is 1 after a pull-down and 2 or more after a pull-up, so only a
					// pull-down's reply drops the old issues.
					if (fragment.page == 1){
						fragment.periods.clear();
					}
					fragment.periods.addAll(fragment.pendingPeriods);
					fragment.pendingPeriods.clear();
					fragment.adapter.notifyDataSetChanged();
					fragment.gridView.onRefreshComplete();
				}
			break;
		}
	}
}
