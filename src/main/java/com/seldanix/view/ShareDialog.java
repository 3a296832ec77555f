/*
 * Bottom-anchored share sheet. Both share buttons build a web-page message for shareUrl, load the
 * thumbnail asynchronously through ThumbnailLoader, and leave the sending to WeChatShareCallback,
 * which reads this dialog's wxApi, titles and context. Cancel only dismisses the dialog.
 */
package com.seldanix.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.seldanix.core.AppUtils;
import com.seldanix.core.ThumbnailLoader;
import com.seldanix.mobilely.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

public class ShareDialog extends Dialog implements View.OnClickListener {

	private TextView sessionButton;
	private TextView timelineButton;
	private TextView cancelButton;

	/**
	 * Read by WeChatShareCallback, which casts it to Activity to set the transition animation.
	 */
	Context context;
	IWXAPI wxApi;
	private String thumbUrl;
	/**
	 * Used as the title for session shares, where shareTitle becomes the description.
	 */
	String defaultTitle = "新闻快讯";
	private String shareUrl;
	private String shareDesc;
	String shareTitle;

	public ShareDialog(Context context, String title, String url,
			String thumbUrl, String desc) {
		super(context);
		this.context = context;
		this.shareTitle = title;
		this.shareUrl = url;
		this.thumbUrl = thumbUrl;
		this.shareDesc = desc;
		initViews();

		// Obtained after the views are set up; it is used only when a thumbnail callback sends the
		// request.
		wxApi = AppUtils.getWxApi(context);
	}

	/**
	 * Appends the current time in milliseconds so each request gets a distinct transaction string,
	 * such as "webpage" followed by the millisecond digits; null gives the digits alone.
	 */
	String withTimestamp(String string) {
		if (string == null) {
			return String.valueOf(System.currentTimeMillis());
		}
		return string + System.currentTimeMillis();
	}

	private void initViews() {
		// Must come before setContentView, otherwise the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.share_dialog);
		setCanceledOnTouchOutside(true);
		Window dialogWindow = getWindow();
		// Set after the content so the window spans the full width and is only as tall as its
		// content.
		dialogWindow.setLayout(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.BOTTOM);
		// Removes the default decor padding so the sheet reaches the screen edges.
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

		sessionButton = (TextView) findViewById(R.id.share_scene_session);
		timelineButton = (TextView) findViewById(R.id.share_scene_timeline);
		cancelButton = (TextView) findViewById(R.id.share_cancel);
		sessionButton.setOnClickListener(this);
		timelineButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	/**
	 * 分享操作，获取缩略图后发送
	 *
	 * @param scene
	 *            0 分享到会话，1 分享到朋友圈
	 */
	private void share(int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);

		// Sending happens in the callback, so nothing is sent until the thumbnail load reports
		// back.
		ThumbnailLoader tnLoader = new ThumbnailLoader(thumbUrl);
		WeChatShareCallback callback = new WeChatShareCallback(this, msg, scene);
		tnLoader.loadThumbnail(callback);
	}

	/**
	 * @category 图片处理类
	 */
	public static byte[] compressToBytes(Bitmap bitmap, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		// Recycling after compress keeps the bytes, because they are already in the stream; when
		// needRecycle is true, the caller must not use the bitmap afterwards.
		if (needRecycle) {
			bitmap.recycle();
		}
		// Closing a ByteArrayOutputStream does nothing, so taking the array before close loses
		// nothing.
		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by identity with the fields set in initViews.
		if (v == sessionButton) {
			share(SendMessageToWX.Req.WXSceneSession);
		} else if (v == timelineButton) {
			share(SendMessageToWX.Req.WXSceneTimeline);
		} else if (v == cancelButton) {
			this.dismiss();
		}
	}
}
