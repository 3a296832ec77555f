package com.seldanix.mobilely;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * 带标题栏的Activity基类: 布局中需包含 include_title (title_left, title_content, title_right)
 */
public class BaseTitleActivity extends FragmentActivity {

	protected TextView title;
	protected TextView left;
	protected TextView right;

	/**
	 * Binds the title bar of the current content view; its left and right clicks go to
	 * titleLeftOnClick() and titleRightOnClick().
	 */
	protected void initTitleView() {
		// Call after setContentView. The layout needs title_left and title_right, or setting the
		// listeners below throws.
		title = (TextView) findViewById(R.id.title_content);
		left = (TextView) findViewById(R.id.title_left);
		right = (TextView) findViewById(R.id.title_right);
		TitleBarClickListener listener = new TitleBarClickListener(this);
		left.setOnClickListener(listener);
		right.setOnClickListener(listener);
	}

	/**
	 * 标题栏左按钮, subclasses decide what it does (back, scan...)
	 */
	protected void titleLeftOnClick() {
	}

	/**
	 * 标题栏右按钮
	 */
	protected void titleRightOnClick() {
	}

	/**
	 * Briefly pops a view whose content just changed, so the change catches the eye.
	 */
	protected void beginActionAnim(View view) {
		// Scales from 80% to full size around the view's center, over 300 ms.
		ScaleAnimation animation = new ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(300);
		view.startAnimation(animation);
	}
}
