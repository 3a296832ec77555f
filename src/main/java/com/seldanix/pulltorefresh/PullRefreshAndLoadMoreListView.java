package com.seldanix.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldanix.mobilely.R;

/**
 * Pull down to refresh, plus load-more: when scrolling stops on the last row the load-more
 * listener runs and a footer shows until onLoadMoreComplete().
 */
public class PullRefreshAndLoadMoreListView extends PullToRefreshListView implements OnLastItemVisibleListener {

	private OnLoadMoreListener onLoadMoreListener;

	private TextView footerText;

	public PullRefreshAndLoadMoreListView(Context context) {
		super(context);
		initFooter(context);
	}

	public PullRefreshAndLoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFooter(context);
	}

	private void initFooter(Context context) {
		// The text sits in a frame so that hiding it leaves a footer row of no height.
		FrameLayout footer = new FrameLayout(context);
		footerText = new TextView(context);
		footerText.setText(R.string.pull_to_refresh_refreshing_label);
		footerText.setGravity(Gravity.CENTER);
		// 10 dp in whole pixels: a density of 1.5 gives 15 px of padding on each side.
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
		footerText.setPadding(padding, padding, padding, padding);
		footerText.setVisibility(View.GONE);
		footer.addView(footerText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		// Not selectable (false), so a tap on the footer row never reaches the list's item click
		// listener.
		getRefreshableView().addFooterView(footer, null, false);
		// The library calls onLastItemVisible() when scrolling stops on the last row.
		setOnLastItemVisibleListener(this);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		this.onLoadMoreListener = listener;
	}

	/**
	 * Only hides the footer; the load-more listener stays set for the next time.
	 */
	public void onLoadMoreComplete() {
		footerText.setVisibility(View.GONE);
	}

	@Override
	public void onLastItemVisible() {
		// No load-more while a pull refresh is running, and none before a listener is set.
		if (onLoadMoreListener != null && !isRefreshing()) {
			footerText.setVisibility(View.VISIBLE);
			onLoadMoreListener.onLoadMore();
		}
	}
}
