/*
 * Hosts the evening, daily and business issue grids in a FragmentTabHost and switches between them
 * from a RadioGroup. initTabs adds one tab per entry of tabTitles, pairing each title with the
 * fragment class at the same index in tabFragments. The two arrays must therefore stay the same
 * length and order. onCheckedChanged maps each radio button id to one of those tags.
 */
package com.seldanix.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.seldanix.mobilely.R;

public class EpaperTableFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{

	private View rootView;
	
	private RadioGroup radioGroup;
	
	private FragmentTabHost tabHost;
	
	private FragmentManager fragmentManager;
	
	private Activity activity;

	/**
	 * Each title is used both as the tab tag and as its indicator text.
	 */
	String[] tabTitles = new String[]{"evening","daily","business"};
	
	Class[] tabFragments = new Class[]{EpaperEveningFragment.class,EpaperDailyFragment.class,EpaperBusinessFragment.class};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		rootView = LayoutInflater.from(activity).inflate(R.layout.fragment_epaper_table, container,false);
		initFragmentManager();
		initTabs();
		return rootView;
	}

	private void initFragmentManager() {
		this.fragmentManager = getFragmentManager();
	}
	
	private void initTabs() {
		radioGroup = (RadioGroup) rootView.findViewById(R.id.rgop_epaper_all);
		radioGroup.setOnCheckedChangeListener(this);
		tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
		// setup has to run before any addTab; tab contents go into realtabcontent, managed by the
		// manager from getFragmentManager.
		tabHost.setup(activity,fragmentManager,R.id.realtabcontent);
		for (int i=0; i<tabTitles.length; i++){
			tabHost.addTab(tabHost.newTabSpec(tabTitles[i]).setIndicator(tabTitles[i]), tabFragments[i], null);
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any id other than the three buttons leaves the current tab as it is.
		switch (checkedId){
			case R.id.rbtn_epaper_evening :
				tabHost.setCurrentTabByTag(tabTitles[0]);
				break;
			case R.id.rbtn_epaper_daily :
				tabHost.setCurrentTabByTag(tabTitles[1]);
				break;
			case R.id.rbtn_epaper_business :
				tabHost.setCurrentTabByTag(tabTitles[2]);
				break;
		}
	}
}
