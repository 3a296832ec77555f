/*
 * Server stand-in, account part (tests and the start example only, not part of the app): phone-code
 * and WeChat login with a session, WeChat's own token and profile calls, logout, balances, favourites
 * list and delete, user messages, feedback, the version check and the about/agreement pages.
 * Seed: stubs/server/account.json.
 * Keys used in StubServer.data: "users" (shared), "favorites" (shared: objects {uid, fid, nsid,
 * title or stitle, nsurl, ftype, source, image or simage, ftime}), "phone_codes" {phone: code sent by SMS}, "balances"
 * {uid: {userCash, userVoucher}}, "user_messages", "feedback", "version", "wechat_tokens" {access token: openid}.
 */
package com.seldanix.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

final class AccountRoutes {
	private static final Random random = new Random();

	private AccountRoutes() {
	}

	static void register() {
		// E04: sends a 6-digit code to the phone (kept in phone_codes) and hands out the token
		StubServer.route("/tools/user/sendPhoneCode", r -> {
			String phone = r.seg(0);
			if (!validPhone(phone)) {
				return StubServer.error("手机号码格式不正确", "wrong_phone");
			}
			StubServer.data.getJSONObject("phone_codes").put(phone, String.format("%06d", random.nextInt(1000000)));
			return token(r);
		});
		// E05: the retry after wrong_token sends login_name/pwd for phone/code
		StubServer.route("/tools/user/phoneCodeLogin", r -> {
			String phone = r.param("phone") != null ? r.param("phone") : r.param("login_name");
			String code = r.param("code") != null ? r.param("code") : r.param("pwd");
			if (!r.tokenOk()) {
				return StubServer.error("令牌已失效，请重试", "wrong_token");
			}
			if (r.session().get("uid") != null) {
				return StubServer.error("您已登录", "error_relogin");
			}
			if (!validPhone(phone)) {
				return StubServer.error("手机号码格式不正确", "wrong_phone");
			}
			JSONObject codes = StubServer.data.getJSONObject("phone_codes");
			if (code == null || !code.equals(codes.optString(phone, null))) {
				return StubServer.error("验证码错误", "wrong_code");
			}
			codes.remove(phone);
			JSONObject user = StubServer.find(StubServer.data.getJSONArray("users"), "phone", phone);
			if (user == null) {
				user = newUser().put("phone", phone).put("uname", phone);
			}
			r.session().put("uid", user.getString("uid"));
			return StubServer.ok(new JSONObject().put("userInfo", user));
		});
		// E06: WeChat users are known by openid
		StubServer.route("/tools/user/weixinLogin", r -> {
			if (!r.tokenOk()) {
				return StubServer.error("令牌已失效，请重试", "wrong_token");
			}
			String openid = r.param("openid");
			if (openid == null || openid.isEmpty()) {
				return StubServer.error("微信授权失败", "wrong_openid");
			}
			JSONObject user = StubServer.find(StubServer.data.getJSONArray("users"), "openid", openid);
			if (user == null) {
				user = newUser().put("openid", openid).put("phone", "");
			}
			user.put("uname", r.param("nickname")).put("nickname", r.param("nickname")).put("headimgurl", r.param("headimgurl"));
			r.session().put("uid", user.getString("uid"));
			return StubServer.ok(new JSONObject().put("userInfo", user));
		});
		// WeChat's sign-in (api.weixin.qq.com, not rebuilt): a code gives a token and the openid that the code
		// names; the token gives that openid's profile
		StubServer.route("/sns/oauth2/access_token", r -> {
			String code = r.param("code");
			if (code == null || code.isEmpty()) {
				return new JSONObject().put("errcode", 40029).put("errmsg", "invalid code");
			}
			String openid = "o" + UUID.nameUUIDFromBytes(code.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
			String token = UUID.randomUUID().toString().replace("-", "");
			StubServer.data.getJSONObject("wechat_tokens").put(token, openid);
			return new JSONObject().put("access_token", token).put("expires_in", 7200).put("openid", openid).put("scope", "snsapi_userinfo");
		});
		StubServer.route("/sns/userinfo", r -> {
			String openid = StubServer.data.getJSONObject("wechat_tokens").optString(String.valueOf(r.param("access_token")), null);
			if (openid == null || !openid.equals(r.param("openid"))) {
				return new JSONObject().put("errcode", 40001).put("errmsg", "invalid credential");
			}
			return new JSONObject().put("openid", openid).put("nickname", "微信用户" + openid.substring(1, 5)).put("sex", 0)
					.put("province", "").put("city", "").put("country", "").put("headimgurl", "").put("unionid", "u" + openid.substring(1));
		});
		// E10
		StubServer.route("/tools/user/loginOut", r -> {
			r.session().remove("uid");
			return StubServer.ok(new JSONObject());
		});
		// E09
		StubServer.route("/tools/user/moneyInfo", r -> {
			if (StubServer.user(r.seg(0)) == null) {
				return StubServer.error("用户不存在", "no_user");
			}
			JSONObject balance = StubServer.data.getJSONObject("balances").optJSONObject(r.seg(0));
			return StubServer.ok(balance != null ? balance : new JSONObject().put("userCash", "0.00").put("userVoucher", "0.00"));
		});
		// E11 (POST) the user's favourites; E12 (GET, feedback) only hands out the token
		StubServer.route("/tools/user/getFavoriteList", r -> {
			if (r.method.equals("GET")) {
				return token(r);
			}
			if (!r.tokenOk()) {
				return StubServer.error("令牌已失效，请重试", "wrong_token");
			}
			JSONArray page = new JSONArray();
			for (JSONObject f : page(StubServer.data.getJSONArray("favorites"), r)) {
				// favourites added by E26 may hold the list's own names (stitle, simage) and ftime in epoch seconds
				String ftime = f.optString("ftime", StubServer.now());
				if (ftime.matches("\\d+")) {
					ftime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(ftime) * 1000));
				}
				page.put(new JSONObject().put("fid", f.get("fid")).put("nsid", f.get("nsid")).put("ftime", ftime)
						.put("ftype", f.optString("ftype", "1")).put("stime_desc", ftime.substring(0, 10))
						.put("nsurl", f.getString("nsurl")).put("stitle", f.optString("title", f.optString("stitle")))
						.put("source", f.optString("source")).put("simage", f.optString("image", f.optString("simage"))));
			}
			return page.length() == 0 ? StubServer.error("暂无收藏", "no_data") : StubServer.ok(new JSONObject().put("favlist", page));
		});
		// E14 (fid or "all")
		StubServer.route("/tools/user/delFavorite", r -> delete(r, StubServer.data.getJSONArray("favorites"), "fid"));
		// E15
		StubServer.route("/tools/user/getUserMsgList", r -> {
			if (!r.tokenOk()) {
				return StubServer.error("令牌已失效，请重试", "wrong_token");
			}
			JSONArray page = new JSONArray();
			for (JSONObject m : page(StubServer.data.getJSONArray("user_messages"), r)) {
				page.put(new JSONObject(m.toString()).put("mtime_desc", m.getString("mtime").substring(0, 10)));
			}
			return page.length() == 0 ? StubServer.error("暂无消息", "no_data") : StubServer.ok(new JSONObject().put("msglist", page));
		});
		// E16 (mid or "all")
		StubServer.route("/tools/msg/delUserMsg", r -> delete(r, StubServer.data.getJSONArray("user_messages"), "mid"));
		// E13
		StubServer.route("/tools/user/addComment", r -> {
			String body = r.param("cbody");
			if (!r.tokenOk()) {
				return StubServer.error("令牌已失效，请重试", "wrong_token");
			}
			if (StubServer.user(r.param("uid")) == null) {
				return StubServer.error("请先登录", "notlogin");
			}
			if (body == null || body.trim().isEmpty() || body.length() > 140) {
				return StubServer.error("内容不能为空且不超过140字", "wrong_body");
			}
			StubServer.data.getJSONArray("feedback").put(new JSONObject().put("uid", r.param("uid"))
					.put("cbody", body).put("ip", r.param("ip")).put("ctime", StubServer.now()));
			return StubServer.ok(new JSONObject());
		});
		// W10, W11
		StubServer.route("/tools/client/aboutus", r -> page("关于我们", "<p>本应用提供本地新闻、电子报、民声问政、活动与便民服务。</p>"
				+ "<p>客服电话：0000-0000000</p>"));
		StubServer.route("/tools/client/agreement", r -> page("服务使用协议", "<h3>一、服务内容</h3><p>用户可浏览新闻、收藏文章、提交问政与意见反馈。</p>"
				+ "<h3>二、用户责任</h3><p>用户应使用本人手机号码登录，并对所发布内容负责。</p>"
				+ "<h3>三、隐私</h3><p>我们仅在提供服务所需的范围内使用您的手机号码。</p>"));
	}

	static boolean validPhone(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	static JSONObject token(StubServer.Request r) throws Exception {
		return StubServer.ok(new JSONObject().put("token_name", StubServer.TOKEN_NAME).put("token_value", StubServer.TOKEN)
				.put("token_ip", r.seg(1) != null ? r.seg(1) : "127.0.0.1"));
	}

	static JSONObject newUser() throws Exception {
		JSONArray users = StubServer.data.getJSONArray("users");
		int uid = 0;
		for (int i = 0; i < users.length(); i++) {
			uid = Math.max(uid, Integer.parseInt(users.getJSONObject(i).getString("uid")));
		}
		JSONObject user = new JSONObject().put("uid", String.valueOf(uid + 1));
		users.put(user);
		return user;
	}

	/** The request's page (curpage from 1, pagesize) of the uid's items, newest first. */
	static List<JSONObject> page(JSONArray items, StubServer.Request r) throws Exception {
		List<JSONObject> mine = new ArrayList<>();
		for (int i = items.length() - 1; i >= 0; i--) {
			if (items.getJSONObject(i).optString("uid").equals(r.param("uid"))) {
				mine.add(items.getJSONObject(i));
			}
		}
		int size = Integer.parseInt(r.param("pagesize")), from = (Integer.parseInt(r.param("curpage")) - 1) * size;
		return from < 0 || from >= mine.size() ? new ArrayList<>() : mine.subList(from, Math.min(mine.size(), from + size));
	}

	/** Removes the uid's item whose key is the request's value of key, or all of them for "all". */
	static JSONObject delete(StubServer.Request r, JSONArray items, String key) throws Exception {
		if (!r.tokenOk()) {
			return StubServer.error("令牌已失效，请重试", "wrong_token");
		}
		String id = r.param(key);
		boolean found = false;
		for (int i = items.length() - 1; i >= 0; i--) {
			JSONObject item = items.getJSONObject(i);
			if (item.optString("uid").equals(r.param("uid")) && ("all".equals(id) || item.optString(key).equals(id))) {
				items.remove(i);
				found = true;
			}
		}
		return found ? StubServer.ok(new JSONObject()) : StubServer.error("删除失败", "not_found");
	}

	static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h2>" + title + "</h2>" + body + "</body></html>";
	}
}
