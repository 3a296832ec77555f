/*
 * Backs a list that shows either saved news or messages in one shared row layout, toggling between
 * its two layout groups per mode. Rows are recycled through a CollectionViewHolder in the view
 * tag. Each bind attaches a CollectionDeleteListener that forwards the row position to the
 * DeleteListener set by setListener. Mode 2 reveals the delete buttons.
 */
package com.seldanix.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldanix.mobilely.R;
import com.seldanix.model.CollectionNews;
import com.seldanix.model.MessageItem;

import java.util.ArrayList;

/**
 * Serves one of two lists: favorite news (CollectionNews) or, in messageMode, messages (MessageItem).
 * The mode chosen at construction decides which list every method reads. The scroll callbacks do
 * nothing.
 */
public class FavoriteAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	private ArrayList newsList;
	private Activity activity;
	private LayoutInflater inflater = null;
	private DisplayImageOptions imageOptions;
	protected ImageLoader imageLoader;
	/**
	 * Display mode, separate from messageMode; 2 shows delete buttons on newly inflated rows.
	 */
	private int mode;
	
	private boolean messageMode=false;
	private ArrayList messages; 
	
	/**
	 * Package-visible for CollectionDeleteListener; must be set before a delete button is tapped.
	 */
	DeleteListener listener;
	public boolean deleteEnabled=false;
	public boolean imagesEnabled=true;

	/**
	 * News-mode constructor: builds the image options used for thumbnails. The list is logged
	 * through toString, so it must be non-null.
	 */
	public FavoriteAdapter(Activity activity, ArrayList aList, int mode) {
		super();
		Log.e("newsList适配器中",aList.toString());
		this.activity = activity;
		this.newsList = aList;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(activity);

		imageOptions = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.recommendation_default)
				.showImageForEmptyUri(R.drawable.recommendation_default)
				.showImageOnFail(R.drawable.recommendation_default)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();
		this.mode=mode;
	}
	/**
	 * Message-mode constructor: leaves the news list, imageLoader and imageOptions unset; the
	 * message branch of getView never reads them.
	 */
	public FavoriteAdapter(Activity activity, ArrayList mlist, int mode,boolean messageMode) {
		super();
		this.messageMode=messageMode;
		this.activity = activity;
		this.messages = mlist;
		Log.e("messlist适配器中",messages.toString());

		inflater = LayoutInflater.from(activity);
		this.mode=mode;
	}

	public void setListener(DeleteListener listener) {
		this.listener = listener;
	}


	@Override
	public int getCount() {
		// Counts whichever list the mode selects; a null list gives 0.
		int count=0;
		if(messageMode){
			if(messages!=null){
				count=messages.size();
			}
		}
		else{
			if(newsList!=null){
				count=newsList.size();
			}
		}
		
		return count;
	}

	@Override
	public Object getItem(int position) {
		if(messageMode){
			// An empty or null list yields null here rather than an index error.
			if(messages==null||messages.size()==0){
				return null;
			}
			return messages.get(position);
		}
		else
		{
			if(newsList==null||newsList.size()==0){
				return null;
			}
			return newsList.get(position);
		}
		
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println("position==?" + position);

		CollectionViewHolder viewHolder = null;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.collection_list, parent,
					false);
			viewHolder = new CollectionViewHolder();

			viewHolder.firstLayout=(RelativeLayout)convertView.findViewById(R.id.first_layout);
			viewHolder.secondLayout=(RelativeLayout)convertView.findViewById(R.id.second_layout);
			viewHolder.subTitle=(TextView)convertView.findViewById(R.id.item_title2);
			viewHolder.content=(TextView)convertView.findViewById(R.id.item_connt);
			viewHolder.source = (TextView) convertView
					.findViewById(R.id.item_source);

			viewHolder.title = (TextView) convertView
					.findViewById(R.id.item_title);
			viewHolder.date = (TextView) convertView.findViewById(R.id.item_date);
			viewHolder.image = (ImageView) convertView
					.findViewById(R.id.left_image);
			viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.deleteimg);
			
			// Checked only at inflation; recycled rows keep their first setting, which holds
			// because mode is fixed.
			if(mode==2){
				viewHolder.deleteButton.setVisibility(View.VISIBLE);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (CollectionViewHolder) convertView.getTag();
		}

		if(messageMode){
			MessageItem msg=(MessageItem)getItem(position);
			// The message branch shows only the second layout group: body as subtitle, time as
			// content.
			viewHolder.firstLayout.setVisibility(View.GONE);
			viewHolder.secondLayout.setVisibility(View.VISIBLE);
			viewHolder.subTitle.setVisibility(View.VISIBLE);
			viewHolder.content.setVisibility(View.VISIBLE);
			Log.e("msg.getMbody()", msg.getMbody());
			Log.e("msg.getMtime()", msg.getMtime());
			viewHolder.subTitle.setText(msg.getMbody());
			viewHolder.content.setText(msg.getMtime());
			
			
		}
		else{
			CollectionNews news = (CollectionNews) getItem(position);
			viewHolder.firstLayout.setVisibility(View.VISIBLE);
			viewHolder.secondLayout.setVisibility(View.GONE);
			// An empty image URL hides the thumbnail, and getSimage must be non-null. Any other
			// value loads asynchronously and is shown.
			if(!news.getSimage().equals("")){
				imageLoader.displayImage(news.getSimage(), viewHolder.image, imageOptions);
				viewHolder.image.setVisibility(View.VISIBLE);
			}else{
				viewHolder.image.setVisibility(View.GONE);
			}
			// Removes every whitespace character, e.g. "Budget  plan\n" becomes "Budgetplan".
			viewHolder.title.setText(news.getTitle().replaceAll("\\s*",""));
			viewHolder.source.setText(news.getSource());
			viewHolder.date.setText(news.getMtime());
		}
		


		// Attached in both modes and rebuilt per bind, so the callback gets the current position.
		viewHolder.deleteButton.setOnClickListener(new CollectionDeleteListener(this, position));

		return convertView;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		

	}

}
