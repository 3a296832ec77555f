/*
 * Base screen that can pass touches through a gesture detector built on BackSwipeListener before
 * normal dispatch. It also gives layouts a doBack handler that runs the back press.
 */
package com.seldanix.mobilely;

import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.seldanix.listener.BackSwipeListener;

public class ChannelBaseActivity extends BaseTitleActivity{
	GestureDetector gestureDetector;
	private boolean gestureEnabled = false;

	private void initGestureDetector(){
		if(gestureDetector == null){
			// The detector is created once, on the application context; later calls keep the
			// existing instance.
			gestureDetector = new GestureDetector(getApplicationContext(), new BackSwipeListener(this));
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// With gestureEnabled true, an event the detector consumes is not dispatched to the views.
		// Otherwise every event takes normal dispatch.
		return gestureEnabled ? (gestureDetector.onTouchEvent(event) || super.dispatchTouchEvent(event)) : super.dispatchTouchEvent(event);
	}

	public void doBack(View view){
		onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGestureDetector();
	}

}
