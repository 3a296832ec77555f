/*
 * Presents a share dialog that sends a link to a WeChat chat or to the timeline through the WeChat
 * open SDK. onCreate binds the buttons, reads the text, shareurl and image extras, and registers
 * the API, so registration comes before any send. Each share button builds a webpage message with
 * the launcher icon as its thumbnail, sends it and closes the dialog. Tapping the backdrop, the
 * cancel button or any other view just closes it.
 */
package com.seldanix.mobilely;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

//选择分享到微信好友或朋友圈的界面
public class SelectRecActivity extends Activity implements View.OnClickListener {
	private IWXAPI wxApi;
	// 布局相关
	private LinearLayout dialogLayout; // 整个布局
	// 自定义dialog中的几个按钮
	private Button sessionButton;
	private Button timelineButton;
	private Button cancelButton;

	// 传递过来的数据
	private String shareText; // 分享的文本
	private String shareImage; // 分享的图片
	private String shareUrl; // 要分享的链接
	private String shareTitle="掌上洛阳";

	/**
	 * 生成消息ID，在类型后附加当前时间戳
	 *
	 * @param type
	 *            要发送的是什么类型消息
	 * @return 消息id
	 */
	private String appendTimestamp(String type) {
		// The type becomes a prefix of the millisecond clock: "webpage" at 12345 ms gives
		// "webpage12345", and null gives just "12345".
		if (type == null) {
			return String.valueOf(System.currentTimeMillis());
		} else {
			return String.valueOf(type + System.currentTimeMillis());
		}
	}

	/**
	 * 注册微信
	 */
	private void registerWeixin() {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
		System.out.println("获取成功");
		// 将该app注册到微信
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
	}

	/**
	 * 分享到微信
	 *
	 * @param flag
	 */
	private void shareToWeixin(int flag) {
		// 初始化一个WXWebpageObject对象
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;

		// 用WXWebpageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The icon is decoded fresh for each share, so bitmapToBytes can recycle it once it has
		// been converted.
		Bitmap shareBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);

		// 设置缩略图
		msg.thumbData = bitmapToBytes(shareBitmap, true);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// 唯一标识一个请求
		req.transaction = appendTimestamp("webpage");
		// msg is referenced by req from here, so the title and description set below still reach
		// sendReq. Flag 0 sends a title plus a description to a chat; any other flag sends
		// shareText as the only title to the timeline.
		req.message = msg;

		// 区分分享时所选择的平台，如果是微信好友，则设置微信好友分享scene，如果是微信朋友圈，则设置微信朋友圈分享scene。
		if (flag == 0) {
			msg.title = shareTitle;
			msg.description = shareText;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			System.out.println("发送到微信好友！！");
		} else {
			msg.title = shareText;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			System.out.println("发送到微信朋友圈！！");
		}
		wxApi.sendReq(req);

		this.finish();
	}

	/**
	 * 将图片数据转换为byte数组
	 *
	 * @param bm
	 * @param isRecycled
	 * @return
	 */
	public static byte[] bitmapToBytes(Bitmap bm, boolean isRecycled) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect. Recycling happens only after
		// compress, and the bytes are taken before the stream is closed.
		bm.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (isRecycled) {
			bm.recycle();
		}
		byte[] bys = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bys;
	}

	private void bindViews() {
		// The outer layout gets the click listener too, so a tap outside the buttons closes the
		// dialog.
		dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);
		sessionButton = (Button) findViewById(R.id.btn_scene_session);
		timelineButton = (Button) findViewById(R.id.btn_scene_timeline);
		cancelButton = (Button) findViewById(R.id.btn_cancel);

		// 各个按钮监听
		dialogLayout.setOnClickListener(this);
		sessionButton.setOnClickListener(this);
		timelineButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	// 得到Intent中的具体信息，并给相关的属性赋值
	private void readIntentExtras() {
		shareText = getIntent().getStringExtra("text");
		shareUrl = getIntent().getStringExtra("shareurl");
		shareImage = getIntent().getStringExtra("image");
		System.out.println("text==>" + shareText);
		System.out.println("image==>" + shareImage);
		System.out.println("shareurl==>" + shareUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_layout: // 整个布局
			finish();
			break;

		case R.id.btn_scene_session: // 微信好友
			shareToWeixin(0);
			System.out.println("微信好友按钮被点击");
			break;

		case R.id.btn_scene_timeline: // 微信朋友圈
			shareToWeixin(1);
			System.out.println("微信朋友圈按钮被点击");
			break;

		case R.id.btn_cancel: // 取消
			finish();

			break;
		default:
			finish();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_share_layout); // 设置布局
		bindViews();
		readIntentExtras(); // 读Intent中的信息
		registerWeixin();
	}
}
