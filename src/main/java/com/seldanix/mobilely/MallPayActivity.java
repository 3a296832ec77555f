/*
 * Pays for an order inside a web view. onCreate reads the order id, creates a loading dialog, sets
 * the title and then calls initWebView. initWebView sizes the title bar from the screen height and
 * loads the payment page with the order id appended as the id parameter. The web view reports back
 * through LoadingListener, and dismissLoading then closes the dialog. The public goBack, goForward
 * and goRefresh methods drive the web view's history.
 */
package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.LinearLayout;

import com.seldanix.core.AppUtils;
import com.seldanix.view.CustomWebView;
import com.seldanix.view.LoadingListener;

/*
 * 订单支付
 */
public class MallPayActivity extends BaseTitleActivity implements LoadingListener {
	private Intent intent;
	private String orderId;
	private CustomWebView webView;
	private View titleView;
	/**
	 * Created in onCreate before initWebView registers this activity as the listener, so
	 * dismissLoading has a dialog to close.
	 */
	Dialog loadingDialog;

	private void showPayTitle() {
		title.setText(getResources().getString(R.string.pay_shoping));
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView() {
		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Title height is one fourteenth of the screen height minus 5 pixels. For example, 1920 px
		// gives 1920 / 14 = 137 by integer division, and 137 - 5 = 132.
		int heights = metrics.heightPixels;
		heights /= 14;
		heights -= 5;
		titleView = findViewById(R.id.title);
		// The cast assumes the title view sits in a LinearLayout; the height is written into its
		// existing params.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView
				.getLayoutParams();
		params.height = heights;

		webView = (CustomWebView) findViewById(R.id.web_mall_pay_show);

		// 设置属性
		WebSettings websettings = webView.getSettings();
		// Passing true also clears the disk cache, so the payment page is fetched fresh.
		webView.clearCache(true);
		// 启用 JavaScript
		websettings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new PayWebViewClient(this));

		webView.loadUrl("https://api.shop.example/mobile/public/phone_alipay/alipayapi.php?id="
				+ orderId);
		// Registers this activity so the web view can call dismissLoading.
		webView.setIsFinish(this);

	}

	/**
	 * The public (View) signature is the form layout onClick attributes call. Each navigation
	 * method only moves when the web view reports history in that direction.
	 */
	public void goBack(View v) {
		if (webView.canGoBack()) {
			webView.goBack();
		}
	}

	public void goForward(View v) {
		if (webView.canGoForward()) {
			webView.goForward();
		}
	}

	public void goRefresh(View v) {
		webView.reload();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_pay);
		intent = getIntent();
		orderId = intent.getStringExtra("order_id");
		loadingDialog = AppUtils.createLoadingDialog(this, "");
		initTitleView();
		showPayTitle();
		initWebView();

	}

	@Override
	public void dismissLoading() {
		loadingDialog.dismiss();
	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		onBackPressed();
	}

}
