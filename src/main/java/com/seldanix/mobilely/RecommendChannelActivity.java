/*
 * Edits which recommendation channels the user has selected and in what order, using two grids.
 * Both grids are filled from CategoryManager: selected categories go to the drag grid and
 * unselected ones to the other grid. Tapping an item adds it to the opposite adapter and snapshots
 * the tapped view into an ImageView. After 50 ms, a runnable receives the snapshot, its window
 * location, the item and its position. animateMove slides a view across an overlay on the window's
 * decor view for 300 ms and hands the overlay, the view and the grid to ChannelAnimationListener.
 * On back, both orders are saved, and result code 10 is set when the selected adapter reports a
 * change.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldanix.adapter.ChannelAdapter;
import com.seldanix.adapter.OtherChannelAdapter;
import com.seldanix.app.RecommendApplication;
import com.seldanix.core.CategoryManager;
import com.seldanix.fragment.RecommendFragment;
import com.seldanix.model.RecommendChannelItem;
import com.seldanix.view.RecommendDragGrid;
import com.seldanix.view.RecommendOtherGridView;

import java.util.ArrayList;

public class RecommendChannelActivity extends ChannelBaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Tag used for the Log call in onBackPressed.
	 */
	public static String logTag = "ChannelActivity";

	RecommendDragGrid userGrid;
	RecommendOtherGridView otherGrid;
	ChannelAdapter userAdapter;
	OtherChannelAdapter otherAdapter;
	/**
	 * loadChannels replaces both lists with those returned by CategoryManager, and the adapters
	 * are built on those lists.
	 */
	ArrayList otherChannels = new ArrayList(); // 其他频道
	ArrayList userChannels = new ArrayList(); // 用户频道
	/**
	 * While true, onItemClick returns at once; this class only reads it, and it is package-visible
	 * so other classes can set it.
	 */
	boolean animating = false; // 动画是否执行

	/** 
     * 将view加入动画层，并按给定坐标设置其位置
     */  
	private View addOverlayView(ViewGroup viewGroup, View view,
			int[] location) {
		// Coordinates come from getLocationInWindow; applying them as left and top margins in the
		// full-window LinearLayout overlay places the copy at that spot.
		int x = location[0];
		int y = location[1];
		viewGroup.addView(view);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mLayoutParams.leftMargin = x;
		mLayoutParams.topMargin = y;
		view.setLayoutParams(mLayoutParams);
		return view;
	}

	/** 
	 * 获取点击item的截图 
	 */  
	private ImageView createDragImage(View itemView) {
		// The old cache is destroyed first so the snapshot shows the view's current content; the
		// bitmap is made before caching is turned back off.
		itemView.destroyDrawingCache();
		itemView.setDrawingCacheEnabled(true);// 若要获取view的drawingcache ,那么该属性一定要设true

		Bitmap bitmap = Bitmap.createBitmap(itemView.getDrawingCache());
		itemView.setDrawingCacheEnabled(false);
		// 将该bitmap填充到imageview中
		ImageView mDragImageView = new ImageView(this);
		mDragImageView.setImageBitmap(bitmap);
		return mDragImageView;
	}

	/** 
	 * 获取设置的信息 
	 */  
	private void loadChannels() {
		// Both lists come from the same CategoryManager instance, obtained with the application's
		// database helper.
		userChannels=(ArrayList) CategoryManager.getInstance(RecommendApplication.getInstance().getDbHelper()).getSelectedCategories();
		otherChannels=(ArrayList) CategoryManager.getInstance(RecommendApplication.getInstance().getDbHelper()).getUnselectedCategories();
		
		userAdapter = new ChannelAdapter(this, userChannels);
		userGrid.setAdapter(userAdapter);
		otherAdapter = new OtherChannelAdapter(this, otherChannels);
		otherGrid.setAdapter(otherAdapter);
		
		// One listener serves both grids; onItemClick tells them apart by the parent's id.
		otherGrid.setOnItemClickListener(this);
		userGrid.setOnItemClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiyt_channel);
		super.initTitleView();
		this.title.setText("推荐");
		right.setVisibility(View.GONE);

		bindViews();
		loadChannels();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		RecommendChannelItem channelItem;
		if (animating)
			return;

		switch (parent.getId()) {
		case R.id.userGridView:
			// The first two items (positions 0 and 1) of the selected grid can never be moved out.
			if (position <= 1) {
				break;
			} 
			ImageView moveImageView = createDragImage(view);
			if(moveImageView == null) break;
			TextView channelTextView = (TextView) view.findViewById(R.id.text_item);
			int[] initLocation = new int[2];
			// The animation starts from the item's text view position in the window, not from the
			// whole item cell.
			channelTextView.getLocationInWindow(initLocation);
			ChannelAdapter sourceAdpt = (ChannelAdapter) parent.getAdapter();
			channelItem = sourceAdpt.getChannel(position);
			// The item is added to the destination adapter right away, while the move itself runs
			// later from a runnable posted with a 50 ms delay on a Handler created on this thread.
			otherAdapter.setEnabled(false);
			otherAdapter.addItem(channelItem);
			Handler handler = new Handler();
			Runnable moveFromUserRunnable = new MoveFromUserRunnable(this, moveImageView, initLocation, channelItem, position);
			handler.postDelayed(moveFromUserRunnable, 50);
			break;
		case R.id.otherGridView:
			ImageView moveImageView2 = createDragImage(view);
			if(moveImageView2 == null) break;
			TextView channelTextView1 = (TextView) view.findViewById(R.id.text_item);
			int[] initLocation2 = new int[2];
			channelTextView1.getLocationInWindow(initLocation2);
			OtherChannelAdapter sourceAdpt2 = (OtherChannelAdapter) parent.getAdapter();
			channelItem = sourceAdpt2.getItemAt(position);
			userAdapter.setShowAdd(false);
			userAdapter.addItem(channelItem);
			Handler handler2 = new Handler();
			Runnable moveFromOtherRunnable = new MoveFromOtherRunnable(this, moveImageView2, 
					initLocation2, channelItem, position);
			handler2.postDelayed(moveFromOtherRunnable, 50);
			break;
		default:
			break;
		}
	}

	private void bindViews() {
		userGrid =  (RecommendDragGrid) findViewById(R.id.userGridView);
		otherGrid = (RecommendOtherGridView) findViewById(R.id.otherGridView);
	}

	/** 
	 * 创建动画层 
	 */  
	private ViewGroup addOverlayLayout() {
		// The decor view is the window's root, so the overlay spans the whole window, including
		// the title area.
		ViewGroup viewGroup = (ViewGroup) this.getWindow().getDecorView();
		LinearLayout mLinearLayout = new LinearLayout(this);
		mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		viewGroup.addView(mLinearLayout);
		return mLinearLayout;
	}

	/** 
	 * 保存用户选择的栏目
	 */  
	private void saveChannels() {
		// Both orders are written before the change check, so edits are saved whether or not a
		// result is reported.
		CategoryManager.getInstance(RecommendApplication.getInstance().getDbHelper()).saveSelectedOrder(userAdapter.getItems());
		CategoryManager.getInstance(RecommendApplication.getInstance().getDbHelper()).saveUnselectedOrder(otherAdapter.getItems());
		
	}
	
	@Override
	protected void titleLeftOnClick() {
		onBackPressed();
	}

	/** 
	 * 回退键退出时，保存选择到我的栏目信息 
	 */  
	@Override
	public void onBackPressed() {
		saveChannels();
		// Result 10 with an intent naming RecommendFragment is set only when the selected adapter
		// reports a change; otherwise default back handling runs. The transition override applies
		// in both cases.
		if (userAdapter.isChanged()) {
			setResult(10, new Intent(getApplicationContext(), RecommendFragment.class));
			finish();
			Log.d(logTag, "数据发生改变");
		} else {
			super.onBackPressed();
		}
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/** 
	 * 移动动画效果 
	 */  
	final void animateMove(View moveView, int[] startLocation, int[] endLocation,
			RecommendChannelItem moveChannel, GridView clickGridView) {
		int[] initLocation = new int[2];
		// 获取要移动的view在窗口中的坐标
		moveView.getLocationInWindow(initLocation);
		// 创建动画层，并把要移动的view放到该坐标处
		ViewGroup viewGroup = addOverlayLayout();
		View  view = addOverlayView(viewGroup, moveView, initLocation);
		// The arguments are fromX, toX, fromY, toY as offsets from the view's placed position; a
		// start of (100, 200) and an end of (300, 400) move the copy from 100 right and 200 down
		// of that spot to 300 right and 400 down.
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(startLocation[0], endLocation[0], 
				startLocation[1], endLocation[1]);
		mTranslateAnimation.setDuration(300L);
		AnimationSet mAnimationSet = new AnimationSet(true);
		// Because fillAfter is false, the view is not held at the end offset once the animation
		// finishes; the listener is attached before the first animation frame runs.
		mAnimationSet.setFillAfter(false);
		mAnimationSet.addAnimation(mTranslateAnimation);
		view.startAnimation(mAnimationSet);
		mAnimationSet.setAnimationListener(new ChannelAnimationListener(this,
				viewGroup, view, clickGridView));

	}

}
