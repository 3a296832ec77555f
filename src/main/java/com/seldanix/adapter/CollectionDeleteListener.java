/*
 * Click handler for a favorites row's delete button: passes the position captured at bind time to
 * the adapter's DeleteListener, which must already be set.
 */
package com.seldanix.adapter;

import android.view.View;

/**
 * 删除回调的监听
 */
class CollectionDeleteListener  implements View.OnClickListener{ 
	    
	    private final int position; 

	    CollectionDeleteListener(FavoriteAdapter adapeter,int position) { 
	    	this.adapter=adapeter;
	        this.position = position; 
	    } 
	    final FavoriteAdapter adapter;

	    @Override 
	    public void onClick(View v) { 
	       adapter.listener.onCollectionItemDelete(position);
	        
	    }
	}
