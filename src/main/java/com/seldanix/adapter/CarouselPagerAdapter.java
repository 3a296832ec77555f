package com.seldanix.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.seldanix.view.ViewListBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * Endless carousel: page positions wrap onto the built views by modulo.
 */
public class CarouselPagerAdapter extends PagerAdapter {

	/**
	 * Built once in the constructor and never changed. With n entries it holds 2n views, and
	 * position p shows view p % 2n.
	 */
	private List pages = null;
	private ViewListBuilder carousel;


	public CarouselPagerAdapter(ArrayList list,Context context) {
		// Each entry appears twice, so 3 entries build 6 page views.
		ArrayList list2=new ArrayList<String>();
		list2.addAll(list);
		list2.addAll(list);
		
		// The context must be an Activity, or this cast throws.
		carousel=new ViewListBuilder((Activity)context, list2, false);
		pages =carousel.buildViews();
		
	}

	@Override
	public Parcelable saveState() {
		// Nothing is saved, so nothing is restored when the pager is recreated.
		return null;
	}

	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		try {
			// addView throws if the view already has a parent. Pages are never removed, so a view
			// that is still attached is simply reused. An empty list has a count of 0, so no page
			// is asked for.
			container.addView((View) pages.get(position % pages.size()), 0);
		} catch (Exception e) {
			// 页面已在容器中时忽略
		}
		
		// Returns the view itself, which is what isViewFromObject compares against.
		return pages.get(position % pages.size());
	}

	@Override
	public int getCount() {
		// Effectively unbounded paging; each position maps back through the modulo. No pages, no
		// positions.
		return pages.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * Leaving views attached is why instantiateItem tolerates re-adding them.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		// 页面循环复用，不从容器中移除
	}

}
