/*
 * Switches the mall screen's content area among four child fragments from a tab RadioGroup, and
 * checks the matching button in a second RadioGroup as an underline. Each showTab call builds a
 * new fragment and replaces whatever is in fl_mall_show with it. The fourth tab needs a login:
 * with network it checks the login and either shows MyActivityFragment or opens LoginModeActivity;
 * without network it moves the check back to the last tab shown. selectedTab is static, so that
 * index is shared by all instances and outlives any one of them.
 */
package com.seldanix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.seldanix.core.AppUtils;
import com.seldanix.core.LoginChecker;
import com.seldanix.mobilely.LoginModeActivity;
import com.seldanix.mobilely.R;

public class MallFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{
	
	private View contentView;

	private NewestActivityFragment newestFragment;

	private HotestActivityFragment hotestFragment;

	private StartingActivityFragment startingFragment;

	private MyActivityFragment endingFragment;

	private RadioGroup tabGroup;

	private RadioGroup indicatorGroup;
	
	/**
	 * Child index into tabGroup of the last tab shown, counting from 0; the TAB_ constants count
	 * from 1, so selectedTab 3 goes with TAB_ENDING.
	 */
	private static int selectedTab = 0;

	private final int TAB_NEWEST = 1;

	private final int TAB_HOTEST = 2;

	private final int TAB_STARTING = 3;

	private final int TAB_ENDING = 4;

	private int currentTab = 0;

	private Activity activity;
	
	private FragmentManager fragmentManager;

	private FragmentTransaction fragmentTransaction;

	private Intent loginIntent;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = this.getActivity();
		contentView = LayoutInflater.from(activity).inflate(R.layout.fragment_mall, container,false);
		AppUtils.savePreference(activity,"PersonInfo", "order", "flase");
		initViews();
		initFragmentManager();
		// showTab uses fragmentManager, so initFragmentManager must run before it.
		showTab(TAB_NEWEST);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Fetches the manager again once the activity exists; showTab reads this field on every
		// call.
		initFragmentManager();
	}
	
	private void initFragmentManager() {
		this.fragmentManager = getFragmentManager();
	}

	private void initViews() {
		tabGroup = (RadioGroup) contentView.findViewById(R.id.rgop_mall_show);
		indicatorGroup = (RadioGroup) contentView.findViewById(R.id.rgop_mall_unline);
		tabGroup.setOnCheckedChangeListener(this);
	}

	private void showTab(int tabIndex) {
		// Any value outside the four TAB_ constants changes nothing.
		switch (tabIndex) {
		case TAB_NEWEST:
			newestFragment = new NewestActivityFragment();
			fragmentTransaction = this.fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fl_mall_show, newestFragment, "newest").commit();
			break;
		case TAB_HOTEST:
			hotestFragment = new HotestActivityFragment();
			fragmentTransaction = this.fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fl_mall_show, hotestFragment, "hotest").commit();
			break;
		case TAB_STARTING:
			startingFragment = new StartingActivityFragment();
			fragmentTransaction = this.fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fl_mall_show, startingFragment, "starting").commit();
			break;
		case TAB_ENDING:
			endingFragment = new MyActivityFragment();
			fragmentTransaction = this.fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.fl_mall_show, endingFragment,"").commit();
			break;
		}
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Back from the login screen, the fourth tab is still checked. If IsLogin now reads "true"
		// that tab is shown; otherwise the check returns to selectedTab, which fires
		// onCheckedChanged for that tab.
		if (tabGroup.getCheckedRadioButtonId()==R.id.rbtn_activity_ending && AppUtils.isNetworkAvailable(activity)){
			 if ("true".equals(AppUtils.getPreference(activity,"IsLogin"))){
         		indicatorGroup.check(R.id.rbtn_activity_unline_ending);
         		showTab(TAB_ENDING);
         	 }else {
         		 tabGroup.check(tabGroup.getChildAt(selectedTab).getId());
         	 }
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// checkedId is -1 when a group's check is cleared, so negative ids are ignored.
		if (checkedId >= 0){
			RadioButton checked = (RadioButton) group.findViewById(checkedId);
			// Events from any group other than tabGroup stop here.
			if (!group.equals(tabGroup)){return;}				
			if (checked.isChecked()){
				switch (checkedId) {
					case R.id.rbtn_mall_home:
						indicatorGroup.check(R.id.rbtn_mall_unline_home);
						selectedTab = 0;
						showTab(TAB_NEWEST);
						break;
					case R.id.rbtn_mall_order:
						indicatorGroup.check(R.id.rbtn_mall_unline_order);
						selectedTab = 1;
						showTab(TAB_HOTEST);
						break;
					case R.id.rbtn_activity_starting:
						indicatorGroup.check(R.id.rbtn_activity_unline_starting);
						selectedTab = 2;
						showTab(TAB_STARTING);
						break;
					case R.id.rbtn_activity_ending:
						if (AppUtils.isNetworkAvailable(activity)){
							// The IsLogin preference read next decides between showing the tab and
							// opening the login screen; selectedTab changes only when the tab is
							// shown.
							new LoginChecker(activity).checkLogin();
							 if ("true".equals(AppUtils.getPreference(activity,"IsLogin"))){
			               		indicatorGroup.check(R.id.rbtn_activity_unline_ending);
			               		selectedTab = 3;
			               		showTab(TAB_ENDING);
			               	 }else {
			               		loginIntent = new Intent(activity,LoginModeActivity.class);
			               		startActivity(loginIntent);
			               	 }
						}else {
							// Offline, the check goes back to the last tab shown, which calls this
							// method again for that tab and builds a new fragment for it.
							tabGroup.check(tabGroup.getChildAt(selectedTab).getId());
						}
						break;
				}
			}
		}
	}
}
