/*
 * Stand-in for the server endpoints behind the app's start and main screen (tests and the start
 * example only): version (E07), device bind (E08), news columns, list and banners (E20-E22), voice
 * banner and channels (E23, E41), e-paper issues (E38), activity lists (E51, E52) and the web-app
 * grid (E53). State: the keys of start.json in StubServer.data.
 */
package com.seldanix.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class StartRoutes {
	private StartRoutes() {
	}

	static void register() {
		StubServer.route("/tools/client/version/android", r -> StubServer.ok(StubServer.data.getJSONObject("version")));
		StubServer.route("/tools/user/deviceBind", r -> {
			if (!r.tokenOk()) {
				return StubServer.error("The action you have requested is not allowed.", "wrong_token");
			}
			// one id per device: a device that binds again gets its id back
			JSONArray devices = StubServer.data.getJSONArray("devices");
			JSONObject device = StubServer.find(devices, "dv_uuid", r.param("dv_uuid"));
			if (device == null) {
				device = new JSONObject();
				for (String key : r.form.keySet()) {
					device.put(key, r.form.get(key));
				}
				devices.put(device.put("dv_id", String.valueOf(devices.length() + 1)));
			}
			return StubServer.ok(new JSONObject().put("dv_id", device.getString("dv_id")));
		});
		StubServer.route("/tools/service/getNewsCate", r -> StubServer.ok(new JSONObject().put("cate_list", StubServer.data.getJSONArray("newsCate"))));
		StubServer.route("/tools/service/getNewsList", StartRoutes::newsList);
		StubServer.route("/tools/client/focusimg/news", r -> focus("newsFocus", "cateId", r.seg(0)));
		StubServer.route("/tools/client/focusimg/people", r -> focus("peopleFocus", "depId", r.seg(0)));
		StubServer.route("/tools/people/getDeptCate", r -> StubServer.ok(new JSONObject().put("deptCate", StubServer.data.getJSONArray("deptCate"))));
		StubServer.route("/paper/service/getPeriods", StartRoutes::periods);
		StubServer.route("/tools/activity/getActivityList", r -> {
			if (!r.tokenOk()) {
				return StubServer.error("The action you have requested is not allowed.", "wrong_token");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject a : objects(StubServer.data.getJSONArray("activities"))) {
				if (activity(a).getString("acti_status").equals(r.param("status"))) {
					list.add(activity(a));
				}
			}
			return StubServer.ok(new JSONObject().put("actilist", new JSONArray(page(list, r.param("curpage"), r.param("pagesize")))));
		});
		StubServer.route("/tools/activity/getUserActivity", r -> {
			if (!r.tokenOk()) {
				return StubServer.error("The action you have requested is not allowed.", "wrong_token");
			}
			String uid = r.session == null || r.session.get("uid") == null ? r.param("uid") : (String) r.session.get("uid");
			if (StubServer.user(uid) == null) {
				return StubServer.error("请先登录", "notlogin");
			}
			List<JSONObject> list = new ArrayList<>();
			for (JSONObject join : objects(StubServer.data.getJSONArray("activityJoins"))) {
				if (join.getString("uid").equals(uid)) {
					JSONObject a = StubServer.find(StubServer.data.getJSONArray("activities"), "acti_id", join.getString("acti_id"));
					list.add(new JSONObject().put("acti_info", activity(a)).put("join_time", join.getString("join_time")));
				}
			}
			return StubServer.ok(new JSONObject().put("actilist", new JSONArray(page(list, r.param("curpage"), r.param("pagesize")))));
		});
		// no portal envelope here: the app reads the top-level appList
		StubServer.route("/tools/webapi/applist", r -> {
			if (!r.tokenOk()) {
				return StubServer.error("The action you have requested is not allowed.", "wrong_token");
			}
			return new JSONObject().put("result", "success").put("appList", StubServer.data.getJSONObject("webApps"));
		});
	}

	/** E21: /<cate>/<page>/<unused>/<pagesize>, newest first. */
	static Object newsList(StubServer.Request r) throws Exception {
		JSONObject cate = StubServer.find(StubServer.data.getJSONArray("newsCate"), "cate", r.seg(0));
		if (cate == null) {
			return StubServer.error("栏目不存在", null);
		}
		List<JSONObject> list = new ArrayList<>();
		for (JSONObject n : objects(StubServer.data.getJSONArray("news"))) {
			if (n.getInt("cateId") == cate.getInt("cateId")) {
				list.add(n);
			}
		}
		list.sort((a, b) -> Long.compare(b.optLong("pubTime"), a.optLong("pubTime")));
		JSONArray out = new JSONArray();
		SimpleDateFormat time = new SimpleDateFormat("MM-dd HH:mm");
		for (JSONObject n : page(list, r.seg(1), r.seg(3))) {
			out.put(new JSONObject().put("id", n.getString("id")).put("subTitle", n.getString("title"))
					.put("source", n.getString("source")).put("resubImage", n.getString("image"))
					.put("replies", String.valueOf(n.getInt("replies"))).put("cateId", String.valueOf(n.getInt("cateId")))
					.put("pubTime", String.valueOf(n.getLong("pubTime"))).put("views", String.valueOf(n.getInt("views")))
					.put("mtime", time.format(new Date(n.getLong("pubTime") * 1000))));
		}
		Object uid = r.session == null ? null : r.session.get("uid");
		return StubServer.ok(new JSONObject().put("news_list", out).put("uid", uid == null ? "0" : uid));
	}

	/** E38: /<paperId>/<page>/<count>. */
	static Object periods(StubServer.Request r) throws Exception {
		String paperId = r.seg(0);
		JSONObject paper = StubServer.find(StubServer.data.getJSONArray("epapers"), "paperId", paperId);
		if (paper == null) {
			return StubServer.error("报纸不存在", null);
		}
		List<JSONObject> list = new ArrayList<>();
		JSONArray dates = paper.getJSONArray("periods");
		for (int i = 0; i < dates.length(); i++) {
			String date = dates.getString(i);
			list.add(new JSONObject().put("periodDate", date).put("periodId", paperId + date.replace("-", ""))
					.put("periodImage", "https://api.epaper.example/upload/paper/" + paperId + "/" + date + ".png"));
		}
		return StubServer.ok(new JSONObject().put("periodlist", new JSONArray(page(list, r.seg(1), r.seg(2) == null ? "12" : r.seg(2)))));
	}

	/** E22, E23: the banner images of one column or department. */
	static Object focus(String key, String field, String id) throws Exception {
		JSONArray out = new JSONArray();
		for (JSONObject f : objects(StubServer.data.getJSONArray(key))) {
			if (f.getString(field).equals(id)) {
				out.put(f);
			}
		}
		return StubServer.ok(new JSONObject().put("imglist", out));
	}

	/** An activity as the app reads it: the seed gives its times in days from today, its state follows from them. */
	static JSONObject activity(JSONObject a) throws Exception {
		LocalDate today = LocalDate.now();
		int state = a.getInt("starts") > 0 ? 0 : a.getInt("ends") >= 0 ? 1 : 2;
		JSONObject out = new JSONObject(a.toString());
		out.remove("created");
		out.remove("starts");
		out.remove("ends");
		return out.put("acti_status", String.valueOf(state)).put("acti_status_str", new String[] { "即将开始", "进行中", "已结束" }[state])
				.put("create_time", today.plusDays(a.getInt("created")) + " 10:00:00")
				.put("start_time", today.plusDays(a.getInt("starts")) + " 09:00:00")
				.put("end_time", today.plusDays(a.getInt("ends")) + " 18:00:00");
	}

	/** Page number (from 1) and size as the app sends them; a missing page is the first. */
	static <T> List<T> page(List<T> list, String page, String size) {
		int n = page == null || !page.matches("\\d+") ? 1 : Math.max(1, Integer.parseInt(page));
		int s = size == null || !size.matches("\\d+") ? list.size() : Integer.parseInt(size);
		return list.subList(Math.min(list.size(), (n - 1) * s), Math.min(list.size(), n * s));
	}

	static List<JSONObject> objects(JSONArray array) throws Exception {
		List<JSONObject> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.getJSONObject(i));
		}
		return list;
	}
}
