/*
 * Backs a grid of channels stored as RecommendChannelItem objects in a shared, mutable list.
 * moveItem, addItem and removeSelected edit that list in place, set a changed flag and refresh the
 * grid. getView then draws each channel title, blanking the cell just moved to, the selected cell
 * and, when adding is off, the last cell. Positions 0 and 1 are drawn disabled unless a later rule
 * re-enables them. isChanged tells the caller whether any edit happened.
 */
package com.seldanix.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldanix.mobilely.R;
import com.seldanix.model.RecommendChannelItem;

import java.util.List;

public class ChannelAdapter extends BaseAdapter {
	
	// 是否可以编辑
	private boolean editable = false; 
	// 是否刚移动过数据项
	private boolean moved = false;
	private boolean changed = false; // 直接那个频道里面的数据是否经过移动或者添加或者移除操作
	// 移动到的位置
	private int movedPosition;
	// 是否有添加频道
	boolean showAdd = true;
	// 频道数据
	public List items;
	//被选中位置(点击了那个gridview里面的item需要点亮)
	public int selectedPosition = -1;
	private Activity activity;
	private LayoutInflater inflater = null;
	
	public ChannelAdapter(Context context, List items) {
		// The context must be an Activity; any other Context fails this cast.
		activity = (Activity) context;
		this.items = items;
		inflater = LayoutInflater.from(activity);
	}
	public RecommendChannelItem getChannel(int position){
		// Returns null for a null or empty list; any other position is passed straight to
		// List.get.
		return items == null || items.size() == 0 ? null : (RecommendChannelItem)items.get(position);
	}
	
	public List getItems() {
		return items;
	}
	
	/**
	 * Inserts the item at its target before removing the original, so the removal index depends on
	 * direction. Example with [A,B,C,D]: moveItem(0,2) adds A at index 3 to give [A,B,C,A,D], then
	 * removes index 0 to give [B,C,A,D]. moveItem(3,1) adds D at index 1 to give [A,D,B,C,D], then
	 * removes index 4 to give [A,D,B,C].
	 */
	public void moveItem(int from, int to){
		movedPosition = to;
		RecommendChannelItem channel = getChannel(from);
		if(from < to){
			items.add(to + 1, channel);
			items.remove(from);
		}else{
			items.add(to, channel);
			items.remove(from + 1);
		}
		// moved tells the next getView to blank the cell at movedPosition once. changed stays set,
		// since nothing in this class clears it.
		moved = true;
		changed = true;
		this.notifyDataSetChanged();
	}
    public void addItem(RecommendChannelItem item){
        items.add(item);
        changed = true;
        this.notifyDataSetChanged();
    }
	public void setShowAdd(boolean show) {
		this.showAdd = show;
	}
	/**
	 * A position must be selected first, because selectedPosition goes to List.remove(int) as is;
	 * afterwards it resets to -1.
	 */
	public void removeSelected() {
		items.remove(selectedPosition);
		selectedPosition = -1;
		changed = true;
		this.notifyDataSetChanged();
	}
	
	public void setSelectedPosition(int position){
		selectedPosition = position;
		this.notifyDataSetChanged();
	}
	/**
	 * Does not refresh the grid; the new value only takes effect on the next getView.
	 */
	public void setEditable(boolean editable){
		this.editable = editable;
	}

	public boolean isChanged() {
		return changed;
	}
	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}
	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		// A fresh row view is inflated on every call, so state set on one cell never carries over
		// to another.
		View view = inflater.inflate(R.layout.include_channel_item, parent,false);
		ChannelHolder holder = new ChannelHolder();
		holder.titleView = (TextView) view.findViewById(R.id.text_item);
		RecommendChannelItem item = getChannel(position);
		holder.titleView.setText(item.getName());
		if(position <= 1){
			holder.titleView.setEnabled(false);
		}
        // Clearing moved here means only the first draw of the moved-to cell after a move is
        // blanked, and only while not editable.
        if(moved && (position == movedPosition) && !editable){
            holder.titleView.setText("");
            holder.titleView.setSelected(true);
            holder.titleView.setEnabled(true);
            moved = false;
        }
        // With adding turned off, the last cell is drawn blank, selected and enabled.
        if(!showAdd && position == items.size()-1){
            holder.titleView.setText("");
            holder.titleView.setSelected(true);
            holder.titleView.setEnabled(true);
        }
        if (selectedPosition == position) {
        	holder.titleView.setText("");
        }
		return view;
	}
}
