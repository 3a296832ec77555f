/*
 * Stand-in for the mall's servers (tests and the start example only, not part of the app): the shop
 * (index.php/phone_goods, phone_cart, phone_addr, phone_order, the Alipay page; answers without the
 * "data" wrapper), and the portal's address book (/tools/address/*) and order list. The user is the
 * uid the app sends. State: the mall_* keys of mall.json. Billing is a stand-in: nothing is ever paid.
 */
package com.seldanix.server;

import static com.seldanix.server.StubServer.data;
import static com.seldanix.server.StubServer.error;
import static com.seldanix.server.StubServer.ok;
import static com.seldanix.server.StubServer.route;

import com.seldanix.server.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

final class MallRoutes {
	static final String THUMB_URL = "https://api.shop.example/mobile/public/";
	static final String PAY_PAGE = "https://api.shop.example/mobile/public/phone_alipay/alipayapi.php?id=";
	/** The sentinel the Alipay page ends on: #1 paid, #0 not paid, #2 failed. */
	static final String RESULT_URL = "http://www.wap.zfb.result.com/#";
	static final String[] STATES = { "", "待付款", "待发货", "已发货", "已完成", "已关闭", "已取消", "已退款" };

	private MallRoutes() {
	}

	static void register() {
		route("/MobileApp/index.php/phone_goods/get_goods", r -> {
			JSONObject g = goods(r.seg(0));
			return g == null ? shop("error", "商品不存在") : shop("success", null).put("goods_content", goodsView(g));
		});
		route("/MobileApp/index.php/phone_goods/goods_detail", r -> goodsPage(goods(r.seg(0)), true));
		route("/MobileApp/index.php/phone_goods/goods_detail_page", r -> goodsPage(goods(r.seg(0)), false));
		route("/MobileApp/index.php/phone_cart/all_count_cart", r -> shop("success", null).put("cart_count", cartCount(r.seg(0))));
		route("/MobileApp/index.php/phone_cart/create_cart", MallRoutes::addToCart);
		route("/mobile/index.php/phone_cart/query_list", MallRoutes::cartList);
		route("/mobile/index.php/phone_cart/up_cart", MallRoutes::updateCart);
		route("/mobile/index.php/phone_cart/del_cart", MallRoutes::deleteCart);
		route("/MobileLY/index.php/phone_cart/del_cart", MallRoutes::deleteCart);
		route("/MobileLY/index.php/phone_addr/queryform", r -> {
			JSONObject a = defaultAddress(r.seg(0));
			return a == null ? shop("error", "请添加收货地址") : shop("success", null).put("content", new JSONObject()
					.put("id", a.getString("aid")).put("uid", r.seg(0)).put("person", a.getString("rname"))
					.put("phone", a.getString("mobile")).put("provinceId", a.getString("provId"))
					.put("cityId", a.getString("cityId")).put("areaId", a.getString("areaId"))
					.put("addr", a.getString("areadesc")).put("postcode", a.getString("postcode")));
		});
		route("/MobileLY/index.php/phone_order/create_order", MallRoutes::createOrder);
		route("/mobile/index.php/phone_order/queryform", r -> {
			JSONObject o = order(r.seg(0));
			return o == null ? shop("error", "订单不存在")
					: shop("success", null).put("thumb_url", THUMB_URL).put("content", new JSONArray().put(o));
		});
		route("/mobile/index.php/phone_order/update_phone_order", MallRoutes::cancelOrder);
		route("/mobile/public/phone_alipay/alipayapi.php", r -> {
			JSONObject o = order(r.param("id"));
			boolean payable = o != null && "1".equals(o.getString("status"));
			// the stand-in never takes money: an unpaid order comes back as "not paid" (#0)
			return page("支付宝", payable ? "<p>订单 " + o.getString("orderNo") + "，应付 ¥" + o.getString("payment")
					+ "</p><p>支付未完成。</p><a id=\"back\" href=\"" + RESULT_URL + "0\">返回商户</a>"
					: "<p>订单无需支付。</p><a id=\"back\" href=\"" + RESULT_URL + "2\">返回商户</a>");
		});
		route("/tools/address/getall", r -> {
			if (!r.tokenOk()) {
				return error("令牌失效", "wrong_token");
			}
			JSONArray list = addresses(r.param("uid")), out = new JSONArray();
			for (int i = 0; i < list.length(); i++) {
				out.put(new JSONObject(list.getJSONObject(i).toString()).put("userid", r.param("uid")));
			}
			return new JSONObject().put("result", "success").put("addr", out);
		});
		route("/tools/address/del", r -> {
			if (!r.tokenOk()) {
				return error("令牌失效", "wrong_token");
			}
			JSONArray list = addresses(r.param("uid"));
			int i = indexOf(list, "aid", r.param("aid"));
			if (i < 0) {
				return error("地址不存在", null);
			}
			list.remove(i);
			return new JSONObject().put("result", "success");
		});
		route("/tools/address/edit", MallRoutes::editAddress);
		route("/tools/order/getUserOrderList", MallRoutes::orderList);
		route("/tools/order/view", r -> {
			JSONObject o = order(r.seg(0));
			if (o == null) {
				return null;
			}
			StringBuilder body = new StringBuilder("<p>订单编号：" + o.getString("orderNo") + "</p><p>" + STATES[o.getInt("status")]
					+ "，实付 ¥" + o.getString("payment") + "</p><ul>");
			JSONArray items = o.getJSONArray("data");
			for (int i = 0; i < items.length(); i++) {
				body.append("<li>").append(items.getJSONObject(i).getString("name")).append(" ×")
						.append(items.getJSONObject(i).getString("num")).append("</li>");
			}
			body.append("</ul>");
			if ("1".equals(o.getString("status"))) {
				body.append("<a href=\"").append(PAY_PAGE).append(o.getString("id")).append("\">去支付</a>");
			}
			return page("订单详情", body.toString());
		});
	}

