/*
 * Shows a view in its own toast-type window for a set number of milliseconds. makeText inflates
 * the icon-and-text layout. show posts ToastShowTask, which adds nextView to the WindowManager.
 * When duration is positive, show also posts ToastHideTask to remove the view after that delay.
 * The Handler binds to the constructing thread's looper, so build the toast on a thread that has
 * one; both tasks run there.
 */
package com.seldanix.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldanix.mobilely.R;

public class CustomToast {

	private final Handler handler = new Handler();
	private final WindowManager.LayoutParams layoutParams;
	private int duration;
	private int gravity;
	private int offsetX;
	private int offsetY;
	private float horizontalMargin;
	private float verticalMargin;
	private View view;
	private View nextView;

	private WindowManager windowManager;

	private final Runnable showTask = new ToastShowTask(this);
	private final Runnable hideTask = new ToastHideTask(this);

	public CustomToast(Context context) {

		// Duration is in milliseconds. A value of 0 or less schedules no hide, so the view stays
		// until cancel().
		duration = 2000;
		gravity = Gravity.CENTER;

		layoutParams = new WindowManager.LayoutParams();
		initParams(context);
	}

	@SuppressLint("InflateParams")
	public static CustomToast makeText(Context context, CharSequence text,
			int duration, int iconId) {
		CustomToast toast = new CustomToast(context);
		// The context must be an Activity to get its LayoutInflater.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View view = inflater.inflate(R.layout.item_toast, null);

		TextView textView = ((TextView) view.findViewById(R.id.item_toast_tv));
		ImageView imageView = (ImageView) view
				.findViewById(R.id.item_toast_im);
		imageView.setImageResource(iconId);
		textView.setText(text);

		toast.setGravity(Gravity.CENTER, 0, 0);

		toast.setDuration(0);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}

	/**
	 * The window takes neither focus nor touches, so input reaches whatever lies beneath. The
	 * WindowManager comes from the application context.
	 */
	private void initParams(Context context) {
		WindowManager.LayoutParams params = layoutParams;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.width = WindowManager.LayoutParams.WRAP_CONTENT;
		params.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.format = PixelFormat.TRANSLUCENT;
		params.windowAnimations = android.R.style.Animation_Toast;
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		params.setTitle("Toast");
		windowManager = ((WindowManager) context.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE));
	}

	/**
	 * Acts only when nextView differs from the view on screen, so calling show again with the same
	 * view does nothing until hideView clears it. FILL gravity needs a weight of 1 to stretch. A
	 * view that already has a parent is removed first, because addView rejects such a view.
	 */
	final void showView() {
		if (view != nextView) {
			hideView();
			view = nextView;
			final int gravity = this.gravity;
			layoutParams.gravity = gravity;
			if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL)
				layoutParams.horizontalWeight = 1.0F;
			if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL)
				layoutParams.verticalWeight = 1.0F;
			layoutParams.x = offsetX;
			layoutParams.y = offsetY;
			layoutParams.verticalMargin = verticalMargin;
			layoutParams.horizontalMargin = horizontalMargin;
			if (view.getParent() != null)
				windowManager.removeView(view);
			windowManager.addView(view, layoutParams);
		}
	}

	/**
	 * Setting view to null lets the next showView add nextView again.
	 */
	final void hideView() {
		if (view != null) {
			if (view.getParent() != null)
				windowManager.removeView(view);
			view = null;
		}
	}

	public void show() {
		handler.post(showTask);
		if (duration > 0)
			handler.postDelayed(hideTask, duration);
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setGravity(int gravity, int offsetX, int offsetY) {
		this.gravity = gravity;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void setView(View view) {
		this.nextView = view;
	}

	/**
	 * Hides through the handler, so it can be called from another thread.
	 */
	public void cancel() {
		handler.post(hideTask);
	}
}
