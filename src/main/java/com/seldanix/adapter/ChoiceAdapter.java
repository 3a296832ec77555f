/*
 * Backs a single-choice list of Area rows, each showing the area name and a radio button. The
 * checked state is kept on the Area objects themselves, not in the views. setSelected moves the
 * flag from the previously selected Area to the new one and redraws. updateItems swaps in a new
 * list and forgets the old selection. getView only reads isSelected, so any flags the Area objects
 * already carry are shown as they are.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seldanix.mobilely.R;
import com.seldanix.model.Area;

import java.util.ArrayList;

/**
 * Single-choice list adapter.
 */
public class ChoiceAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList items;
	/**
	 * Index of the Area whose flag this adapter last set, or -1 for none; it is used only to clear
	 * that flag on the next setSelected.
	 */
	private int selectedIndex = -1;

	public ChoiceAdapter(Context ctx, ArrayList items) {
		this.items = items;
		this.inflater = LayoutInflater.from(ctx);
	}

	public void setSelected(int index) {
		// Only the flag set by this adapter is cleared, and with -1 there is nothing to clear.
		// Example: with 2 selected, setSelected(5) sets item 2 false and item 5 true, and the
		// index becomes 5.
		if (selectedIndex != -1) {
			((Area) items.get(selectedIndex)).setSelected(false);
		}
		((Area) items.get(index)).setSelected(true);
		selectedIndex = index;
		notifyDataSetChanged();
	}

	public void updateItems(ArrayList otherItems) {
		// The new list starts with nothing selected, so the index never points into the old list.
		selectedIndex = -1;
		setItemList(otherItems);
		notifyDataSetChanged();
	}

	/**
	 * Replaces the list without resetting selectedIndex or notifying; updateItems is the path that
	 * does both.
	 */
	public void setItemList(ArrayList items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ChoiceViewHolder holder;
		if (convertView == null) {
			holder = new ChoiceViewHolder(this);
			convertView = inflater.inflate(R.layout.item_mall_dialog, parent, false);
			holder.radioButton = (RadioButton) convertView.findViewById(R.id.rbtn_item_mall_dialog_choose);
			holder.contentText = (TextView) convertView.findViewById(R.id.tv_item_mall_dialog_content);
			holder.divider = convertView.findViewById(R.id.view_item_mall_dialog_unline);
			convertView.setTag(holder);
		} else {
			holder = (ChoiceViewHolder) convertView.getTag();
		}
		Area item = (Area) items.get(position);

		holder.contentText.setText(item.getName());
		// The button is not clickable, so taps reach the row and the checked state changes only
		// through setSelected.
		holder.radioButton.setClickable(false);
		// Both branches set the state because a recycled row may still show the previous item's
		// check.
		if (item.isSelected()) {
			holder.radioButton.setChecked(true);
		} else {
			holder.radioButton.setChecked(false);
		}
		return convertView;
	}
}
