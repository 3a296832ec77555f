/*
 * Shopping cart adapter that binds Goods entries into rows with add, reduce and delete controls,
 * each wired to a ShopCartClickListener built from this adapter, the row holder and the position.
 * A delete-mode flag switches every row between the delete button and the quantity frame. Binding
 * also lowers two adapter-wide flags, available and purchasable, whenever a bound item has no
 * remainder or a status other than "01". Only the setters can raise them again.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldanix.core.AppUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.seldanix.model.Goods;
import com.seldanix.mobilely.R;

import java.util.ArrayList;

public class ShopCartAdapter extends BaseAdapter{
	private LayoutInflater inflater;
    Context context;
    ArrayList items;
    ShopCartListener listener;
    private boolean deleteMode;
    /**
     * Both flags start true and only ever turn false in getView, so they summarise the rows bound
     * so far, not necessarily the whole list.
     */
    private boolean available=true;
    private boolean purchasable=true;
    private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
	    .showImageOnLoading(R.drawable.recommendation_default)
	    .showImageForEmptyUri(R.drawable.recommendation_default)
	    .showImageOnFail(R.drawable.recommendation_default)
	    .resetViewBeforeLoading(true)
	    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
	    .bitmapConfig(Bitmap.Config.RGB_565)
	    .considerExifParams(true)
	    .displayer(new RoundedBitmapDisplayer(300))
	    .build();
	private SparseBooleanArray checkedStates = new SparseBooleanArray();
	
	public ShopCartAdapter(Context context, ArrayList items) {
		this.context=context;
        this.items=items;
        this.inflater = LayoutInflater.from(context);
	}
	
	public void setListener(ShopCartListener listener) {
        this.listener = listener;
    }
	
	public void setAvailable(boolean available) {
        this.available = available;
    }
	
	public boolean isAvailable() {
        return available;
    }
	
	public void setPurchasable(boolean purchasable) {
        this.purchasable = purchasable;
    }
	
	public boolean isPurchasable() {
        return purchasable;
    }
	
	/**
	 * Only changes the flag; rows show the new mode the next time getView binds them.
	 */
	public void setDeleteMode(boolean mode) {
        this.deleteMode = mode;
    }
	
	@Override
	public int getCount() {
		// Unlike the activity adapter, a null list here throws, so the constructor needs a list.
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
		ShopCartHolder holder;
		// Views are found once per inflated row and kept in a ShopCartHolder tag for later binds.
		if (view == null) {
			holder = new ShopCartHolder(this);
			view = inflater.inflate(R.layout.item_mall_shopcar, parent, false);
			// The add field is bound to the view with id "add" and the reduce field to the view
			// with id "reduce".
			holder.addButton = (Button) view
					.findViewById(R.id.btn_item_mall_shopcar_add);
			holder.reduceButton = (Button) view
					.findViewById(R.id.btn_item_mall_shopcar_reduce);
			holder.priceView = (TextView) view
					.findViewById(R.id.tv_item_mall_shopcar_price);
			holder.countView = (TextView) view
					.findViewById(R.id.et_item_mall_shopcar_number);
			holder.deleteButton = (ImageButton) view
					.findViewById(R.id.ibtn_item_mall_shopcar_del);
			holder.container = (LinearLayout) view
					.findViewById(R.id.ll_item_mall_shopcar_frame);
			holder.nameView = (TextView) view
					.findViewById(R.id.tv_item_mall_shopcar_content);
			holder.pictureView = (ImageView) view
					.findViewById(R.id.iv_item_mall_shopcar_pic);
			holder.stockView=(TextView)view.findViewById(R.id.iv_item_mall_shopcar_failure);
			view.setTag(holder);
		}else {
		holder = (ShopCartHolder) view.getTag();
		}
		if (deleteMode) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.container.setVisibility(View.GONE);
			// A new listener on each bind keeps the captured position in step with the item this
			// recycled row now shows.
			holder.deleteButton.setOnClickListener(new ShopCartClickListener(
					this, holder, position));
		} else {
			holder.deleteButton.setVisibility(View.GONE);
			holder.container.setVisibility(View.VISIBLE);
		}

		// Only status "01" hides the stock notice; any other status, null included, shows it.
		if ("01".equals(((Goods) items.get(position)).getStatus())) {
			holder.stockView.setVisibility(View.GONE);
		} else {
			holder.stockView.setVisibility(View.VISIBLE);
		}
		// Double.valueOf parses the remainder text: "0" or "-2" marks the adapter unavailable,
		// while a non-numeric string throws NumberFormatException.
		if(Double.valueOf(((Goods) items.get(position)).getRemainder())<=0){
			setAvailable(false);
		}
		// This uses the same status test as the stock notice, so every row that shows the notice
		// also clears purchasable.
		if (!"01".equals(((Goods) items.get(position)).getStatus())) {
			setPurchasable(false);
			}
		holder.addButton
				.setOnClickListener(new ShopCartClickListener(this, holder,
						position));
		holder.reduceButton
				.setOnClickListener(new ShopCartClickListener(this, holder,
						position));
		holder.countView.setText(((Goods) items.get(position)).getNum());
		// The price is the moneysigns string followed by getCprice as returned.
		holder.priceView
				.setText(context.getResources().getString(R.string.moneysigns)+((Goods) items
						.get(position)).getCprice());
		holder.nameView.setText(((Goods) items.get(position)).getName());
		if (!checkedStates.get(position)) {
			checkedStates.put(position, true);
		}
		if (checkedStates.get(position)) {
			// The image URL is the stored thumb_url preference followed by the item's small
			// picture path.
			imageLoader.displayImage(
					AppUtils.getPreference(context, "thumb_url")
							+ ((Goods) items.get(position)).getSmallPic(),
							holder.pictureView, displayOptions);
			checkedStates.put(position, false);
		
		}
		return view;
	}
}
