/*
 * Feeds a ViewPager from a replaceable list of fragments. setFragments removes the current
 * fragments from the FragmentManager, stores the new list and notifies. Because getItemPosition
 * returns POSITION_NONE, the pager drops every page on that notification and asks getItem again,
 * so the new list is shown.
 */
package com.seldanix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;

public class FragmentListPagerAdapter extends android.support.v4.app.FragmentPagerAdapter{

	private FragmentManager fragmentManager;
    private ArrayList fragments;
	
	public FragmentListPagerAdapter(FragmentManager fm,ArrayList fragmentList) {
		super(fm);
		this.fragmentManager = fm;
		// On the first call the field is still null, so nothing is removed.
		this.setFragments(fragmentList);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes notifyDataSetChanged rebuild all pages instead of
		// keeping the old ones.
		return POSITION_NONE;
	}

	@Override
	public Fragment getItem(int position) {
		return (Fragment) fragments.get(position);
	}

	 @Override
     public Object instantiateItem(ViewGroup container, int position) {
         return super.instantiateItem(container, position);
     }
	
	public void setFragments(ArrayList fragments) {
        if (this.fragments != null){
            // drop the old fragments from the manager before replacing the list
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for(Iterator it = this.fragments.iterator(); it.hasNext();) {
                Fragment fragment = (Fragment) it.next ();
                ft.remove(fragment);
            }
            ft.commit();
            // Runs the removal now rather than later, so it is finished before the pager
            // instantiates the new fragments.
            fragmentManager.executePendingTransactions();
        }
        this.fragments = fragments;
        this.notifyDataSetChanged();
    }
	
	@Override
	public int getCount() {
		 return fragments.size();
	}
	
}
