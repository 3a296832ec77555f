/*
 * Adapter for a choice dialog that shows Area entries as rows of a radio button and a name. Each
 * row is inflated once and then reused through a DialogChoiceHolder kept as its tag, and every
 * bind copies the Area's name and selected flag into it.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.seldanix.model.Area;
import com.seldanix.mobilely.R;

import java.util.ArrayList;

public class DialogChoiceAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * Raw list: each element is cast to Area when its row is bound, so an element of any other
	 * type fails at that cast.
	 */
	private ArrayList items;
	
	public DialogChoiceAdapter(Context context, ArrayList items) {
		this.items=items;
		inflater=LayoutInflater.from(context);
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
	public View getView(int position, View view, ViewGroup parent) {
		DialogChoiceHolder holder;
		if(view==null){
			holder=new DialogChoiceHolder(this);
			view = inflater.inflate(R.layout.item_mall_dialog, parent, false);
			holder.choose=(RadioButton)view.findViewById(R.id.rbtn_item_mall_dialog_choose);
			holder.content=(TextView)view.findViewById(R.id.tv_item_mall_dialog_content);
			holder.divider = view.findViewById(R.id.view_item_mall_dialog_unline);
			view.setTag(holder);
		}else{
			holder=(DialogChoiceHolder)view.getTag();
		}
		holder.content.setText(((Area)items.get(position)).getName());
		holder.choose.setChecked(Boolean.valueOf(((Area)items.get(position)).isSelected()));
		// The button is not clickable, so it only mirrors the Area's selected flag and never
		// toggles itself.
		holder.choose.setClickable(false);
		
		return view;
	}
}
