/*
 * Fills a grid with cells from two parallel arrays, a label and an image URL per position. Images
 * load asynchronously through the shared ImageLoader, with a placeholder for loading, empty and
 * failed URLs. Each cell has two alternative layouts, and getView picks one per position by
 * whether the label is present.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldanix.mobilely.R;

public class AppGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private String[] labels;
	/**
	 * Read at the same positions as labels, so it must be at least as long.
	 */
	private String[] imageUrls;
	private DisplayImageOptions imageOptions;
	private PayGridViewHolder holder;

	public AppGridAdapter(Context context, String[] labels, String[] imageUrls) {
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		this.labels = labels;
		this.imageUrls = imageUrls;

		// One placeholder drawable covers the loading, empty-URL and failure states; results are
		// cached in memory and on disk.
		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.recommendation_default)
				.showImageForEmptyUri(R.drawable.recommendation_default)
				.showImageOnFail(R.drawable.recommendation_default)
				.cacheInMemory(true).cacheOnDisc(true).build();

	}

	@Override
	public int getCount() {
		// The label array alone sets the cell count.
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself serves as both item and id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			// The holder keeps the cell's two layouts and their views; it is stored in the tag for
			// reuse.
			holder = new PayGridViewHolder(AppGridAdapter.this);
			convertView = inflater.inflate(R.layout.pays_griedview, parent,
					false);
			holder.layout1 = (LinearLayout) convertView.findViewById(R.id.Lin1);
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.Lin2);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			holder.image2 = (ImageView) convertView.findViewById(R.id.image2);

			holder.text = (TextView) convertView.findViewById(R.id.text);

			convertView.setTag(holder);
		} else {
			holder = (PayGridViewHolder) convertView.getTag();
		}

		// A null or empty label switches the cell to the image-only layout using image2; a label
		// switches a recycled cell back.
		if (labels[position] == null || "".equals(labels[position])
				|| labels[position].length() == 0) {
			holder.layout1.setVisibility(View.GONE);
			holder.layout2.setVisibility(View.VISIBLE);
			imageLoader
					.displayImage(imageUrls[position], holder.image2, imageOptions);
		} else {
			holder.layout1.setVisibility(View.VISIBLE);
			holder.layout2.setVisibility(View.GONE);
			imageLoader.displayImage(imageUrls[position], holder.image, imageOptions);
		}

		// Set even for image-only cells, where the label is null or empty.
		holder.text.setText(labels[position]);

		return convertView;
	}

}
