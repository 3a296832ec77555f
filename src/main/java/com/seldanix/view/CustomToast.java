/*
 * Builds a short, screen-centered toast whose view is an inflated layout showing a message beside
 * an icon drawable.
 */
package com.seldanix.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.mobilely.R;

public class CustomToast extends Toast{

	public CustomToast(Context context) {
		super(context);
	}

	public static Toast makeToast(Context context, String msg, int resId){
		CustomToast toast = new CustomToast(context);
		// The context is cast to Activity to reach its inflater, so passing any other Context
		// throws ClassCastException. The throwaway LinearLayout only supplies layout parameters,
		// since attachToRoot is false.
		View view = ((Activity) context).getLayoutInflater().inflate(R.layout.item_toast, new LinearLayout(context), false);
		TextView mTextView = (TextView) view.findViewById(R.id.item_toast_tv);
		ImageView mImageView = (ImageView) view.findViewById(R.id.item_toast_im);
		mImageView.setImageResource(resId);
		
		mTextView.setText(msg);
		toast.setGravity(Gravity.CENTER, 0, 0);//设置Toast显示在屏幕正中间
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(view);
		return toast;
	}

	@Override
	public void show() {
		super.show();
	}
}