	/** Shop answer: no data wrapper, content holds the message (left out when null). */
	static JSONObject shop(String result, String content) throws Exception {
		JSONObject json = new JSONObject().put("result", result);
		return content == null ? json : json.put("content", content);
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body>" + body + "</body></html>";
	}

	static JSONObject goods(String id) throws Exception {
		JSONArray all = data.getJSONArray("mall_goods");
		int i = indexOf(all, "id", id);
		return i < 0 ? null : all.getJSONObject(i);
	}

	/** "01" on sale; goods past their expiry report "03" (失效) whatever their shelf status. */
	static String status(JSONObject g) throws Exception {
		return g.getString("expiry").compareTo(StubServer.now()) < 0 ? "03" : g.getString("status");
	}

	static JSONObject goodsView(JSONObject g) throws Exception {
		return new JSONObject().put("id", g.getString("id")).put("name", g.getString("name"))
				.put("cprice", g.getString("cprice")).put("price", g.getString("price"))
				.put("freight", g.getString("freight")).put("remainder", g.getString("remainder"))
				.put("status", status(g)).put("smallPic", g.getString("smallPic"));
	}

	/** W07 holds the quantity field #paynum the app reads through local_obj; W08 is the description. */
	static String goodsPage(JSONObject g, boolean head) throws Exception {
		if (g == null) {
			return null;
		}
		if (!head) {
			return page(g.getString("name"), "<img src=\"" + THUMB_URL + g.getString("smallPic") + "\"><p>" + g.getString("desc") + "</p>");
		}
		return page(g.getString("name"), "<img src=\"" + THUMB_URL + g.getString("smallPic") + "\"><h3>" + g.getString("name")
				+ "</h3><p>¥" + g.getString("cprice") + " <del>¥" + g.getString("price") + "</del> 运费 ¥" + g.getString("freight")
				+ "</p><p>库存 " + g.getString("remainder") + "</p><p>数量 <input id=\"paynum\" type=\"number\" min=\"1\" value=\"1\"></p>");
	}

	static JSONArray ofUser(String key, String uid) throws Exception {
		JSONObject all = data.getJSONObject(key);
		if (!all.has(uid)) {
			all.put(uid, new JSONArray());
		}
		return all.getJSONArray(uid);
	}

	static JSONArray cart(String uid) throws Exception {
		return ofUser("mall_carts", uid);
	}

