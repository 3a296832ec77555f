/*
 * Shows a message list from LabeledValue objects, with the text as the title and the label as the
 * time. Each row is reused through a MessageHolder kept in the view tag.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldanix.mobilely.R;
import com.seldanix.model.LabeledValue;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
	private ArrayList items;// 数据源
	private LayoutInflater inflater;// 用layoutinflater来实例化布局，之后给listview织入内容

	public MessageAdapter(ArrayList items, Context context) {
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// The list must not be null.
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
		MessageHolder holder = null;

		// Views are looked up only when a row is first inflated.
		if (convertView == null) {
			holder = new MessageHolder(this);
			convertView = inflater.inflate(R.layout.item_my_message, parent, false);// 加载布局文件
			holder.titleView = (TextView) convertView.findViewById(R.id.item_my_message_title);// 消息的标题
			holder.timeView = (TextView) convertView.findViewById(R.id.item_my_message_time);// 消息上传的时间
			convertView.setTag(holder);
		} else {
			holder = (MessageHolder) convertView.getTag();
		}
		// Both fields are set on every bind, so a recycled row never keeps an old message.
		holder.titleView.setText(((LabeledValue) items.get(position)).getText());
		holder.timeView.setText(((LabeledValue) items.get(position)).getLabel());
		return convertView;
	}

}
