/*
 * Each test logs in a user id of its own through ServerRule, drives one mall screen under
 * Robolectric, and follows the intents that screen starts into the next one, so a flow such as
 * cart to confirm to order detail runs as a user would walk it. After the UI steps, the test reads
 * the same data back over HTTP (cart lines, orders, addresses, goods stock) to check what reached
 * the server, not only what the screen shows. Helpers at the end synthesise taps and drags, force
 * list layout so rows exist, pick entries in the app's choice dialogs, and can hold AsyncTask work
 * until a test releases it.
 */
package com.seldanix.mobilely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.model.AddressEntity;
import com.seldanix.model.Area;
import com.seldanix.model.NewsRecord;
import com.seldanix.model.OrderSummary;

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
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The mall (jobs 34-38, 40, 41) against the server stand-in: goods, cart, confirm order, order detail, payment, orders, addresses. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {
	/**
	 * The application context is used to build intents, read string resources and reach the app's
	 * ApiClient.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		ServerRule.ensureStarted();
	}

	// job 34: goods detail -> add two to the cart -> cart icon -> the cart holds them
	@Test
	public void goodsDetailAddsToCartAndOpensCart() throws Exception {
		ServerRule.login("1034", "user1034");
		// The screen's requests are held from here, so the first add and buy taps happen while the
		// goods' details are still unanswered.
		Runnable answers = slowNetwork();
		Intent start = new Intent(app, MallGoodDetailActivity.class).putExtra("id", "101");
		MallGoodDetailActivity detail = Ui.launch(MallGoodDetailActivity.class, start).get();
		WebView page = detail.findViewById(R.id.web_mall_good_detail_show);
		assertEquals("https://mallapi.news.example/MobileApp/index.php/phone_goods/goods_detail/101", shadowOf(page).getLastLoadedUrl());
		assertEquals("https://mallapi.news.example/MobileApp/index.php/phone_goods/goods_detail_page/101",
				shadowOf((WebView) detail.findViewById(R.id.web_mall_good_detail_bottom)).getLastLoadedUrl());
		// add and buy before the goods' details have come do nothing yet
		Ui.tap(detail, R.id.tv_mall_good_detail_add);
		Ui.tap(detail, R.id.tv_mall_good_deatil_buy);
		// The page's URL is unchanged, so the early taps injected no script into it.
		assertEquals("https://mallapi.news.example/MobileApp/index.php/phone_goods/goods_detail/101", shadowOf(page).getLastLoadedUrl());
		answers.run();
		// goodsList becomes non-null once the released request's answer has been handled.
		assertTrue(Ui.waitFor(() -> detail.goodsList != null));

		Ui.tap(detail, R.id.tv_mall_good_detail_add);
		// Robolectric runs no JavaScript, so the script the add button loads is checked by its
		// text, and the bridge object registered as "local_obj" is then called directly with the
		// quantity the page would pass.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("showSource(document.getElementById('paynum').value)"));
		((GoodDetailHelper) shadowOf(page).getJavascriptInterface("local_obj")).showSource("2");
		TextView badge = detail.findViewById(R.id.iv_mall_goog_detail_pic);
		assertTrue(Ui.waitFor(() -> "2".equals(badge.getText().toString())));
		assertEquals(app.getString(R.string.shopping_cart_success), ShadowToast.getTextOfLatestToast());
		// the login check the screen made left the user logged in
		assertEquals("true", AppUtils.getPreference(app, "IsLogin"));

		Ui.tap(detail, R.id.ibtn_mall_goog_detail_shopcar);
		// The intent the cart icon started is followed into the activity it names.
		Activity cart = Ui.follow(Ui.started(detail)).get();
		assertTrue(cart instanceof MallShopCarActivity);
		assertTrue(Ui.shows(cart, "青川绿茶 250g"));
		assertTrue(Ui.text(cart).contains("¥76.00"));
	}

	// job 35: the cart's total counts only goods on sale; an expired line blocks checkout until deleted;
	// a quantity change and a delete reach the server; checkout hands the lines to the confirm screen
	@Test
	public void cartTotalsChangesDeletesAndChecksOut() throws Exception {
		ServerRule.login("1035", "user1035");
		// The cart's list request is held, so the first checkout tap below sees no lines yet.
		Runnable answers = slowNetwork();
		MallShopCarActivity cart = Ui.launch(MallShopCarActivity.class, null).get();
		Ui.click(cart, R.id.btn_mall_shopcar_letgo);
		assertEquals(app.getString(R.string.add_product), ShadowToast.getTextOfLatestToast());
		// Releasing the held tasks lets the cart load its three lines: two on sale and one
		// expired.
		answers.run();
		assertTrue(Ui.shows(cart, "白石山核桃 500g"));
		// 25.50 x 2 + 38.00 x 1; the expired 45.00 line is left out
		assertEquals("¥89.00", text(cart, R.id.tv_mall_shopcar_allprice));

		// With the expired line still present, checkout shows this message and starts nothing.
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
		// The server's cart drops from three lines to two. Checkout succeeds afterwards, so the
		// deleted row was the expired line.
		assertTrue(Ui.waitFor(() -> cart("1035").length() == 2));
		assertTrue(Ui.waitFor(() -> app.getString(R.string.delete_successfully).equals(ShadowToast.getTextOfLatestToast())));
		Ui.click(cart, R.id.title_right);

		Ui.click(cart, R.id.btn_mall_shopcar_letgo);
		Intent confirm = Ui.started(cart);
		assertEquals(MallSureOrderActivity.class.getName(), confirm.getComponent().getClassName());
		assertEquals("1", confirm.getStringExtra("type"));
		ArrayList<?> goods = (ArrayList<?>) confirm.getSerializableExtra("goods");
		// Only the two lines on sale are handed over.
		assertEquals(2, goods.size());
		NewsRecord first = (NewsRecord) goods.get(0);
		// goods id, quantity, price, freight of the cart (the larger one), cart line
		assertEquals("102|3|25.50|10.00|3501|白石山核桃 500g", first.getNsid() + "|" + first.getTime() + "|" + first.getDate() + "|"
				+ first.getId() + "|" + first.getImage() + "|" + first.getSource());
	}

	// job 36 (with 41's add and 37's cancel): the cart's goods ordered to a new address, then the order is seen and cancelled
	@Test
	public void confirmOrderToNewAddressThenSeeAndCancelIt() throws Exception {
		ServerRule.login("1036", "user1036");
		// No requests are held in this test, so each screen's requests run as soon as they are
		// made.
		MallShopCarActivity cart = Ui.launch(MallShopCarActivity.class, null).get();
		assertTrue(Ui.shows(cart, "青川绿茶 250g"));
		Ui.click(cart, R.id.btn_mall_shopcar_letgo);
		ActivityController<? extends Activity> sureScreen = Ui.follow(Ui.started(cart));
		MallSureOrderActivity sure = (MallSureOrderActivity) sureScreen.get();
		// 38.00 x 1 + 25.50 x 2, freight 10.00 (the larger of the two), to pay 99.00
		assertEquals("¥89.00|¥10.00|¥99.00", text(sure, R.id.tv_mall_order_sure_total) + "|"
				+ text(sure, R.id.tv_mall_order_sure_postage) + "|" + text(sure, R.id.tv_mall_order_sure_amount));
		Ui.settle();
		Ui.click(sure, R.id.btn_mall_sure_order_submit);
		// Submitting before any receiver is chosen stops with this message.
		assertEquals(app.getString(R.string.please_select_the_delivery_address), ShadowToast.getTextOfLatestToast());

		// receiver row -> address book (empty) -> new address, region from the region database
		Ui.tap(sure, R.id.rl_mall_sure_order_sendee);
		Intent toBook = Ui.started(sure);
		// The confirm screen opens the address book with type "0".
		assertEquals("0", toBook.getStringExtra("type"));
		// The confirm screen is paused and stopped while the book and form cover it; it is
		// restarted later and must then show the address added here.
		sureScreen.pause().stop();
		ActivityController<? extends Activity> bookScreen = Ui.follow(toBook);
		AddressManageActivity book = (AddressManageActivity) bookScreen.get();
		// addressExist becomes "noAddress" once the empty address list has been answered.
		assertTrue(Ui.waitFor(() -> "noAddress".equals(book.addressExist)));
		// a finger on the footer's "no address" line opens nothing; on its add button, the form
		laidOut(book.listView.getRefreshableView());
		touch(book.listView.getRefreshableView(), book.findViewById(R.id.lay_no_address_prompt), 0);
		assertEquals(null, Ui.started(book));
		touch(book.listView.getRefreshableView(), book.findViewById(R.id.lay_add_new_address), 0);
		Intent toForm = Ui.started(book);
		AddNewAddressActivity form = (AddNewAddressActivity) Ui.follow(toForm).get();
		fillAddress(form, "孙悦", "13800001036", "南湖省", "临水市", "湖滨区", "湖滨大道 1 号");
		Ui.click(form, R.id.btn_mall_add_new_address_sure);
		// A successful save finishes the form.
		assertTrue(Ui.waitFor(form::isFinishing));
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// The book receives RESULT_OK for the form's intent, then a pause and resume as when the
		// form closes, so it reloads its list.
		shadowOf(book).receiveResult(toForm, Activity.RESULT_OK, null);
		bookScreen.pause().resume();
		assertTrue(Ui.waitFor(() -> Ui.text(laidOut(book.listView.getRefreshableView())).contains("孙悦 | 13800001036 | 湖滨大道 1 号")));
		Ui.tap(book, R.id.title_left);
		assertTrue(book.isFinishing());

		sureScreen.restart().resume();
		assertTrue(Ui.shows(sure, "南湖省临水市湖滨区 湖滨大道 1 号"));
		assertTrue(Ui.text(sure).contains("孙悦 | 13800001036"));
		// Index 1 of R.array.payway is the entry the next line expects to read as alipay.
		choosePayWay(sure, 1);
		assertEquals(app.getString(R.string.alipay), text(sure, R.id.tv_mall_sure_order_payway));
		((EditText) sure.findViewById(R.id.edit_mall_sure_order_des)).setText("工作日送货");
		Ui.click(sure, R.id.btn_mall_sure_order_submit);
		// Submitting is answered asynchronously; the wait lasts until the screen starts the order
		// detail.
		assertTrue(Ui.waitFor(() -> shadowOf(sure).peekNextStartedActivity() != null));
		Intent toDetail = Ui.started(sure);
		assertEquals("01", toDetail.getStringExtra("status"));
		String orderId = toDetail.getStringExtra("order_id");
		// Ordering from the cart empties the user's cart on the server.
		assertEquals(0, cart("1036").length());
		JSONObject order = order(orderId);
		// Every order field is joined into one string, so a mismatch shows them all together; the
		// region ids are those of the regions picked in the form.
		assertEquals("1|02|工作日送货|89.00|10.00|99.00|孙悦|13|170|1701", order.getString("status") + "|" + order.getString("modePayment")
				+ "|" + order.getString("desc") + "|" + order.getString("payable") + "|" + order.getString("freight") + "|"
				+ order.getString("payment") + "|" + order.getString("person") + "|" + order.getString("provinceId") + "|"
				+ order.getString("cityId") + "|" + order.getString("areaId"));

		MallOrderDetailActivity detail = (MallOrderDetailActivity) Ui.follow(toDetail).get();
		assertTrue(Ui.shows(detail, order.getString("orderNo")));
		assertTrue(Ui.text(detail).contains("订单状态：待付款"));
		assertTrue(Ui.text(detail).contains("收货地址：南湖省临水市湖滨区 湖滨大道 1 号"));
		// Cancelling goes through the title's right button and the confirm dialog; afterwards the
		// app starts Main and the server's status for the order reads "6".
		Ui.click(detail, R.id.title_right);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_dialog_orderdetail_sure).performClick();
		assertTrue(Ui.waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null));
		assertEquals(app.getString(R.string.change_order_success), ShadowToast.getTextOfLatestToast());
		assertEquals(MainActivity.class.getName(), Ui.started(detail).getComponent().getClassName());
		assertEquals("6", order(orderId).getString("status"));
	}

	// job 36's rules: a pay way must be chosen; the shop's "nohas" (stock) and "shixiao" (expired) answers show its message
	@Test
	public void confirmOrderShowsTheShopsRefusals() throws Exception {
		ServerRule.login("1136", "user1136");
		// one jar of honey is left; the goods page's buy button asks for two
		MallGoodDetailActivity detail = Ui.launch(MallGoodDetailActivity.class,
				new Intent(app, MallGoodDetailActivity.class).putExtra("id", "103")).get();
		// The buy tap only acts once the goods' details have loaded.
		assertTrue(Ui.waitFor(() -> detail.goodsList != null));
		Ui.tap(detail, R.id.tv_mall_good_deatil_buy);
		WebView page = detail.findViewById(R.id.web_mall_good_detail_show);
		((GoodDetailHelper) shadowOf(page).getJavascriptInterface("local_obj")).showSource("2");
		Intent buy = Ui.started(detail);
		// Buying straight from the goods page passes type "0"; checking out from the cart passed
		// "1".
		assertEquals("0", buy.getStringExtra("type"));
		MallSureOrderActivity sure = (MallSureOrderActivity) Ui.follow(buy).get();
		assertTrue(Ui.shows(sure, "周敏"));
		// Two jars make 132.00, plus 12.00 freight, for 144.00 to pay.
		assertEquals("¥132.00|¥12.00|¥144.00", text(sure, R.id.tv_mall_order_sure_total) + "|"
				+ text(sure, R.id.tv_mall_order_sure_postage) + "|" + text(sure, R.id.tv_mall_order_sure_amount));
		Ui.click(sure, R.id.btn_mall_sure_order_submit);
		// Submitting with no pay way chosen stops with this message before any request.
		assertEquals(app.getString(R.string.please_choose_the_payment_method), ShadowToast.getTextOfLatestToast());
		choosePayWay(sure, 0);
		assertEquals(app.getString(R.string.cash_on_delivery), text(sure, R.id.tv_mall_sure_order_payway));
		Ui.click(sure, R.id.btn_mall_sure_order_submit);
		assertTrue(Ui.waitFor(() -> "商品“东江蜂蜜 1kg”库存不足".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, Ui.started(sure));
		// The goods' remaining stock is still 1 after the refused order.
		assertEquals("1", get("https://mallapi.news.example/MobileApp/index.php/phone_goods/get_goods//103")
				.getJSONObject("goods_content").getString("remainder"));

		// the gift box's offer ended after its goods page was read: the record the buy button made then
		NewsRecord giftBox = new NewsRecord();
		// The fields are filled as the confirm screen reads them: nsid is the goods id, source the
		// name, title the picture path, date the price, id the freight and time the quantity.
		giftBox.setNsid("105");
		giftBox.setSource("云台柿饼 礼盒");
		giftBox.setTitle("uploads/goods/105.png");
		giftBox.setDate("45.00");
		giftBox.setId("10.00");
		giftBox.setTime("1");
		ArrayList<NewsRecord> goods = new ArrayList<>();
		goods.add(giftBox);
		MallSureOrderActivity late = Ui.launch(MallSureOrderActivity.class,
				new Intent(app, MallSureOrderActivity.class).putExtra("goods", goods).putExtra("type", "0")).get();
		assertTrue(Ui.shows(late, "周敏"));
		choosePayWay(late, 0);
		Ui.click(late, R.id.btn_mall_sure_order_submit);
		assertTrue(Ui.waitFor(() -> "商品“云台柿饼 礼盒”已失效".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, Ui.started(late));
	}

	// job 37: a cash-on-delivery order as the confirm screen opens it: its details, nothing to pay or cancel
	@Test
	public void orderDetailShowsCashOnDeliveryOrder() throws Exception {
		ServerRule.login("1037", "user1037");
		MallOrderDetailActivity detail = Ui.launch(MallOrderDetailActivity.class, new Intent(app, MallOrderDetailActivity.class)
				.putExtra("order_id", "7002").putExtra("status", "02")).get();
		// Opening with status "02" shows this toast at once.
		assertEquals(app.getString(R.string.the_delivery_of), ShadowToast.getTextOfLatestToast());
		assertTrue(Ui.shows(detail, "订单编号：SO202401060002"));
		// The order list is laid out so that its rows' text is part of the screen's text.
		laidOut(detail.orderListView);
		String shown = Ui.text(detail);
		for (String s : new String[] { "订单状态：待发货", "收货人：王强", "联系方式：13800001037", "收货地址：东江省白石市江口区 白石大街 2 号",
				"白石山核桃 500g", "货到付款", "¥25.50", "¥8.00", "¥33.50" }) {
			assertTrue(s + " in " + shown, shown.contains(s));
		}
		// This order offers neither a pay button nor a cancel action.
		assertEquals(View.GONE, detail.findViewById(R.id.btn_order_detail_letgo).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.title_right).getVisibility());
	}

	// job 38: an unpaid order's pay button loads the payment page; the stand-in never takes money, so the
	// page's way back is the "not paid" sentinel, which leads to Main with the code's message
	@Test
	public void payOrderLeadsBackUnpaid() throws Exception {
		ServerRule.login("1038", "user1038");
		MallOrderDetailActivity detail = Ui.launch(MallOrderDetailActivity.class, new Intent(app, MallOrderDetailActivity.class)
				.putExtra("order_id", "7003").putExtra("status", "01")).get();
		assertTrue(Ui.shows(detail, "订单状态：待付款"));
		Ui.click(detail, R.id.btn_order_detail_letgo);
		MallPayActivity pay = (MallPayActivity) Ui.follow(Ui.started(detail)).get();
		WebView web = pay.findViewById(R.id.web_mall_pay_show);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("https://api.shop.example/mobile/public/phone_alipay/alipayapi.php?id=7003", url);
		// The payment page is fetched over HTTP and searched for its way back, a link ending in
		// "#" and one digit.
		Matcher back = Pattern.compile("href=\"(http://www\\.wap\\.zfb\\.result\\.com/#\\d)\"").matcher(fetch(url));
		assertTrue(back.find());
		// The WebViewClient returns true for that link, handling it itself instead of loading it;
		// this is what starts Main and shows the failure message.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back.group(1)));
		assertEquals(MainActivity.class.getName(), Ui.started(pay).getComponent().getClassName());
		assertEquals(app.getString(R.string.payment_failed), ShadowToast.getTextOfLatestToast());
		assertTrue(pay.isFinishing());
		// The order's status on the server is unchanged.
		assertEquals("1", order("7003").getString("status"));
	}

	// job 40: My orders lists the user's orders, newest first; a row opens its page in BreakActivity
	@Test
	public void myOrdersListAndOpenOne() throws Exception {
		ServerRule.login("1040", "user1040");
		MyOrderActivity orders = Ui.launch(MyOrderActivity.class, null).get();
		// The adapter is set once the order list has been answered.
		assertTrue(Ui.waitFor(() -> orders.adapter != null));
		ListView list = laidOut(orders.listView.getRefreshableView());
		String shown = Ui.text(list);
		// The first order shown comes before the older one, so the list runs newest first.
		assertTrue(shown, shown.indexOf("青川绿茶 250g 等2件商品 | 111.50") < shown.indexOf("白石山核桃 500g | 84.50"));
		assertTrue(shown, shown.contains("待付款") && shown.contains("已完成"));
		// each row shows its order's picture; the unpaid order's pay button shows also in a row the list reuses
		ImageView picture = row(list, 1).findViewById(R.id.iv_item_mall_order_child_pic);
		assertTrue(picture.isShown() && picture.getDrawable() != null);
		assertFalse(row(list, 2).findViewById(R.id.tv_order_pay).isShown());
		// Row 2 is passed as the view to reuse; its pay button is hidden, so item 0 must set the
		// button visible again rather than keep the reused row's state.
		View reused = orders.adapter.getView(0, row(list, 2), list);
		assertEquals(View.VISIBLE, reused.findViewById(R.id.tv_order_pay).getVisibility());
		// Sleeping first takes the click past the rapid-click guard that touch also waits out.
		Thread.sleep(550);
		list.performItemClick(row(list, 1), 1, 0);
		Intent open = Ui.started(orders);
		assertEquals(BreakActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("7005", open.getStringExtra("orderId"));
		assertEquals("https://news.example/tools/order/view/7005", open.getStringExtra("url"));
		assertTrue(fetch(open.getStringExtra("url")).contains("SO202403030005"));
	}

	// job 40: pulling the list up loads the next page below the first; a cancelled order has nothing to pay
	@Test
	public void myOrdersPullUpLoadsTheNextPage() throws Exception {
		ServerRule.login("1140", "user1140");
		// Twelve orders with ids 7111 to 7122, each one a day later than the one before; the
		// twelfth has status "6".
		for (int i = 1; i <= 12; i++) {
			ServerRule.add("mall_orders", new JSONObject().put("id", "71" + (10 + i)).put("uid", "1140").put("status", i == 12 ? "6" : "1")
					.put("payment", "10.00").put("createDate", "2024-04-" + (10 + i) + " 10:00:00")
					.put("data", new JSONArray().put(new JSONObject().put("name", "订单" + i).put("smallPic", "uploads/goods/101.png"))).toString());
		}
		MyOrderActivity orders = Ui.launch(MyOrderActivity.class, null).get();
		// The first page holds ten orders: 7122 down to 7113.
		assertTrue(Ui.waitFor(() -> orders.orders.size() == 10));
		ListView list = laidOut(orders.listView.getRefreshableView());
		assertTrue(Ui.text(row(list, 1)).startsWith("2024-04-22 10:00:00 | 已取消 | 订单12"));
		assertFalse(row(list, 1).findViewById(R.id.tv_order_pay).isShown());
		// The list is scrolled to its last row, so the upward drag below reaches the list's end.
		list.setSelection(10);
		assertTrue(Ui.waitFor(() -> list.getLastVisiblePosition() >= 10));
		// The drag starts at 80% of the list's height and moves up 600 px, the pull-up that asks
		// for the next page.
		touch(orders.listView, orders.listView, -600);
		assertTrue(Ui.waitFor(() -> orders.orders.size() == 12));
		// The second page appends the two oldest orders, 7112 and 7111, after the first ten, so
		// the list stays newest first.
		assertEquals("7112|7111", ((OrderSummary) orders.orders.get(10)).getId() + "|" + ((OrderSummary) orders.orders.get(11)).getId());
	}

	// job 41: the address book lists the user's addresses; one is viewed and made the default, another deleted
	@Test
	public void addressesViewSetDefaultAndDelete() throws Exception {
		ServerRule.login("1041", "user1041");
		ActivityController<AddressManageActivity> bookScreen = Ui.launch(AddressManageActivity.class, null);
		AddressManageActivity book = bookScreen.get();
		assertTrue(Ui.waitFor(() -> book.addressList.size() == 2));
		ListView list = laidOut(book.listView.getRefreshableView());
		assertTrue(Ui.text(list).contains("李娜 | 13800001041 | 青川路 16 号 | 李娜 | 13800001041 | 湖滨大道 3 号"));

		// List position 2 is the second address, the one on 湖滨大道 3 号.
		AddNewAddressActivity form = openAddress(book, 2);
		assertEquals("李娜|13800001041|130101|南湖省|临水市|湖滨区|湖滨大道 3 号|设为默认地址", String.join("|",
				text(form, R.id.edit_mall_add_new_address_name), text(form, R.id.edit_mall_add_new_address_phone),
				text(form, R.id.edit_mall_add_new_address_postcode), text(form, R.id.tv_mall_add_new_address_province),
				text(form, R.id.tv_mall_add_new_address_city), text(form, R.id.tv_mall_add_new_address_district),
				text(form, R.id.edit_mall_add_new_address_address), text(form, R.id.btn_mall_add_new_address_sure)));
		Ui.click(form, R.id.btn_mall_add_new_address_sure);
		assertTrue(Ui.waitFor(form::isFinishing));
		// After saving, the server's form query for this user returns the address just saved.
		assertEquals("812", get("https://shop-api.example/MobileLY/index.php/phone_addr/queryform//1041").getJSONObject("content").getString("id"));

		bookScreen.pause().resume();
		// After the resume the list is reloaded, and its second address now has usage "1".
		assertTrue(Ui.waitFor(() -> book.addressList.size() == 2 && "1".equals(((AddressEntity) book.addressList.get(1)).getUsage())));
		Ui.click(book, R.id.title_right);
		// List position 1 is addressList item 0, the first address, which the dialog text must
		// name.
		row(book.listView.getRefreshableView(), 1).findViewById(R.id.addr_deleteimg).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) ask.findViewById(R.id.text)).getText().toString().contains("青川路 16 号"));
		ask.findViewById(R.id.btn_dialog_orderdetail_sure).performClick();
		assertTrue(Ui.waitFor(() -> app.getString(R.string.delete_addr_success).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(1, book.addressList.size());
		assertEquals("湖滨大道 3 号", ((AddressEntity) book.addressList.get(0)).getAddr());
		// One address is left both on the screen and on the server.
		assertEquals(1, addresses("1041").length());
	}

	// job 41: setting one address as default, and editing another's street alone, keep each address's region
	@Test
	public void setDefaultAndEditStreetKeepTheRegion() throws Exception {
		ServerRule.login("1241", "user1241");
		ActivityController<AddressManageActivity> bookScreen = Ui.launch(AddressManageActivity.class, null);
		AddressManageActivity book = bookScreen.get();
		assertTrue(Ui.waitFor(() -> book.addressList.size() == 2));
		// The second address is saved as the default, which is the first step the region must
		// survive.
		AddNewAddressActivity form = openAddress(book, 2);
		Ui.click(form, R.id.btn_mall_add_new_address_sure);
		assertTrue(Ui.waitFor(form::isFinishing));

		bookScreen.pause().resume();
		assertTrue(Ui.waitFor(() -> "1".equals(((AddressEntity) book.addressList.get(1)).getUsage())));
		// The first address is then opened, and only its street is changed.
		AddNewAddressActivity edit = openAddress(book, 1);
		Ui.click(edit, R.id.title_right);
		((EditText) edit.findViewById(R.id.edit_mall_add_new_address_address)).setText("青川路 20 号");
		Ui.click(edit, R.id.btn_mall_add_new_address_sure);
		assertTrue(Ui.waitFor(edit::isFinishing));
		JSONArray saved = addresses("1241");
		StringBuilder regions = new StringBuilder();
		for (int i = 0; i < saved.length(); i++) {
			JSONObject a = saved.getJSONObject(i);
			regions.append(a.getString("provId")).append('/').append(a.getString("cityId")).append('/').append(a.getString("areaId"))
					.append(' ').append(a.getString("areadesc")).append(' ').append(a.getString("ause")).append("; ");
		}
		// Each address keeps its own region ids; the edited one has the new street and ause 0, the
		// default one ause 1.
		assertEquals("11/150/1501 青川路 20 号 0; 13/170/1701 湖滨大道 5 号 1; ", regions.toString());
	}

	// job 41's rules: a new address needs the receiver's name and a mobile number, each with the code's message
	@Test
	public void newAddressNeedsNameAndMobileNumber() throws Exception {
		ServerRule.login("1141", "user1141");
		AddNewAddressActivity form = Ui.launch(AddNewAddressActivity.class, new Intent(app, AddNewAddressActivity.class)
				.putExtra("userAddr", new AddressEntity()).putExtra("addressExist", "noAddress")).get();
		// The name is empty, so saving stops at the name rule first.
		fillAddress(form, "", "13800001141", "东江省", "青川市", "西城区", "青川路 1 号");
		Ui.click(form, R.id.btn_mall_add_new_address_sure);
		assertEquals(app.getString(R.string.please_name), ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.edit_mall_add_new_address_name)).setText("吴昊");
		((EditText) form.findViewById(R.id.edit_mall_add_new_address_phone)).setText("1380000114");
		Ui.click(form, R.id.btn_mall_add_new_address_sure);
		assertEquals(app.getString(R.string.phonenumberfalse), ShadowToast.getTextOfLatestToast());
		Ui.settle();
		assertFalse(form.isFinishing());
		// Neither refusal sent anything: the form stays open and the server holds no address for
		// this user.
		assertEquals(0, addresses("1141").length());
	}

	// ---- helpers ----

	/** Holds the app's requests until the returned action sends them, as a slow network does. */
	private static Runnable slowNetwork() {
		// Tasks are kept in the order they were submitted.
		ArrayList<Runnable> held = new ArrayList<>();
		// From here, every AsyncTask execution is added to the list instead of running.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		return () -> {
			// The default executor is restored before the held tasks run, so any task they start
			// in turn runs normally instead of being held again.
			ShadowPausedAsyncTask.overrideExecutor(null);
			held.forEach(Runnable::run);
		};
	}

	/**
	 * A finger put on the middle of the view (a child of the parent, or the parent itself), moved by dy and lifted,
	 * past the rapid-click guard; the parent's delayed work then runs.
	 */
	private static void touch(View parent, View v, int dy) throws InterruptedException {
		// Sleeping first takes the gesture past the rapid-click guard.
		Thread.sleep(550);
		// When v is the parent itself, the finger lands in the middle horizontally and 80% of the
		// way down, leaving room to drag upward.
		float x = parent.getWidth() / 2f, y = parent.getHeight() * 0.8f;
		if (v != parent) {
			// v's middle in the parent's coordinates is its half height plus the tops of v and
			// each ancestor below the parent. For example, a footer of height 100 at top 900
			// inside a child at top 0 gives y = 50 + 900 + 0 = 950. v must be a laid-out
			// descendant of the parent.
			y = v.getHeight() / 2f;
			for (View p = v; p != parent; p = (View) p.getParent()) {
				y += p.getTop();
			}
		}
		long t = SystemClock.uptimeMillis();
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves 20 ms apart each add a tenth of dy; for dy = -600 the finger rises 60 px per
		// step. With dy = 0 no move is sent, which makes a plain tap.
		for (int i = 1; i <= 10 && dy != 0; i++) {
			parent.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * dy / 10f, 0));
		}
		// The finger lifts at t + 240 ms, after the last move at t + 200 ms, at the final offset.
		parent.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Running the main looper one second ahead lets the click or load-more work the parent
		// posted or delayed take place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Taps the address book's row at the position, past the rapid-click guard, and returns the form it opens. */
	private static AddNewAddressActivity openAddress(AddressManageActivity book, int position) throws Exception {
		Thread.sleep(550);
		ListView list = book.listView.getRefreshableView();
		// The row view at that list position is passed, so the list's item click listener sees the
		// same position a real tap gives.
		list.performItemClick(row(list, position), position, 0);
		return (AddNewAddressActivity) Ui.follow(Ui.started(book)).get();
	}

	/** Fills the address form as a user does, the region picked in its three choice dialogs. */
	private static void fillAddress(AddNewAddressActivity form, String name, String phone, String province, String city,
			String district, String address) {
		((EditText) form.findViewById(R.id.edit_mall_add_new_address_name)).setText(name);
		((EditText) form.findViewById(R.id.edit_mall_add_new_address_phone)).setText(phone);
		((EditText) form.findViewById(R.id.edit_mall_add_new_address_postcode)).setText("130101");
		choose(form, R.id.tv_mall_add_new_address_province, province);
		choose(form, R.id.tv_mall_add_new_address_city, city);
		choose(form, R.id.tv_mall_add_new_address_district, district);
		((EditText) form.findViewById(R.id.edit_mall_add_new_address_address)).setText(address);
		// The three region fields, read together, must show exactly the names picked.
		assertEquals(province + city + district, text(form, R.id.tv_mall_add_new_address_province)
				+ text(form, R.id.tv_mall_add_new_address_city) + text(form, R.id.tv_mall_add_new_address_district));
	}

	/** Opens a region field's choice dialog, picks the named entry and confirms. */
	private static void choose(Activity a, int field, String name) {
		// The dialog open before the click is kept, so the wait below detects the new dialog and
		// not an older one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		Ui.click(a, field);
		assertTrue(Ui.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
		pick(ShadowAlertDialog.getLatestAlertDialog(), name);
	}

	private static void pick(AlertDialog dialog, String name) {
		ListView list = dialog.findViewById(R.id.lv_dialog_choose_show);
		int at = -1;
		// Every entry is scanned, so if a name appears twice the last match is picked; no match
		// leaves at -1 and fails with the name as its message.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Area) list.getAdapter().getItem(i)).getName())) {
				at = i;
			}
		}
		assertTrue(name, at >= 0);
		// No row view is passed; the position doubles as the id.
		list.performItemClick(null, at, at);
		dialog.findViewById(R.id.btn_dialog_choose_sure).performClick();
		// Confirming must close the dialog.
		assertFalse(dialog.isShowing());
	}

	/** Picks the pay way of R.array.payway at the index in the confirm screen's dialog. */
	private void choosePayWay(MallSureOrderActivity sure, int index) throws InterruptedException {
		Thread.sleep(1050);
		Ui.click(sure, R.id.tv_mall_sure_order_payway);
		// The entry is matched by its text in R.array.payway, not by its position in the dialog.
		pick(ShadowAlertDialog.getLatestAlertDialog(), app.getResources().getStringArray(R.array.payway)[index]);
	}

	private static JSONObject get(String url) throws Exception {
		return new JSONObject(fetch(url));
	}

	private static String fetch(String url) throws Exception {
		// The whole body is read as UTF-8, and try-with-resources closes the stream.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** An order as the server holds it (E66). */
	private static JSONObject order(String id) throws Exception {
		// The first element of the answer's content array is the order.
		return get("https://api.shop.example/mobile/index.php/phone_order/queryform/" + id).getJSONArray("content").getJSONObject(0);
	}

	/** The user's addresses as the server holds them (E33, with the CSRF token). */
	private JSONArray addresses(String uid) throws Exception {
		ApiClient client = ((RecommendApplication) app).getApiClient();
		HttpURLConnection post = (HttpURLConnection) new URL("https://api.news.example/tools/address/getall").openConnection();
		post.setDoOutput(true);
		// Writing a body makes HttpURLConnection send a POST. The token name and value come from
		// the app's ApiClient, the one the login filled.
		post.getOutputStream().write((client.getTokenName() + "=" + client.getTokenValue() + "&uid=" + uid).getBytes(StandardCharsets.UTF_8));
		try (InputStream in = post.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("addr");
		}
	}

	/** The user's cart lines as the server holds them (E60). */
	private static JSONArray cart(String uid) {
		try {
			// Checked exceptions are wrapped so that cart can be called from inside the lambdas
			// passed to Ui.waitFor.
			return get("https://api.shop.example/mobile/index.php/phone_cart/query_list/" + uid).getJSONArray("content");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Returns the cart line with the given id, or null when there is none.
	 */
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

	/** A list as laid out on the screen, its rows (headers and footers included) made. */
	private static ListView laidOut(ListView list) {
		// The list is measured at exactly 1080 px wide and at most 1920 px tall, then laid out at
		// that size; only positions that fit on screen get child views.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
		return list;
	}

	private static View row(ListView list, int position) {
		// The child index is the list position minus the first visible position; the result is
		// null when that position is not on screen.
		return laidOut(list).getChildAt(position - list.getFirstVisiblePosition());
	}
}
