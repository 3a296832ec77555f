/*
 * Finds the three search-bar TextViews by id and wires them to one shared listener, which routes
 * each tap by comparing the clicked view with the three it was given. The three entry points
 * differ in where the views are looked up, the Activity or a given View, and in which listener
 * class they use. The flag variant can leave the left or right view without a listener.
 */
package com.seldanix.core;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.seldanix.mobilely.R;

/**
 * 搜索栏绑定工具类，将搜索栏的按钮组件绑定到统一的点击处理逻辑上。
 */
public class SearchBarBinder {

	/**
	 * 绑定 Activity 中的搜索栏，左、中、右三个按钮全部设置监听器。
	 *
	 * XML要求：R.id.search_bar_left / R.id.search_bar_right / R.id.search_bar_tv
	 *
	 * @param activity 包含搜索栏的 Activity
	 */
	public static void bindSearchBar(Activity activity) {
		TextView tvLeft = (TextView) activity.findViewById(R.id.search_bar_left);
		TextView tvRight = (TextView) activity.findViewById(R.id.search_bar_right);
		TextView tvCenter = (TextView) activity.findViewById(R.id.search_bar_tv);
		// One listener serves all three views and tells them apart by reference, so it must
		// receive the same objects that are registered; a missing id gives null and a
		// NullPointerException here.
		SearchBarClickListener listener = new SearchBarClickListener(activity, tvLeft, tvCenter, tvRight);
		tvLeft.setOnClickListener(listener);
		tvCenter.setOnClickListener(listener);
		tvRight.setOnClickListener(listener);
	}

	/**
	 * 在子视图中查找搜索栏组件并绑定监听器。
	 *
	 * @param activity 调用 startActivity 的 Activity
	 * @param view    包含搜索栏的子视图
	 */
	public static void bindSearchBarInView(Activity activity, View view) {
		TextView tvLeft = (TextView) view.findViewById(R.id.search_bar_left);
		TextView tvRight = (TextView) view.findViewById(R.id.search_bar_right);
		TextView tvCenter = (TextView) view.findViewById(R.id.search_bar_tv);
		// The views come from the given View, but the Activity is still passed because the
		// listener starts screens and reads preferences through it.
		SearchBarViewClickListener listener = new SearchBarViewClickListener(activity, tvLeft, tvCenter, tvRight);
		tvLeft.setOnClickListener(listener);
		tvCenter.setOnClickListener(listener);
		tvRight.setOnClickListener(listener);
	}

	/**
	 * 带条件地绑定搜索栏按钮，左右按钮按标志决定是否绑定。
	 *
	 * @param activity           包含搜索栏的 Activity
	 * @param enableLeft  true 则绑定左侧按钮
	 * @param enableRight true 则绑定右侧按钮
	 */
	public static void bindSearchBarWithFlags(Activity activity, boolean enableLeft, boolean enableRight) {
		TextView tvLeft = (TextView) activity.findViewById(R.id.search_bar_left);
		TextView tvRight = (TextView) activity.findViewById(R.id.search_bar_right);
		TextView tvCenter = (TextView) activity.findViewById(R.id.search_bar_tv);
		SearchBarOptionalClickListener listener = new SearchBarOptionalClickListener(activity, tvLeft, tvCenter, tvRight);
		// A view whose flag is false is not touched, so it keeps any listener it already had.
		if (enableLeft) tvLeft.setOnClickListener(listener);
		if (enableRight) tvRight.setOnClickListener(listener);
		tvCenter.setOnClickListener(listener); // 中间按钮始终绑定
	}
}
