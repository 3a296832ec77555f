/*
 * Lists RecommendChannelItem names as channel cells. A selected position and an enabled flag blank
 * out cells rather than remove them. removeSelected deletes the item at selectedPosition and
 * clears the selection, while addItem appends and redraws. Each getView call inflates a fresh
 * cell.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldanix.mobilely.R;
import com.seldanix.model.RecommendChannelItem;

import java.util.List;

/**
 * 自定义频道adapter
 */

public class OtherChannelAdapter extends BaseAdapter {
	private TextView itemText;
	private Context context;
	public List items;
	/**
	 * When false, the last cell is drawn with empty text.
	 */
	boolean enabled = true;

	/**
	 * -1 means no selection; the cell at this position is drawn with empty text.
	 */
	public int selectedPosition = -1;

	public OtherChannelAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
	}

	public RecommendChannelItem getItemAt(int position) {
		if (null == items || items.size() == 0) {
			return null;
		}
		return (RecommendChannelItem) items.get(position);
	}

	public List getItems() {
		return items;
	}

	public void addItem(RecommendChannelItem item) {
		items.add(item);
		notifyDataSetChanged();
	}

	public void setEnabled(boolean enabled) {
		// Does not notify, so the change appears on the next redraw.
		this.enabled = enabled;
	}

	public void removeSelected() {
		// Requires a valid selectedPosition; with -1, remove throws IndexOutOfBoundsException.
		items.remove(selectedPosition);
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		selectedPosition = position;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (items == null)
			return 0;
		return items.size();

	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new cell.
		View view = LayoutInflater.from(context).inflate(
				R.layout.include_channel_item, parent, false);
		itemText = (TextView) view.findViewById(R.id.text_item);
		RecommendChannelItem item = getItemAt(position);
		itemText.setText(item.getName());

		// Example: with 5 items and the adapter disabled, position 4 shows empty text.
		if (!enabled && position == (items.size() - 1)) {
			itemText.setText("");
		}

		if (selectedPosition == position) {
			itemText.setText("");
		}

		return view;
	}
}
