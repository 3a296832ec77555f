/*
 * Binds VoicePost records to rows showing a title, poster, time, reply and view counts, a
 * reply-state badge and up to three thumbnails. Row views are recycled through a
 * VoicePostViewHolder in the view tag. refresh swaps the list and redraws. setHighlightText sets a
 * search term that getView colors and underlines in each title, taking effect on the next bind.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldanix.core.DefaultImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldanix.mobilely.R;
import com.seldanix.model.VoicePost;

import java.util.ArrayList;

public class VoiceReplyAdapter extends BaseAdapter {

	private String tag="VoicePostBaseAdapter";
	private ArrayList items; // 列表数据
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Search term marked in titles; starts empty and is set through setHighlightText.
	 */
	private String highlightText;
	
	/**
	 * Both state drawables are loaded once in the constructor and shared by every row.
	 */
	private Drawable replyedDrawable;
	private Drawable replyingDrawable;
	
	

	private DisplayImageOptions imageOptions;// 图片显示时候的配置参数

	protected ImageLoader imageLoader = ImageLoader.getInstance();// 异步图片加载类

	public VoiceReplyAdapter(Context context, ArrayList items) {
		super();
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		replyedDrawable=context.getResources().getDrawable(R.drawable.voice_replyed);
		replyingDrawable=context.getResources().getDrawable(R.drawable.voice_replying);
		this.highlightText="";
	
		// Image display settings come from the shared DefaultImageOptions factory.
		imageOptions=DefaultImageOptions.create();
	}

	/**
	 * Casts the raw list element; items must hold only VoicePost objects.
	 */
	public VoicePost getVoiceItem(int positon) {
		return (VoicePost) items.get(positon);
	}

	
	/**
	 * Does not notify the list, so the new term shows only on rows bound afterwards unless the
	 * caller refreshes.
	 */
	public void setHighlightText(String highlightText) {
		this.highlightText = highlightText;
	}

	/**
	 * Replaces the list reference and notifies the view to rebuild its rows.
	 */
	public void refresh(ArrayList list) {
		this.items = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		Log.e("list.size();", "" + items.size());
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getVoiceItem(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The holder caches the row's child views in the view tag, so recycled
		// rows skip findViewById.
		VoicePostViewHolder holder = null;
		if (convertView == null) {
			holder = new VoicePostViewHolder(this);
			convertView = inflater.inflate(R.layout.voice_reply_listview_item, parent,
					false);
			holder.title = (TextView) convertView
					.findViewById(R.id.voice_reply_title);
			holder.userName = (TextView) convertView
					.findViewById(R.id.user_name);

			holder.postTime = (TextView) convertView
					.findViewById(R.id.voice_post_time);

			holder.commentNum = (TextView) convertView
					.findViewById(R.id.comment_num);

			holder.viewNum = (TextView) convertView
					.findViewById(R.id.view_num);

			holder.state = (TextView) convertView
					.findViewById(R.id.state);

			 holder.image=(ImageView)convertView.findViewById(R.id.voice_reply_image);
			 holder.image1=(ImageView)convertView.findViewById(R.id.voice_reply_Image1);
			 holder.image2=(ImageView)convertView.findViewById(R.id.voice_reply_Image2);
			 holder.image3=(ImageView)convertView.findViewById(R.id.voice_reply_Image3);
			 
			
			convertView.setTag(holder);
		} else {
			holder = (VoicePostViewHolder) convertView.getTag();
		}
		// The row's image list must be non-null, since its size is read for each branch.
		VoicePost voice = (VoicePost) items.get(position);
		// One to three images show that many thumbnail slots in order; any other count, such as 0
		// or 4, hides all three.
		if(voice.getImgList().size()==1){
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			imageLoader.displayImage((String) voice.getImgList().get(0), holder.image1,
				imageOptions);}
		else if(voice.getImgList().size()==2){
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.VISIBLE);
			holder.image3.setVisibility(View.GONE);
			imageLoader.displayImage((String) voice.getImgList().get(0), holder.image1,
					imageOptions);
			imageLoader.displayImage((String) voice.getImgList().get(1), holder.image2,
					imageOptions);
		}else if(voice.getImgList().size()==3){
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.VISIBLE);
			holder.image3.setVisibility(View.VISIBLE);
			imageLoader.displayImage((String) voice.getImgList().get(0), holder.image1,
					imageOptions);
			imageLoader.displayImage((String) voice.getImgList().get(1), holder.image2,
					imageOptions);
			imageLoader.displayImage((String) voice.getImgList().get(2), holder.image3,
					imageOptions);
		}else{
			holder.image1.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
		}
		String department=voice.getDepartment();
		// Prefixes the department in brackets, e.g. department "HR" and title "Road repair" give
		// "[HR]Road repair".
		String voiceTitle="["+department+"]"+voice.getTitle();
		SpannableString sp=new SpannableString(voiceTitle);
		
		// The span covers the brackets plus the department: length 2 + 2 = 4 colors "[HR]" in red.
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_top_banner_bg)),0 ,
				department.length()+2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		// Only the first occurrence is marked, and the search runs over the whole string including
		// the department prefix; e.g. "repair" in "[HR]Road repair" gives index 9, end 15.
		int index=voiceTitle.indexOf(highlightText);
		int end=index+highlightText.length();
		// -1 means no match, so no highlight spans are added.
		if(index!=-1){
		sp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.red_top_banner_bg)), index, end,
		Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sp.setSpan(new UnderlineSpan(), index, end,
		Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		holder.title.setText(sp);
		
		holder.userName.setText(voice.getUsername());
		
		holder.commentNum.setText(voice.getReplies());
		holder.viewNum.setText(voice.getHits());
		// Zero means still being handled, shown as black text with the replying icon; any other
		// value marks the post finished, in red with the replied icon.
		if(voice.getIsReply()==0){
			holder.state.setText(context.getString(R.string.dealing));
			holder.state.setTextColor(context.getResources().getColor(R.color.black_text));
		    holder.state.setCompoundDrawablesWithIntrinsicBounds(replyingDrawable, null, null, null);
		}else{
			holder.state.setText(context.getString(R.string.finished));
			holder.state.setTextColor(context.getResources().getColor(R.color.red_top_banner_bg));
			holder.state.setCompoundDrawablesWithIntrinsicBounds(replyedDrawable, null, null, null);
		}
		holder.postTime.setText(voice.getStime());

		return convertView;

	}

}
