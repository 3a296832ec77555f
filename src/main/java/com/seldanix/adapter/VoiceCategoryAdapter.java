/*
 * Shows VoicePublicCategory names grouped by the first letter AppUtils derives from each name,
 * with a letter header on the first row of each run. A run is a stretch of adjacent items with
 * equal letters, so a letter that reappears later starts a new run. The constructor precomputes
 * sections and positions once. getView repeats the same previous-versus-current comparison for
 * each row to show or hide the header.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldanix.core.AppUtils;
import com.seldanix.mobilely.R;
import com.seldanix.model.VoicePublicCategory;

import java.util.HashMap;
import java.util.List;

public class VoiceCategoryAdapter extends BaseAdapter {

	private List categories;
	private LayoutInflater inflater;
	private String tag = "VoiceCategoryBaseAdapter";
	
	// section letter at the first position of each group, and its position
	public String[] sections;  
	/**
	 * Maps each letter to the index where a run of it starts; a letter found in two separate runs
	 * keeps the later index.
	 */
	public HashMap positions;  

	public VoiceCategoryAdapter(Context context, List objects) {
		categories = objects;
		inflater = LayoutInflater.from(context);
		// Same length as the list, and entries that do not start a run stay null. Example: letters
		// A, A, B give sections [A, null, B] and positions {A=0, B=2}.
		sections = new String[objects.size()];
		positions = new HashMap();
		for (int i = 0; i < objects.size(); i++) {
			String currentStr = AppUtils.getFirstLetter(((VoicePublicCategory) objects.get(i)).getName());
			// Position 0 is compared with a single space, so it starts a section unless its letter
			// is itself a space.
			String previousStr = (i - 1) >= 0 ? AppUtils.getFirstLetter(((VoicePublicCategory) objects.get(i - 1)).getName()) : " ";
			if (!previousStr.equals(currentStr)) {
				String name = AppUtils.getFirstLetter(((VoicePublicCategory) objects.get(i)).getName());
				sections[i] = name;
				positions.put(name, i);
			}
		}
	}

	@Override
	public int getCount() {
		return categories.size();
	}

	@Override
	public Object getItem(int position) {
		return categories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VoiceCategoryViewHolder holder = null;
		if (convertView == null) {
			holder = new VoiceCategoryViewHolder(this);
			convertView = inflater.inflate(R.layout.submit_voice_category_listview_item, parent, false);
			holder.letterView = (TextView) convertView.findViewById(R.id.alpha);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(holder);
		} else {
			holder = (VoiceCategoryViewHolder) convertView.getTag();
		}

		VoicePublicCategory category = (VoicePublicCategory) categories.get(position);
		holder.nameView.setText(category.getName());
		String str = AppUtils.getFirstLetter(((VoicePublicCategory) categories.get(position)).getName());
		String previousStr = (position - 1) >= 0 ? AppUtils.getFirstLetter(((VoicePublicCategory) categories.get(position - 1)).getName()) : " ";
		// This is the same test the constructor uses, so headers appear exactly at the indexes
		// recorded in sections. The else branch hides the header on recycled rows.
		if (!previousStr.equals(str)) {
			holder.letterView.setVisibility(View.VISIBLE);
			holder.letterView.setText(str);
		} else {
			holder.letterView.setVisibility(View.GONE);
		}
		return convertView;
	}

}
