/*
 * Server stand-in, citizen voice part (tests only): departments of a channel, a department's
 * questions (newest or hottest, paged), areas, departments for asking, picture upload, asking,
 * comments and ratings, search, the user's own questions and the question page. State: the
 * voice* keys of voice.json, changed by the requests. Department counts are today's new and
 * today's answered questions. Posts need the CSRF token (else code wrong_token).
 */
package com.seldanix.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class VoiceRoutes {
	static final String QUESTION_URL = "https://news.example/q/", IMAGE_URL = "https://shouji.seldanix.com.cn/uploads/people/";
	static final String NOT_ALLOWED = "The filetype you are attempting to upload is not allowed.";
	/** Uploaded pictures by file name. */
	static final Map<String, byte[]> images = new HashMap<>();

	private VoiceRoutes() {
	}

	static void register() {
		StubServer.route("/tools/people/getDeptList", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject d : departments(d -> d.optString("dcateId").equals(r.seg(0)))) {
				int id = d.getInt("departmentid");
				list.put(new JSONObject().put("departmentid", id).put("department", d.getString("department"))
						.put("weight", d.getInt("weight"))
						.put("newques", String.valueOf(questions(q -> q.optInt("deptid") == id && today(q.optString("enterdate"))).size()))
						.put("replies", String.valueOf(questions(q -> q.optInt("deptid") == id && q.optInt("isreply") == 1
								&& today(q.optString("replydate"))).size())));
			}
			return list.length() == 0 ? StubServer.error("暂无数据", null) : StubServer.ok(new JSONObject().put("deptlist", list));
		});
		StubServer.route("/tools/people/getDeptQueList", r -> {
			if (!r.tokenOk()) {
				return StubServer.error("令牌已失效", "wrong_token");
			}
			String order = "hot".equals(r.param("order")) ? "hot" : "new";
			List<JSONObject> list = questions(q -> q.optString("deptid").equals(r.param("deptid")) && q.optInt("isopen") == 1);
			list.sort(order.equals("hot") ? Comparator.comparingInt((JSONObject q) -> -q.optInt("hits")).thenComparing(VoiceRoutes::newest)
					: VoiceRoutes::newest);
			return StubServer.ok(new JSONObject().put("quelist", page(list, r)).put("order", order));
		});
		StubServer.route("/tools/people/getSearchList", r -> {
			if (!r.tokenOk()) {
				return StubServer.error("令牌已失效", "wrong_token");
			}
			String key = r.param("key") == null ? "" : r.param("key");
			List<JSONObject> list = questions(q -> q.optInt("isopen") == 1 && !key.isEmpty()
					&& (q.optString("title").contains(key) || q.optString("content").contains(key)));
			list.sort(VoiceRoutes::newest);
			JSONArray found = page(list, r);
			return found.length() == 0 ? StubServer.error("暂无数据", null) : StubServer.ok(new JSONObject().put("searchdata", found));
		});
		StubServer.route("/tools/people/getMyQueList", r -> {
			Object uid = r.session == null ? null : r.session.get("uid");
			if (!r.tokenOk()) {
				return StubServer.error("令牌已失效", "wrong_token");
			} else if (uid == null) {
				return StubServer.error("请先登录", "notlogin");
			}
			List<JSONObject> list = questions(q -> q.optString("uid").equals(uid));
			list.sort(VoiceRoutes::newest);
			JSONArray mine = page(list, r);
			return mine.length() == 0 ? StubServer.error("暂无数据", null) : StubServer.ok(new JSONObject().put("quelist", mine));
		});
		StubServer.route("/tools/people/getAreaList", r -> StubServer.ok(new JSONObject().put("arealist", StubServer.data.getJSONArray("voiceAreas"))));
		StubServer.route("/tools/people/getPubDeptList", r -> {
			List<JSONObject> depts = departments(d -> true);
			depts.sort(Comparator.comparing((JSONObject d) -> d.optString("pinyin")));
			JSONArray list = new JSONArray();
			for (JSONObject d : depts) {
				list.put(new JSONObject().put("departmentid", d.getInt("departmentid")).put("department", d.getString("department"))
						.put("pinyin", d.getString("pinyin")).put("py_key", d.getString("py_key")));
			}
			return StubServer.ok(new JSONObject().put("deptlist", list));
		});
		StubServer.route("/tools/people/pubImage", r -> {
			byte[] file = r.files.get("upimg");
			if (!r.tokenOk()) {
				return StubServer.error("令牌已失效", "wrong_token");
			} else if (file == null) {
				return StubServer.error("You did not select a file to upload.", null);
			}
			String type = StubServer.fileType(file);
			if (type == null || type.equals("amr")) {
				return StubServer.error(NOT_ALLOWED, null);
			}
			String name = (images.size() + 1) + "_" + System.currentTimeMillis() + "." + type;
			images.put(name, file);
			return StubServer.ok(new JSONObject().put("image_path", IMAGE_URL + name));
		});
		StubServer.page("/uploads/people", r -> images.get(r.seg(0)));
		StubServer.route("/tools/people/pubQuestion", r -> {
			JSONObject user = StubServer.user(r.param("uid")), dept = department(r.param("deptid"));
			if (!r.tokenOk()) {
				return StubServer.error("令牌已失效", "wrong_token");
			} else if (user == null) {
				return StubServer.error("请先登录", "notlogin");
			} else if (blank(r.param("title")) || blank(r.param("content"))) {
				return StubServer.error(blank(r.param("title")) ? "标题不能为空" : "内容不能为空", null);
			} else if (dept == null || !r.param("type").matches("[123]") || blank(r.param("areaid"))) {
				return StubServer.error("请选择部门、类型和区域", null);
			}
			JSONArray questions = StubServer.data.getJSONArray("voiceQuestions"), pictures = new JSONArray();
			for (String p : String.valueOf(r.param("images")).split(",")) {
				if (p.startsWith(IMAGE_URL) && images.containsKey(p.substring(IMAGE_URL.length()))) {
					pictures.put(p);
				}
			}
			int id = 0;
			for (int i = 0; i < questions.length(); i++) {
				id = Math.max(id, questions.getJSONObject(i).getInt("id"));
			}
			id++;
			questions.put(new JSONObject().put("id", id).put("deptid", dept.getInt("departmentid")).put("uid", user.getString("uid"))
					.put("username", blank(r.param("uname")) ? user.getString("uname") : r.param("uname"))
					.put("type", Integer.parseInt(r.param("type"))).put("isopen", "1".equals(r.param("isopen")) ? 1 : 0)
					.put("ischeck", 0).put("isreply", 0).put("areaid", r.param("areaid")).put("hits", 0).put("phone", r.param("phone"))
					.put("enterdate", StubServer.now()).put("title", r.param("title").trim()).put("content", r.param("content").trim())
					.put("images", pictures).put("comments", new JSONArray()));
			return StubServer.ok(new JSONObject().put("qid", String.valueOf(id)).put("queurl", QUESTION_URL + id));
		});
		StubServer.route("/tools/people/addPost", r -> {
			JSONObject user = StubServer.user(r.param("uid")), q = question(r.param("qid"));
			int star = r.param("star") == null || !r.param("star").matches("[0-5]") ? 0 : Integer.parseInt(r.param("star"));
			if (!r.tokenOk()) {
				return StubServer.error("令牌已失效", "wrong_token");
			} else if (user == null) {
				return StubServer.error("请先登录", "notlogin");
			} else if (q == null || q.getInt("ischeck") != 1) {
				return StubServer.error("呼声尚未审核，暂时无法评论", null);
			} else if (r.param("content") == null || r.param("content").trim().length() < 3) {
				return StubServer.error("内容不能少于3个字符", null);
			}
			// only an answered question can be rated
			q.getJSONArray("comments").put(new JSONObject().put("uid", user.getString("uid")).put("uname", user.getString("uname"))
					.put("content", r.param("content").trim()).put("star", q.getInt("isreply") == 1 ? star : 0).put("time", StubServer.now()));
			return StubServer.ok(new JSONObject());
		});
		// the question page (queurl and shared link); a private question only for its asker's session
		StubServer.page("/q", r -> {
			JSONObject q = question(r.seg(0));
			Object uid = r.session == null ? null : r.session.get("uid");
			if (q == null || q.getInt("isopen") == 0 && !q.getString("uid").equals(uid)) {
				return "<html><head><title>问政</title></head><body><p>该问题不存在或不公开</p></body></html>";
			}
			q.put("hits", q.getInt("hits") + 1);
			StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(StubServer.escape(q.getString("title")))
					.append("</title></head><body><h1>").append(StubServer.escape(q.getString("title"))).append("</h1><p class=\"meta\">")
					.append(StubServer.escape(department(q.getString("deptid")).getString("department"))).append(" · ").append(StubServer.escape(q.getString("username")))
					.append(" · ").append(q.getString("enterdate")).append("</p><p>").append(StubServer.escape(q.getString("content"))).append("</p>");
			for (int i = 0; i < q.getJSONArray("images").length(); i++) {
				html.append("<img src=\"").append(StubServer.escape(q.getJSONArray("images").getString(i))).append("\">");
			}
			html.append("<h2>回复</h2><p class=\"reply\">").append(q.getInt("isreply") == 1 ? StubServer.escape(q.getString("reply")) : "受理中").append("</p>");
			JSONArray comments = q.getJSONArray("comments");
			html.append("<h2>评论 ").append(comments.length()).append("</h2>");
			for (int i = 0; i < comments.length(); i++) {
				JSONObject c = comments.getJSONObject(i);
				html.append("<p class=\"comment\">").append(StubServer.escape(c.getString("uname"))).append("：").append(StubServer.escape(c.getString("content")))
						.append(c.getInt("star") > 0 ? " " + "★★★★★".substring(0, c.getInt("star")) : "").append("</p>");
			}
			return html.append("</body></html>").toString();
		});
	}

	static List<JSONObject> departments(Predicate<JSONObject> p) {
		return select(StubServer.data.optJSONArray("voiceDepartments"), p);
	}

	static List<JSONObject> questions(Predicate<JSONObject> p) {
		return select(StubServer.data.optJSONArray("voiceQuestions"), p);
	}

	static JSONObject department(String id) {
		List<JSONObject> l = departments(d -> d.optString("departmentid").equals(id));
		return l.isEmpty() ? null : l.get(0);
	}

	static JSONObject question(String id) {
		List<JSONObject> l = questions(q -> q.optString("id").equals(id));
		return l.isEmpty() ? null : l.get(0);
	}

	private static List<JSONObject> select(JSONArray a, Predicate<JSONObject> p) {
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			if (p.test(a.optJSONObject(i))) {
				l.add(a.optJSONObject(i));
			}
		}
		return l;
	}

	/** Page curpage (from 1) of pagesize (10 if missing) questions, in the form the app's VoicePost reads. */
	private static JSONArray page(List<JSONObject> list, StubServer.Request r) throws Exception {
		int size = number(r.param("pagesize"), 10), from = (number(r.param("curpage"), 1) - 1) * size;
		JSONArray out = new JSONArray();
		for (int i = Math.max(from, 0); i < list.size() && i < from + size; i++) {
			out.put(listed(list.get(i)));
		}
		return out;
	}

	/** A question in the form the app's VoicePost reads. */
	static JSONObject listed(JSONObject q) throws Exception {
		return new JSONObject().put("id", q.getString("id")).put("title", q.getString("title")).put("username", q.getString("username"))
					.put("enterdate", q.getString("enterdate")).put("stime", q.getString("enterdate").substring(5, 16))
					.put("isreply", q.getInt("isreply")).put("ischeck", q.getInt("ischeck")).put("replies", String.valueOf(q.getJSONArray("comments").length()))
					.put("hits", q.getString("hits")).put("queurl", QUESTION_URL + q.getString("id"))
					.put("department", department(q.getString("deptid")).getString("department")).put("imglist", q.getJSONArray("images"));
	}

	private static int newest(JSONObject a, JSONObject b) {
		int c = b.optString("enterdate").compareTo(a.optString("enterdate"));
		return c != 0 ? c : b.optInt("id") - a.optInt("id");
	}

	private static int number(String s, int otherwise) {
		return s != null && s.matches("\\d{1,6}") && Integer.parseInt(s) > 0 ? Integer.parseInt(s) : otherwise;
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static boolean today(String date) {
		return date.startsWith(StubServer.now().substring(0, 10));
	}
}
