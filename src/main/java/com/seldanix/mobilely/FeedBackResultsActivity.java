/*
 * Confirmation screen shown after feedback is posted. initViews starts a background thread running
 * FeedBackTimeLoader, and a FeedBackResultHandler is built around this activity. fetchNetworkTime
 * takes the time from the Date header of an HTTP connection and formats it as "yyyy-MM-dd HH:mm".
 */
package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.seldanix.core.JsonResultCallback;
import com.seldanix.fragment.RecommendFragment;

import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public class FeedBackResultsActivity extends BaseTitleActivity implements
		View.OnClickListener,JsonResultCallback {
	private View titleView;
	private TextView titleLeft;
	TextView timesView;
	/**
	 * Static, so the value outlives this activity instance and is shared by every instance.
	 */
	static String currentTime;
	Runnable timeRunnable = new FeedBackTimeLoader(this);
	@SuppressLint("HandlerLeak")
	Handler timeHandler = new FeedBackResultHandler(this);

	/**
	 * Performs blocking network I/O, so it must not be called on the Android main thread.
	 */
	public static String fetchNetworkTime() {
		URL url = null;// 取得资源对象
		String networktime = null;
		try {
			url = new URL("http://www.baidu.com");
			// 生成连接对象
			URLConnection uc = url.openConnection();
			// 发出连接
			uc.connect();
			// 取得网站日期时间
			long ld = uc.getDate();
			// URLConnection.getDate returns 0 when the response has no Date header, which would
			// format as the 1970 epoch in the local zone.
			Date date = new Date(ld);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm",
					Locale.getDefault());
			networktime = format.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// null is returned when the connection or any other step throws.
		return networktime;
	}

	public void initViews() {
		titleView = findViewById(R.id.title);
		timesView = (TextView) findViewById(R.id.times);
		titleLeft = (TextView) titleView.findViewById(R.id.title_left);
		titleLeft.setOnClickListener(this);
		// 显示时间
		new Thread(timeRunnable).start();
	}

	/**
	 * No request is issued from this screen, so there is nothing to handle.
	 */
	@Override
	public void onResult(JSONObject response) {

	}
		
	@Override
	public void onBackPressed() {
		// 返回数据
		setResult(10, new Intent(getApplicationContext(),
				RecommendFragment.class));
		finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		// Matches by view identity against the stored title_left view.
		if (v.equals(titleLeft)) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback_results);

		// 初始化标题
		super.initTitleView();
		title.setText(getString(R.string.con_yjfk));
		right.setVisibility(View.INVISIBLE);
		initViews();
	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		finish();
	}

}
