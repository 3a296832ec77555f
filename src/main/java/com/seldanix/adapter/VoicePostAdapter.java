/*
 * Renders VoicePost items as rows with a title, author, comment and view counts, up to three image
 * thumbnails, and a handling state with an icon. There are two display modes. With showDetail set,
 * the title gets a colored department prefix, the counts are hidden, and the state depends on both
 * the check and reply flags. Otherwise only the reply flag decides the state. The three state
 * drawables and the image options are built once in the constructor and reused for every row.
 */
package com.seldanix.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldanix.core.DateFormatter;
import com.seldanix.core.DefaultImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.seldanix.mobilely.R;
import com.seldanix.model.VoicePost;

import java.util.ArrayList;

public class VoicePostAdapter extends BaseAdapter {

	private String tag = "VoicePostBaseAdapter";
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private LayoutInflater inflater;
	private ArrayList items;
	private Drawable repliedDrawable;
	private Drawable replyingDrawable;
	private Drawable notRepliedDrawable;
	private DisplayImageOptions imageOptions;

	/**
	 * Defaults to false. It is read on every getView and changing it does not notify, so set it
	 * before the list draws.
	 */
	private boolean showDetail;

	public VoicePostAdapter(Context context, ArrayList items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
		repliedDrawable = context.getResources().getDrawable(
				R.drawable.voice_replyed);
		replyingDrawable = context.getResources().getDrawable(
				R.drawable.voice_replying);
		notRepliedDrawable = context.getResources().getDrawable(
				R.drawable.voice_not_replyed);
		imageOptions = DefaultImageOptions.create();
	}

	/**
	 * Appends to the current list in place without notifying; the caller must call
	 * notifyDataSetChanged for the new rows to appear.
	 */
	public void addItems(ArrayList items) {
		this.items.addAll(items);
	}

	public void setShowDetail(boolean showDetail) {
		this.showDetail = showDetail;
	}

	/**
	 * No bounds or null check, so an invalid position throws.
	 */
	public VoicePost getItemAt(int position) {
		return (VoicePost) items.get(position);
	}

	@Override
	public int getCount() {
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

		VoicePostViewHolder holder = null;
		if (convertView == null) {
			holder = new VoicePostViewHolder(this);
			convertView = inflater.inflate(
					R.layout.voice_reply_listview_item, parent, false);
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
			holder.image = (ImageView) convertView
					.findViewById(R.id.voice_reply_image);
			holder.image1 = (ImageView) convertView
					.findViewById(R.id.voice_reply_Image1);
			holder.image2 = (ImageView) convertView
					.findViewById(R.id.voice_reply_Image2);
			holder.image3 = (ImageView) convertView
					.findViewById(R.id.voice_reply_Image3);
			convertView.setTag(holder);
		} else {
			holder = (VoicePostViewHolder) convertView.getTag();
		}
		VoicePost mVoicePost = (VoicePost) items.get(position);
		String department = mVoicePost.getDepartment();
		// The plain title goes in first; detail mode below replaces it with the prefixed version.
		SpannableString ss = new SpannableString(mVoicePost.getTitle());
		holder.title.setText(ss);
		
		// 设置发帖用户名
		holder.userName.setText(mVoicePost.getUsername());
		// 设置帖子评论数
		holder.commentNum.setText(mVoicePost.getReplies());
		// 设置帖子浏览数
		holder.viewNum.setText(mVoicePost.getHits());
		
		// The number of image URLs decides how many thumbnails show. Example: 2 URLs show image1
		// and image2 and hide image3. A list of 0, or of 4 or more, hides all three.
		if (mVoicePost.getImgList().size() == 1) {
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
			imageLoader.displayImage((String) mVoicePost.getImgList().get(0),
					holder.image1, imageOptions);
		} else if (mVoicePost.getImgList().size() == 2) {
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.VISIBLE);
			holder.image3.setVisibility(View.GONE);
			imageLoader.displayImage((String) mVoicePost.getImgList().get(0),
					holder.image1, imageOptions);
			imageLoader.displayImage((String) mVoicePost.getImgList().get(1),
					holder.image2, imageOptions);
		} else if (mVoicePost.getImgList().size() == 3) {
			holder.image1.setVisibility(View.VISIBLE);
			holder.image2.setVisibility(View.VISIBLE);
			holder.image3.setVisibility(View.VISIBLE);
			imageLoader.displayImage((String) mVoicePost.getImgList().get(0),
					holder.image1, imageOptions);
			imageLoader.displayImage((String) mVoicePost.getImgList().get(1),
					holder.image2, imageOptions);
			imageLoader.displayImage((String) mVoicePost.getImgList().get(2),
					holder.image3, imageOptions);
		} else {
			holder.image1.setVisibility(View.GONE);
			holder.image2.setVisibility(View.GONE);
			holder.image3.setVisibility(View.GONE);
		}