	static JSONArray addresses(String uid) throws Exception {
		return ofUser("mall_addresses", uid == null ? "" : uid);
	}

	static int indexOf(JSONArray list, String key, String value) throws Exception {
		for (int i = 0; value != null && i < list.length(); i++) {
			if (value.equals(list.getJSONObject(i).getString(key))) {
				return i;
			}
		}
		return -1;
	}

	/** The next free id after every id held under key (goods lines, addresses, orders). */
	static String nextId(String key, String field) throws Exception {
		long max = 0;
		Object all = data.get(key);
		JSONArray lists = all instanceof JSONArray ? new JSONArray().put(all) : ((JSONObject) all).toJSONArray(((JSONObject) all).names());
		for (int l = 0; lists != null && l < lists.length(); l++) {
			JSONArray list = lists.getJSONArray(l);
			for (int i = 0; i < list.length(); i++) {
				max = Math.max(max, Long.parseLong(list.getJSONObject(i).getString(field)));
			}
		}
		return String.valueOf(max + 1);
	}

	static String cartCount(String uid) throws Exception {
		int n = 0;
		JSONArray lines = cart(uid == null ? "" : uid);
		for (int i = 0; i < lines.length(); i++) {
			n += lines.getJSONObject(i).getInt("num");
		}
		return String.valueOf(n);
	}

	/** ids=[{"id":goodsId,"num":n}]: adds to the user's line of that goods, within the stock. */
	static Object addToCart(Request r) throws Exception {
		String uid = r.param("uid");
		if (uid == null || uid.isEmpty()) {
			return shop("error", "请先登录");
		}
		JSONArray ids = new JSONArray(r.param("ids")), lines = cart(uid);
		for (int pass = 0; pass < 2; pass++) {
			for (int i = 0; i < ids.length(); i++) {
				JSONObject g = goods(ids.getJSONObject(i).getString("id"));
				int num = parseCount(ids.getJSONObject(i).getString("num"));
				if (g == null || !"01".equals(status(g))) {
					return shop("shixiao", "商品已失效");
				}
				int line = indexOf(lines, "gid", g.getString("id"));
				int total = num + (line < 0 ? 0 : lines.getJSONObject(line).getInt("num"));
				if (num < 1 || total > g.getInt("remainder")) {
					return shop(num < 1 ? "error" : "nohas", num < 1 ? "数量不正确" : "库存不足");
				}
				if (pass == 1 && line < 0) {
					lines.put(new JSONObject().put("id", nextId("mall_carts", "id")).put("gid", g.getString("id")).put("num", String.valueOf(num)));
				} else if (pass == 1) {
					lines.getJSONObject(line).put("num", String.valueOf(total));
				}
			}
		}
		return shop("success", null).put("cart_count", cartCount(uid));
	}

