/*
 * Binds a list of AddressEntity records to rows of an address-management list, recycling row views
 * through an AddressViewHolder stored in each view's tag. A row is colored as the default address
 * when its usage is "1". Each bind gives the row a fresh AddressDeleteListener, which reports the
 * row position to the AddressDeleteCallback set through setDeleteListener. showMode 2 reveals the
 * delete icons.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldanix.model.AddressEntity;
import com.seldanix.mobilely.R;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter {

	private ArrayList addresses; 						
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Fixed at construction; 2 makes each newly inflated row show its delete icon.
	 */
	private int showMode;
	/**
	 * Package-visible so AddressDeleteListener can reach it; must be set before any delete icon is
	 * tapped, since the listener calls it directly.
	 */
	AddressDeleteCallback deleteListener;

	public AddressListAdapter(Context context, ArrayList list,int mode) {
		super();
		this.context = context;
		this.addresses = list;
		this.showMode=mode;
		inflater = LayoutInflater.from(context);
	}

	public void setDeleteListener(AddressDeleteCallback deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public int getCount() {
		System.out.println("list的长度为："+(addresses != null ?addresses.size() : 0));
		// A null list counts as empty, so the list shows no rows.
		return addresses != null ?addresses.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		AddressViewHolder addressViewHolder = null;
		if (convertView == null) {
			addressViewHolder = new AddressViewHolder();
			convertView = inflater.inflate(R.layout.item_adress_manage, parent, false);
			addressViewHolder.defaultLayout = (LinearLayout) convertView
					.findViewById(R.id.lay_default_address);
			addressViewHolder.nameView = (TextView) convertView
					.findViewById(R.id.tv_default_name);
			addressViewHolder.phoneView = (TextView) convertView
					.findViewById(R.id.tv_default_phone);
			addressViewHolder.addressView = (TextView) convertView
					.findViewById(R.id.tv_default_adress);
			addressViewHolder.checkIcon = (ImageView) convertView
					.findViewById(R.id.iv_default_address);
			addressViewHolder.deleteIcon=(ImageView)convertView.findViewById(R.id.addr_deleteimg);
			// Applied only when a row is first inflated; recycled rows keep the visibility they
			// were created with, which matches because showMode never changes.
			if(showMode==2){
				addressViewHolder.deleteIcon.setVisibility(View.VISIBLE);
			}

			convertView.setTag(addressViewHolder);
		} else {
			addressViewHolder = (AddressViewHolder) convertView.getTag();
		}
	

		// The usage string must be non-null, since equals is called on it below; "1" marks the
		// default address.
		String aUse=((AddressEntity)addresses.get(position)).getUsage();
		System.out.println("position==>"+position);
		System.out.println("aUse==>"+aUse);
		//判断是否为默认
		if(aUse.equals("1")){
			addressViewHolder.defaultLayout.setBackgroundColor(context.getResources().getColor(R.color.adress_bg));
			addressViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.white));
			addressViewHolder.phoneView.setTextColor(context.getResources().getColor(R.color.white));
			addressViewHolder.addressView.setTextColor(context.getResources().getColor(R.color.white));
			addressViewHolder.checkIcon.setVisibility(View.VISIBLE);
		}else{
			// Both branches set the background, all three text colors and the check icon, so a
			// recycled row that was the default does not keep its highlight.
			addressViewHolder.defaultLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
			addressViewHolder.nameView.setTextColor(context.getResources().getColor(R.color.black_text));
			addressViewHolder.phoneView.setTextColor(context.getResources().getColor(R.color.black_text));
			addressViewHolder.addressView.setTextColor(context.getResources().getColor(R.color.black_text));
			addressViewHolder.checkIcon.setVisibility(View.INVISIBLE);
		}
		addressViewHolder.nameView.setText((((AddressEntity) addresses.get((position)))).getPerson());
		addressViewHolder.phoneView.setText(((AddressEntity) addresses.get((position))).getPhone());
		addressViewHolder.addressView.setText(((AddressEntity) addresses.get((position)))
				.getAddr());
		
		// A new listener per bind, so a recycled row reports its current position, not the one it
		// first showed.
		addressViewHolder.deleteIcon.setOnClickListener(new AddressDeleteListener(this, position));

		return convertView;

	}

}