		// detail mode: department prefix in the title and review state
		if (showDetail) {
			// Example: department ABC and title T give [ABC]T; the span runs from 0 to 3 + 2 = 5
			// and colors [ABC] including both brackets. department must be non-null here, since
			// length() is called on it.
			SpannableString sss = new SpannableString("[" + department
					+ "]" + mVoicePost.getTitle());
			sss.setSpan(
					new ForegroundColorSpan(context.getResources()
							.getColor(R.color.red_top_banner_bg)), 0,
					department.length() + 2,
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			holder.title.setText(sss);
			holder.commentNum.setVisibility(View.GONE);
			holder.viewNum.setVisibility(View.GONE);
			int isCheck = mVoicePost.getIsCheck();
			int isReply = mVoicePost.getIsReply();
			// Keeps the first 10 characters of the enter date; a shorter string throws
			// StringIndexOutOfBoundsException.
			holder.postTime.setText(mVoicePost.getEnterDate().substring(0,
					10));
			// When isCheck is 1, isReply decides: 1 gives the replied icon in red, and anything
			// else gives the in-progress icon in grey. isCheck 0 gives the not-replied icon in
			// black. Any other isCheck value leaves the state view as it was, which on a recycled
			// row is the previous post's state.
			if (isCheck == 1) {
				if (isReply == 1) {
					holder.state.setText("已办理");
					holder.state.setTextColor(context.getResources()
							.getColor(R.color.red_top_banner_bg));
					holder.state.setCompoundDrawablesWithIntrinsicBounds(repliedDrawable, null, null, null);
				} else {
					holder.state.setText("受理中");
					holder.state.setTextColor(context.getResources()
							.getColor(R.color.grey_text));
					holder.state.setCompoundDrawablesWithIntrinsicBounds(replyingDrawable, null, null, null);
				}
			} else if (isCheck == 0) {
				holder.state.setText("未审核");
				holder.state.setTextColor(context.getResources().getColor(
						R.color.black_text));
				holder.state.setCompoundDrawablesWithIntrinsicBounds(notRepliedDrawable, null, null, null);
			}
		} else {
			// Outside detail mode, the enter date goes through DateFormatter.formatRelative
			// instead of being cut.
			holder.postTime.setText(DateFormatter
					.formatRelative(mVoicePost.getEnterDate()));
			// Only isReply 0 counts as in progress, and every other value shows the replied state
			// in red; isCheck is not consulted here.
			if (mVoicePost.getIsReply() == 0) {
				holder.state.setText("受理中");
				holder.state.setTextColor(context.getResources()
						.getColor(R.color.grey_text));
				holder.state.setCompoundDrawablesWithIntrinsicBounds(replyingDrawable, null, null, null);
			} else {
				holder.state.setText("已办理");
				holder.state.setTextColor(context.getResources()
						.getColor(R.color.red_top_banner_bg));
				holder.state.setCompoundDrawablesWithIntrinsicBounds(repliedDrawable, null, null, null);
			}
		}

		holder.postTime.setText(mVoicePost.getStime());

		return convertView;
	}

}
