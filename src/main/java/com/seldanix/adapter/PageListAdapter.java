/*
 * Backs a list view with a list of page-name strings: the row count is the list size, each item id
 * is its position, and each row reuses or inflates item_epaper_page and sets its text to the name
 * at that position.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldanix.mobilely.R;

import java.util.ArrayList;

/**
 * Lists the page names of an e-paper issue, one text row each.
 */
public class PageListAdapter extends BaseAdapter {

	private ArrayList pageNames;
	private Context context;

	public PageListAdapter(ArrayList pageNames, Context context) {
		this.pageNames = pageNames;
		this.context = context;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so the list shows nothing instead of failing.
		return pageNames == null ? 0 : pageNames.size();
	}

	@Override
	public Object getItem(int position) {
		return pageNames.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_epaper_page, parent, false);
		}
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_item_epaper_page);
		// Each element is cast to String, so the list must hold only strings.
		nameView.setText((String) pageNames.get(position));
		return convertView;
	}
}
