/*
 * Shows one mall product in two web views, a detail page and a lower page, both loaded by goods
 * id, with cart, add-to-cart and buy buttons. The product arrives either as a NewsRecord list in
 * the goods extra or as a bare id, in which case the goods record is requested first. requestData
 * sends the three mall calls, each tagged with its type number for GoodDetailResponseHandler. Add
 * and buy run a script that reads the paynum field and passes it to the GoodDetailHelper bridge
 * named local_obj, recording in pendingAction which button started it. Login state, uid and cart
 * count are refreshed on create and on every restart.
 */
package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.LoginChecker;
import com.seldanix.model.NewsRecord;
import com.seldanix.view.CustomWebView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallGoodDetailActivity extends Activity implements View.OnClickListener {
	private View titleBar;
	private TextView leftTitle, rightTitle, titleContent;
	private TextView addCartButton, buyButton;
	TextView cartCountView;
	private ImageButton shopCartButton;
	CustomWebView detailWebView,bottomWebView;
	private Intent intent;
	/**
	 * Null when opened by bare id; add and buy do nothing while it is null.
	 */
	ArrayList goodsList;
	private String goodsId,uid;
	/**
	 * Taken from the first record's getTime value and checked as a number before add or buy.
	 */
	String stock;
	/**
	 * Refreshed by refreshData; decides whether the cart button opens the cart or the login
	 * screen.
	 */
	private boolean loggedIn;
	/**
	 * 1 after the buy button, 2 after add to cart; set when the paynum script is sent.
	 */
	int pendingAction = 0;

	/*
	 * 接口请求 （返回 根据商品ID请求返回商品信息）
	 */
	private void loadGoodsDetail() {
		requestData("0", 3);
	}

	/**
	 * 基本数据--->购物车数据
	 */
	void requestData(String num, int type) {
		// Each case gives its own type number to GoodDetailResponseHandler, so every reply is tied
		// to the call that made it.
		switch (type) {
		case 1:
			// Needs goodsList and uid; example: id "42" and num "3" give ids =
			// [{"id":"42","num":"3"}].
			HashMap requestParams = new HashMap();
			try {
				JSONArray jsonArray = new JSONArray();
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", ((NewsRecord) goodsList.get(0)).getNsid());
				jsonObject.put("num", num);
				jsonArray.put(0, jsonObject);
				requestParams.put("uid", uid);
				requestParams.put("ids", jsonArray.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Runs even when building the JSON failed, posting whatever fields were set.
			new HttpRequestTask(MallGoodDetailActivity.this, "https://mallapi.news.example/MobileApp/index.php/phone_cart/create_cart?",
					requestParams, new GoodDetailResponseHandler(
							MallGoodDetailActivity.this, 1)).execute("Post");
			break;
		case 2:
			// Cart count for the current uid, which refreshData reads just before calling this
			// case.
			String[] postData = { uid };
			new HttpRequestTask(MallGoodDetailActivity.this,
					"https://mallapi.news.example/MobileApp/index.php/phone_cart/all_count_cart/", postData,
					new GoodDetailResponseHandler(MallGoodDetailActivity.this, 2))
					.execute();
			break;
		case 3:
			String[] goodsArray = { goodsId };
			new HttpRequestTask(MallGoodDetailActivity.this,
					"https://mallapi.news.example/MobileApp/index.php/phone_goods/get_goods/", goodsArray, 
					new GoodDetailResponseHandler(MallGoodDetailActivity.this, 3)).execute();
			break;
		default:
			break;
		}
	}

	/*
	 * 核对数据
	 */
	private void refreshData() {
		// 登录状态发生改变
		LoginChecker loginChecker = new LoginChecker(this);
		loginChecker.checkLogin();
		// Only the exact string "true" counts as logged in; a missing value reads as logged out.
		loggedIn = "true".equals(AppUtils.getPreference(this, "IsLogin"));
		uid = AppUtils.getPreference(this, "Uid");
		// The num argument is not used by type 2.
		requestData("0", 2); // 实时数据
	}

	/**
	 * 分享
	 */
	private void onShare() {
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		titleBar = findViewById(R.id.include);
		leftTitle = (TextView) titleBar.findViewById(R.id.title_left);
		rightTitle = (TextView) titleBar.findViewById(R.id.title_right);
		titleContent = (TextView) titleBar.findViewById(R.id.title_content);
		leftTitle.setOnClickListener(this);
		rightTitle.setOnClickListener(this);
		addCartButton = (TextView) findViewById(R.id.tv_mall_good_detail_add);
		buyButton = (TextView) findViewById(R.id.tv_mall_good_deatil_buy);
		cartCountView = (TextView) findViewById(R.id.iv_mall_goog_detail_pic);
		addCartButton.setOnClickListener(this);
		buyButton.setOnClickListener(this);
		rightTitle.setText(getString(R.string.Share));
		titleContent.setText(getResources().getString(R.string.main_mall));
		shopCartButton = (ImageButton) findViewById(R.id.ibtn_mall_goog_detail_shopcar);
		shopCartButton.setOnClickListener(this);
		detailWebView = (CustomWebView) findViewById(R.id.web_mall_good_detail_show);
		bottomWebView = (CustomWebView) findViewById(R.id.web_mall_good_detail_bottom);
		WebSettings webSetting = detailWebView.getSettings();
		webSetting.setBuiltInZoomControls(false);
		webSetting.setJavaScriptEnabled(true);
		webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		detailWebView.clearCache(true);
		detailWebView.loadUrl("https://mallapi.news.example/MobileApp/index.php/phone_goods/goods_detail/" + goodsId);
		// local_obj is the name the add and buy scripts call through; the two must match.
		detailWebView.addJavascriptInterface(new GoodDetailHelper(MallGoodDetailActivity.this),"local_obj");
		detailWebView.setWebViewClient(new GoodDetailWebViewClient(MallGoodDetailActivity.this));
		
		WebSettings bottomWebSetting = bottomWebView.getSettings();
		bottomWebSetting.setJavaScriptEnabled(true);
		bottomWebSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		bottomWebSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		bottomWebView.loadUrl("https://mallapi.news.example/MobileApp/index.php/phone_goods/goods_detail_page/"+goodsId);
		bottomWebView.setWebViewClient(new GoodDetailWebViewClient(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_mall_goog_detail_shopcar: // 点击了购物车 购物车数量
			if (!AppUtils.isNetworkAvailable(MallGoodDetailActivity.this)) {
				Toast.makeText(MallGoodDetailActivity.this, R.string.network_notrespond,
						Toast.LENGTH_SHORT).show();
			} else if (!ClickGuard.isRapidClick()) {
				// Uses loggedIn as of the last refreshData, which onRestart reruns after returning
				// from LoginActivity.
				if (!loggedIn) {
					intent = new Intent(MallGoodDetailActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(MallGoodDetailActivity.this, MallShopCarActivity.class);
					startActivity(intent);
				}
			}
			break;
		case R.id.tv_mall_good_detail_add: // 加入购物车
			// Example: stock "0" shows the shortage toast and stops; "5" goes on; a value
			// isNumeric rejects skips the stock check.
			if (goodsList != null && !ClickGuard.isRapidClick()) { // 商品信息未返回前不处理
				if(AppUtils.isNumeric(stock)){
					if(Double.valueOf(stock)<=0){
						Toast.makeText(MallGoodDetailActivity.this, R.string.inventory_shortage, Toast.LENGTH_SHORT).show();
						// This break leaves the whole switch, so no script runs.
						break;
					}
				}
				// Only type "01" runs the script; any other type shows the goods_undercarriage
				// message.
				if("01".equals(((NewsRecord) goodsList.get(0)).getType())){
					detailWebView.loadUrl("javascript:window.local_obj."+"showSource(document.getElementById('paynum').value);");
					pendingAction = 2;
				}else{
					Toast.makeText(MallGoodDetailActivity.this, R.string.goods_undercarriage, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.tv_mall_good_deatil_buy: // 购买按钮
			if (goodsList != null && !ClickGuard.isRapidClick()) { // 商品信息未返回前不处理
				if(AppUtils.isNumeric(stock)){
					if(Double.valueOf(stock)<=0){
						Toast.makeText(MallGoodDetailActivity.this, R.string.inventory_shortage, Toast.LENGTH_SHORT).show();
						break;
					}
				}
				if("01".equals(((NewsRecord) goodsList.get(0)).getType())){
					detailWebView.loadUrl("javascript:window.local_obj."+"showSource(document.getElementById('paynum').value);");
					pendingAction = 1;
				}else{
					Toast.makeText(MallGoodDetailActivity.this, R.string.goods_undercarriage, Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.title_left: // 返回
			MallGoodDetailActivity.this.finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.title_right: // 分享
			onShare();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_good_detail);
		// getExtras() must return a bundle here, since get is called on it directly.
		intent = getIntent(); // intent获得点击的item,赋值商品ID
		goodsList = (ArrayList) (intent.getExtras().get("goods"));
		if (goodsList != null) {
			goodsId = ((NewsRecord) goodsList.get(0)).getNsid();
			stock = ((NewsRecord) goodsList.get(0)).getTime();
		} else {
			goodsId = intent.getStringExtra("id");
			// Requested before initViews, but goodsId is already set, so both web views load the
			// matching pages.
			loadGoodsDetail();
		}
		initViews();
		refreshData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide animation as the title back button; every key returns
		// false.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MallGoodDetailActivity.this.finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		return false;
	}

	/*
	 * 从其他activity 加载
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-checks login and cart count whenever the screen comes back from another activity.
		refreshData();
	}
}
