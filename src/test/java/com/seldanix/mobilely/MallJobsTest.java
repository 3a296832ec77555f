package com.seldanix.mobilely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.model.NewsRecord;

import org.apache.http.cookie.ClientCookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** The mall (jobs 34-38, 40, 41) against the server stand-in: goods, cart, confirm order, order detail, payment, orders, addresses. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ServerRule.ensureStarted();
	}

	// job 34: goods detail -> add two to the cart -> cart icon -> the cart holds them
	@Test
	public void goodsDetailAddsToCartAndOpensCart() throws Exception {
		signIn("1034");
		Intent start = new Intent(app, MallGoodDetailActivity.class).putExtra("id", "101");
		MallGoodDetailActivity detail = Ui.launch(MallGoodDetailActivity.class, start).get();
		WebView page = detail.findViewById(R.id.web_mall_good_detail_show);
		assertEquals("http://mallapi.news.example/MobileApp/index.php/phone_goods/goods_detail/101", shadowOf(page).getLastLoadedUrl());
		assertEquals("http://mallapi.news.example/MobileApp/index.php/phone_goods/goods_detail_page/101",
				shadowOf((WebView) detail.findViewById(R.id.web_mall_good_detail_bottom)).getLastLoadedUrl());
		assertTrue(Ui.waitFor(() -> detail.goodsList != null));

		tap(detail, R.id.tv_mall_good_detail_add);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("showSource(document.getElementById('paynum').value)"));
		((GoodDetailHelper) shadowOf(page).getJavascriptInterface("local_obj")).showSource("2");
		TextView badge = detail.findViewById(R.id.iv_mall_goog_detail_pic);
		assertTrue(Ui.waitFor(() -> "2".equals(badge.getText().toString())));
		assertEquals(app.getString(R.string.shopping_cart_success), ShadowToast.getTextOfLatestToast());
		// the login check the screen made left the user logged in
		assertEquals("true", AppUtils.getPreference(app, "IsLogin"));

		tap(detail, R.id.ibtn_mall_goog_detail_shopcar);
		Activity cart = Ui.follow(Ui.started(detail)).get();
		assertTrue(cart instanceof MallShopCarActivity);
		assertTrue(Ui.shows(cart, "青川绿茶 250g"));
		assertTrue(Ui.text(cart).contains("¥76.00"));
	}

	// job 35: the cart's total counts only goods on sale; an expired line blocks checkout until deleted;
	// a quantity change and a delete reach the server; checkout hands the lines to the confirm screen
	@Test
	public void cartTotalsChangesDeletesAndChecksOut() throws Exception {
		signIn("1035");
		MallShopCarActivity cart = Ui.launch(MallShopCarActivity.class, null).get();
		assertTrue(Ui.shows(cart, "白石山核桃 500g"));
		// 25.50 x 2 + 38.00 x 1; the expired 45.00 line is left out
		assertEquals("¥89.00", text(cart, R.id.tv_mall_shopcar_allprice));

		Ui.click(cart, R.id.btn_mall_shopcar_letgo);
		assertEquals(app.getString(R.string.failure_to_delete), ShadowToast.getTextOfLatestToast());
		assertEquals(null, Ui.started(cart));

		ListView lines = cart.findViewById(R.id.lv_mall_shoppcar_show);
		row(lines, 0).findViewById(R.id.btn_item_mall_shopcar_add).performClick();
		assertTrue(Ui.waitFor(() -> "¥114.50".equals(text(cart, R.id.tv_mall_shopcar_allprice))));
		assertEquals("3", line(cart("1035"), "3501").getString("num"));

		Ui.click(cart, R.id.title_right);
		row(lines, 1).findViewById(R.id.ibtn_item_mall_shopcar_del).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_dialog_orderdetail_sure).performClick();
		assertTrue(Ui.waitFor(() -> cart("1035").length() == 2));
		assertTrue(Ui.waitFor(() -> app.getString(R.string.delete_successfully).equals(ShadowToast.getTextOfLatestToast())));
		Ui.click(cart, R.id.title_right);

		Ui.click(cart, R.id.btn_mall_shopcar_letgo);
		Intent confirm = Ui.started(cart);
		assertEquals(MallSureOrderActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("1", confirm.getStringExtra("type"));
		ArrayList<?> goods = (ArrayList<?>) confirm.getSerializableExtra("goods");
		assertEquals(2, goods.size());
		NewsRecord first = (NewsRecord) goods.get(0);
		// goods id, quantity, price, freight of the cart (the larger one), cart line
		assertEquals("102|3|25.50|10.00|3501|白石山核桃 500g", first.getNsid() + "|" + first.getTime() + "|" + first.getDate() + "|"
				+ first.getId() + "|" + first.getImage() + "|" + first.getSource());
	}

	// ---- helpers ----

	/**
	 * Leaves the user as the app's phone login does: PersonInfo as LoginHandler writes it, the CSRF token
	 * the login answered with, and a server session that knows the user (its cookie in the app's ApiClient).
	 */
	@SuppressWarnings("unchecked")
	private void signIn(String uid) throws Exception {
		String phone = "1380000" + uid;
		AppUtils.savePreference(app, "PersonInfo", "Uid", uid);
		AppUtils.savePreference(app, "PersonInfo", "Phone", phone);
		AppUtils.savePreference(app, "PersonInfo", "LoginName", "user" + uid);
		AppUtils.savePreference(app, "PersonInfo", "Account", phone);
		AppUtils.savePreference(app, "PersonInfo", "IsLogin", "true");
		ApiClient client = ((RecommendApplication) app).getApiClient();
		JSONObject token = get("http://app.example/tools/user/getCsrfToken/").getJSONObject("data");
		client.setToken(token.getString("token_name"), token.getString("token_value"));
		// the server side of that login, in the server's own (system class loader) copy
		Class<?> server = ClassLoader.getSystemClassLoader().loadClass("com.seldanix.server.StubServer");
		Object data = server.getField("data").get(null);
		Object users = data.getClass().getMethod("getJSONArray", String.class).invoke(data, "users");
		users.getClass().getMethod("put", Object.class).invoke(users, data.getClass().getConstructor(String.class)
				.newInstance(new JSONObject().put("uid", uid).put("phone", phone).put("uname", "user" + uid).toString()));
		Field sessions = server.getDeclaredField("sessions");
		sessions.setAccessible(true);
		Map<String, Object> session = new HashMap<>();
		session.put("uid", uid);
		((Map<String, Object>) sessions.get(null)).put("mall" + uid, session);
		BasicClientCookie cookie = new BasicClientCookie("ci_session", "mall" + uid);
		cookie.setDomain("example");
		cookie.setAttribute(ClientCookie.DOMAIN_ATTR, "example");
		cookie.setPath("/");
		client.addCookie(cookie);
	}

	private static JSONObject get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The user's cart lines as the server holds them (E60). */
	private static JSONArray cart(String uid) {
		try {
			return get("http://api.shop.example/mobile/index.php/phone_cart/query_list/" + uid).getJSONArray("content");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject line(JSONArray lines, String id) throws Exception {
		for (int i = 0; i < lines.length(); i++) {
			if (id.equals(lines.getJSONObject(i).getString("id"))) {
				return lines.getJSONObject(i);
			}
		}
		return null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A row of a list as laid out on the screen. */
	private static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** A click on a view the app guards against rapid clicks (ClickGuard, 500 ms). */
	private static void tap(Activity a, int id) throws InterruptedException {
		Thread.sleep(550);
		Ui.click(a, id);
	}
}