	static int parseCount(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static Object cartList(Request r) throws Exception {
		JSONArray lines = cart(r.seg(0) == null ? "" : r.seg(0)), content = new JSONArray();
		BigDecimal freight = BigDecimal.ZERO;
		for (int i = 0; i < lines.length(); i++) {
			JSONObject line = lines.getJSONObject(i), g = goods(line.getString("gid"));
			content.put(goodsView(g).put("id", line.getString("id")).put("gid", g.getString("id")).put("num", line.getString("num")));
			freight = freight.max(new BigDecimal(g.getString("freight")));
		}
		return shop("success", null).put("content", content).put("freight", freight.setScale(2).toPlainString())
				.put("thumb_url", THUMB_URL);
	}

	/** id=<cart line>, data={"gid","num"}: sets the line's quantity, within the stock. */
	static Object updateCart(Request r) throws Exception {
		JSONObject line = cartLine(r.param("id")), change = new JSONObject(r.param("data"));
		int num = parseCount(change.getString("num"));
		if (line == null) {
			return shop("error", "购物车中没有该商品");
		}
		if (num < 1 || num > goods(line.getString("gid")).getInt("remainder")) {
			return shop(num < 1 ? "error" : "nohas", num < 1 ? "数量不正确" : "库存不足");
		}
		line.put("num", String.valueOf(num));
		return shop("success", null);
	}

	static JSONObject cartLine(String id) throws Exception {
		JSONObject carts = data.getJSONObject("mall_carts");
		for (String uid : (Iterable<String>) carts::keys) {
			int i = indexOf(carts.getJSONArray(uid), "id", id);
			if (i >= 0) {
				return carts.getJSONArray(uid).getJSONObject(i);
			}
		}
		return null;
	}

	/** ids=[{"id":cartLineId}]: removes those lines. */
	static Object deleteCart(Request r) throws Exception {
		JSONArray ids = new JSONArray(r.param("ids"));
		JSONObject carts = data.getJSONObject("mall_carts");
		int removed = 0;
		for (int i = 0; i < ids.length(); i++) {
			for (String uid : (Iterable<String>) carts::keys) {
				int at = indexOf(carts.getJSONArray(uid), "id", ids.getJSONObject(i).getString("id"));
				if (at >= 0) {
					carts.getJSONArray(uid).remove(at);
					removed++;
				}
			}
		}
		return removed == 0 ? shop("error", "购物车中没有该商品") : shop("success", null);
	}

	/** The address orders go to: the default one, else the first. */
	static JSONObject defaultAddress(String uid) throws Exception {
		JSONArray list = addresses(uid);
		int i = indexOf(list, "ause", "1");
		return list.length() == 0 ? null : list.getJSONObject(Math.max(i, 0));
	}

	/** uid, ids=[{"id":goodsId,"num":n}], info={payable,payment,freight,logistics,modePayment,desc}: the amounts are the shop's own. */
	static Object createOrder(Request r) throws Exception {
		String uid = r.param("uid");
		JSONObject address = uid == null || uid.isEmpty() ? null : defaultAddress(uid);
		if (address == null) {
			return shop("error", "请添加收货地址");
		}
		JSONArray ids = new JSONArray(r.param("ids")), items = new JSONArray();
		JSONObject info = new JSONObject(r.param("info"));
		BigDecimal payable = BigDecimal.ZERO, freight = BigDecimal.ZERO;
		for (int i = 0; i < ids.length(); i++) {
			JSONObject g = goods(ids.getJSONObject(i).getString("id"));
			int num = parseCount(ids.getJSONObject(i).getString("num"));
			if (g == null || !"01".equals(status(g))) {
				return shop("shixiao", "商品“" + (g == null ? ids.getJSONObject(i).getString("id") : g.getString("name")) + "”已失效");
			}
			if (num < 1 || num > g.getInt("remainder")) {
				return shop("nohas", "商品“" + g.getString("name") + "”库存不足");
			}
			payable = payable.add(new BigDecimal(g.getString("cprice")).multiply(new BigDecimal(num)));
			freight = freight.max(new BigDecimal(g.getString("freight")));
			items.put(new JSONObject().put("gid", g.getString("id")).put("name", g.getString("name"))
					.put("cprice", g.getString("cprice")).put("num", String.valueOf(num)).put("smallPic", g.getString("smallPic")));
		}
		for (int i = 0; i < items.length(); i++) {
			JSONObject g = goods(items.getJSONObject(i).getString("gid"));
			g.put("remainder", String.valueOf(g.getInt("remainder") - items.getJSONObject(i).getInt("num")));
		}
		String id = nextId("mall_orders", "id"), mode = info.optString("modePayment", "01");
		JSONObject order = new JSONObject().put("id", id).put("uid", uid)
				.put("orderNo", "SO" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id)
				.put("payable", payable.setScale(2).toPlainString()).put("freight", freight.setScale(2).toPlainString())
				.put("payment", payable.add(freight).setScale(2).toPlainString())
				.put("person", address.getString("rname")).put("phone", address.getString("mobile"))
				.put("addr", address.getString("areadesc")).put("provinceId", address.getString("provId"))
				.put("cityId", address.getString("cityId")).put("areaId", address.getString("areaId"))
				// 货到付款 waits for shipping, online payment waits for the money
				.put("createDate", StubServer.now()).put("status", "02".equals(mode) ? "1" : "2").put("modePayment", mode)
				.put("desc", info.optString("desc")).put("data", items);
		data.getJSONArray("mall_orders").put(order);
		return shop("success", null).put("order_id", id);
	}

	static JSONObject order(String id) throws Exception {
		JSONArray all = data.getJSONArray("mall_orders");
		int i = indexOf(all, "id", id);
		return i < 0 ? null : all.getJSONObject(i);
	}

	/** /<orderId>/06: cancels an order that has not shipped yet and puts its goods back in stock. */
	static Object cancelOrder(Request r) throws Exception {
		JSONObject o = order(r.seg(0));
		if (o == null || parseCount(String.valueOf(r.seg(1))) != 6 || o.getInt("status") > 2) {
			return shop("error", "订单状态不能修改");
		}
		o.put("status", "6");
		JSONArray items = o.getJSONArray("data");
		for (int i = 0; i < items.length(); i++) {
			JSONObject g = goods(items.getJSONObject(i).getString("gid"));
			g.put("remainder", String.valueOf(g.getInt("remainder") + items.getJSONObject(i).getInt("num")));
		}
		return shop("success", null);
	}

	/** aid "0" adds; ause "1" makes it the default; name and mobile number are required. */
	static Object editAddress(Request r) throws Exception {
		if (!r.tokenOk()) {
			return error("令牌失效", "wrong_token");
		}
		String uid = r.param("uid"), aid = r.param("aid");
		if (uid == null || uid.isEmpty()) {
			return error("请先登录", null);
		}
		if (r.param("person") == null || r.param("person").trim().isEmpty()) {
			return error("请输入收货人姓名", null);
		}
		if (r.param("phone") == null || !r.param("phone").matches("1\\d{10}")) {
			return error("手机号码格式不正确", null);
		}
		JSONArray list = addresses(uid);
		JSONObject a;
		if ("0".equals(aid)) {
			a = new JSONObject().put("aid", nextId("mall_addresses", "aid"));
			list.put(a);
		} else if (indexOf(list, "aid", aid) >= 0) {
			a = list.getJSONObject(indexOf(list, "aid", aid));
		} else {
			return error("地址不存在", null);
		}
		if ("1".equals(r.param("ause"))) {
			for (int i = 0; i < list.length(); i++) {
				list.getJSONObject(i).put("ause", "0");
			}
		}
		a.put("rname", r.param("person")).put("mobile", r.param("phone")).put("postcode", String.valueOf(r.param("postcode")))
				.put("provId", r.param("provId")).put("cityId", r.param("cityId")).put("areaId", r.param("areaId"))
				.put("areadesc", r.param("addr")).put("ause", "1".equals(r.param("ause")) ? "1" : "0");
		return new JSONObject().put("result", "success").put("content", "0".equals(aid) ? "添加成功" : "保存成功");
	}

	/** /<uid>/<status, 0 = all>/<page>/<size>, newest first. */
	static Object orderList(Request r) throws Exception {
		String uid = r.seg(0), status = r.seg(1) == null ? "0" : r.seg(1);
		int page = Math.max(1, parseCount(String.valueOf(r.seg(2)))), size = Math.max(1, parseCount(String.valueOf(r.seg(3))));
		JSONArray all = data.getJSONArray("mall_orders"), list = new JSONArray();
		int skip = (page - 1) * size;
		for (int i = all.length() - 1; i >= 0 && list.length() < size; i--) {
			JSONObject o = all.getJSONObject(i);
			if (!o.getString("uid").equals(uid) || !"0".equals(status) && o.getInt("status") != parseCount(status) || skip-- > 0) {
				continue;
			}
			JSONArray items = o.getJSONArray("data");
			JSONObject first = items.getJSONObject(0);
			list.put(new JSONObject().put("order_id", o.getString("id")).put("order_image", THUMB_URL + first.getString("smallPic"))
					.put("order_name", first.getString("name") + (items.length() > 1 ? " 等" + items.length() + "件商品" : ""))
					.put("order_money", o.getString("payment")).put("order_status", o.getString("status"))
					.put("order_status_str", STATES[o.getInt("status")]).put("order_time", o.getString("createDate"))
					.put("order_url", "https://news.example/tools/order/view/" + o.getString("id")));
		}
		return ok(new JSONObject().put("orderlist", list));
	}
}
