/*
 * First-run guide that shows three full-screen layouts in a ViewPager. onCreate inflates the pages
 * into the pages list before creating GuidePagerAdapter with this activity, and the last page's
 * start image gets a StartMainClickListener.
 */
package com.seldanix.mobilely;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.seldanix.core.DeviceInfo;

import java.util.ArrayList;

/**
 * 第一次进入引导页
 */
public class LoadFirstActivity extends Activity implements View.OnTouchListener {


	DeviceInfo guideHelper;
	ArrayList pages;
	private ViewPager pager;
	private GestureDetector gestureDetector;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls have to stay
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.firstshow);
		pager = (ViewPager) findViewById(R.id.firstpager);

		pages = new ArrayList();
		guideHelper = new DeviceInfo(this);
		LayoutInflater inflate = getLayoutInflater();
		// The throwaway LinearLayout parent lets the root's layout attributes be resolved, while
		// attachToRoot false leaves the view detached so the pager can add it.
		View v1 = inflate.inflate(R.layout.lording_showfirst,
				new LinearLayout(this), false);
		View v2 = inflate.inflate(R.layout.lording_showtwo, new LinearLayout(
				this), false);
		View v3 = inflate.inflate(R.layout.lording_showthree,
				new LinearLayout(this), false);

		// Insertion order fixes page order, and the start button is looked up on v3, the last
		// page.
		pages.add(v1);
		pages.add(v2);
		pages.add(v3);

		ImageView startmain = (ImageView) v3.findViewById(R.id.firstStart_btn);
		startmain.setOnClickListener(new StartMainClickListener(
				LoadFirstActivity.this));
		pager.setAdapter(new GuidePagerAdapter(LoadFirstActivity.this));

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		view.performClick();
		return gestureDetector.onTouchEvent(event);
	}
}
