/*
 * Stand-in for the news and e-paper part of the portal (tests and the start example only): articles and
 * their pages (W01-W03), e-paper issues with page images and hotspot polygons (E39, E40, E25), and the
 * favourites (E26, E27) and comments (E28) of each user. Seeded from news.json.
 */
package com.seldanix.server;

import com.seldanix.server.StubServer.Request;

import org.json.JSONArray;
import org.json.JSONObject;

final class NewsRoutes {
	private NewsRoutes() {
	}

	static void register() {
		// W01 (the detail screen) and W02 (the shared link): the article page
		StubServer.Handler article = r -> {
			JSONObject a = StubServer.find(StubServer.data.getJSONArray("articles"), "id", r.seg(0));
			return a == null ? null : page(a.getString("subTitle"), a.getString("source") + " " + a.getString("mtime"),
					a.getString("body"), a.getString("id"), "1");
		};
		StubServer.route("/tools/test/getArti", article);
		StubServer.page("/n", article);
		// W03: /p/<paperId>/<nsid>, an e-paper article; its comments carry ptype 2<paperId>
		StubServer.page("/p", r -> {
			JSONObject a = area(r.seg(0), r.seg(1));
			return a == null ? null : page(a.getString("title"), "", a.getString("body"), r.seg(1), "2" + r.seg(0));
		});
		// E24: /<newsId>; fid is the favourite of the session's user, 0 when none
		StubServer.route("/tools/service/getNewsInfo", r -> {
			JSONObject a = StubServer.find(StubServer.data.getJSONArray("articles"), "id", r.seg(0));
			if (a == null) {
				return StubServer.error("文章不存在", null);
			}
			return StubServer.ok(new JSONObject().put("fid", favoriteId(sessionUid(r), "1", a.getString("id")))
					.put("newsinfo", new JSONObject().put("subTitle", a.getString("subTitle"))
							.put("source", a.getString("source")).put("resubImage", a.getString("resubImage"))));
		});
		// E25: /<paperId>/<nsid>
		StubServer.route("/paper/service/getArticle", r -> {
			JSONObject a = area(r.seg(0), r.seg(1));
			if (a == null) {
				return StubServer.error("文章不存在", null);
			}
			return StubServer.ok(new JSONObject().put("favid", favoriteId(sessionUid(r), "2", r.seg(1)))
					.put("articleInfo", new JSONObject().put("title", a.getString("title"))));
		});
		// E39: /<paperId>/<yyyymmdd>, the pages of one issue
		StubServer.route("/paper/service/getPeriod", r -> {
			JSONObject issue = issue(r.seg(0), r.seg(1));
			if (issue == null) {
				return StubServer.error("暂无数据", null);
			}
			JSONArray pages = issue.getJSONArray("pages"), list = new JSONArray();
			for (int i = 0; i < pages.length(); i++) {
				JSONObject p = pages.getJSONObject(i);
				list.put(new JSONObject().put("pageId", p.getInt("pageId")).put("pageNumber", p.getString("pageNumber"))
						.put("pageName", p.getString("pageName")).put("layoutId", p.getInt("layoutId"))
						.put("layoutImageBig", "https://portal.example/paper/upload/" + r.seg(0) + "/" + r.seg(1) + "/" + p.getInt("pageId") + ".png")
						.put("pageImgWidth", p.getInt("pageImgWidth")).put("pageImgHeight", p.getInt("pageImgHeight"))
						.put("lid", p.getString("lid")).put("paperId", r.seg(0)));
			}
			return StubServer.ok(new JSONObject().put("layoutlist", list));
		});
		// E40: /<paperId>/<yyyymmdd>/<pageId>, the hotspots of one page (coords in percent of the page image)
		StubServer.route("/paper/service/getLayout", r -> {
			JSONObject issue = issue(r.seg(0), r.seg(1));
			JSONArray pages = issue == null ? new JSONArray() : issue.getJSONArray("pages");
			for (int i = 0; i < pages.length(); i++) {
				JSONObject p = pages.getJSONObject(i);
				if (String.valueOf(p.getInt("pageId")).equals(r.seg(2))) {
					JSONArray areas = p.getJSONArray("areas"), list = new JSONArray();
					for (int j = 0; j < areas.length(); j++) {
						JSONObject a = areas.getJSONObject(j);
						list.put(new JSONObject().put("nsid", a.getInt("nsid")).put("coords", a.getString("coords"))
								.put("articleUrl", "https://app.newsportal.example/p/" + r.seg(0) + "/" + a.getInt("nsid"))
								.put("layoutId", p.getInt("layoutId")));
					}
					return StubServer.ok(new JSONObject().put("areamaplist", list));
				}
			}
			return StubServer.error("暂无点击数据", null);
		});
		// E26: ftype 1 news, 2 e-paper; one favourite per user and article
		StubServer.route("/tools/user/addFavorite", r -> {
			String uid = r.param("uid"), ftype = r.param("ftype"), nsid = r.param("nsid");
			JSONObject refused = refuse(r);
			if (refused != null) {
				return refused;
			}
			String fid = favoriteId(uid, ftype, nsid);
			if ("0".equals(fid)) {
				JSONArray favorites = StubServer.data.getJSONArray("favorites");
				int max = 0;
				for (int i = 0; i < favorites.length(); i++) {
					max = Math.max(max, Integer.parseInt(favorites.getJSONObject(i).getString("fid")));
				}
				fid = String.valueOf(max + 1);
				favorites.put(new JSONObject().put("fid", fid).put("uid", uid).put("ftype", ftype).put("nsid", nsid)
						.put("nsurl", text(r, "url")).put("stitle", text(r, "title")).put("source", text(r, "source"))
						.put("simage", text(r, "image")).put("ftime", String.valueOf(System.currentTimeMillis() / 1000)));
			}
			return StubServer.ok(new JSONObject().put("fid", fid));
		});
		// E27 is E14's /tools/user/delFavorite (AccountRoutes)
		// E28: ptype 1 news, 21/22/23 e-paper 1/2/3
		StubServer.route("/tools/user/addPost", r -> {
			String nsid = r.param("nsid"), ptype = String.valueOf(r.param("ptype")), body = r.param("pbody");
			JSONObject refused = refuse(r);
			if (refused != null) {
				return refused;
			}
			if (ptype.equals("1") ? StubServer.find(StubServer.data.getJSONArray("articles"), "id", nsid) == null
					: !ptype.matches("2[123]") || area(ptype.substring(1), nsid) == null) {
				return StubServer.error("文章不存在", null);
			}
			if (body == null || body.trim().isEmpty()) {
				return StubServer.error("评论内容不能为空", null);
			}
			JSONArray comments = StubServer.data.getJSONArray("comments");
			comments.put(new JSONObject().put("cid", String.valueOf(comments.length() + 1)).put("uid", r.param("uid"))
					.put("nsid", nsid).put("ptype", ptype).put("pbody", body).put("ip", r.param("ip"))
					.put("ctime", String.valueOf(System.currentTimeMillis() / 1000)));
			return StubServer.ok(new JSONObject().put("cid", String.valueOf(comments.length())));
		});
	}

	/** Why a user's request is refused (no token, no such user), or null. */
	static JSONObject refuse(Request r) throws Exception {
		if (!r.tokenOk()) {
			return StubServer.error("令牌已失效，请重试", "wrong_token");
		}
		return StubServer.user(r.param("uid")) == null ? StubServer.error("请先登录", null) : null;
	}

	/** A form field, "" when not sent (e-paper favourites send no source or image). */
	static String text(Request r, String name) {
		return r.param(name) == null ? "" : r.param(name);
	}

	static String sessionUid(Request r) {
		return r.session == null ? null : (String) r.session.get("uid");
	}

	/** The fid of the user's favourite of that article, "0" when none. */
	static String favoriteId(String uid, String ftype, String nsid) throws Exception {
		JSONArray favorites = StubServer.data.getJSONArray("favorites");
		for (int i = 0; i < favorites.length(); i++) {
			JSONObject f = favorites.getJSONObject(i);
			if (f.getString("uid").equals(uid) && f.getString("ftype").equals(ftype) && f.getString("nsid").equals(nsid)) {
				return f.getString("fid");
			}
		}
		return "0";
	}

	/** The issue of one paper on one day (yyyymmdd). */
	static JSONObject issue(String paperId, String date) throws Exception {
		JSONArray issues = StubServer.data.getJSONArray("epaper");
		for (int i = 0; i < issues.length(); i++) {
			JSONObject issue = issues.getJSONObject(i);
			if (String.valueOf(issue.getInt("paperId")).equals(paperId) && issue.getString("periodDate").replace("-", "").equals(date)) {
				return issue;
			}
		}
		return null;
	}

	/** The hotspot of an e-paper article, in any issue of the paper. */
	static JSONObject area(String paperId, String nsid) throws Exception {
		JSONArray issues = StubServer.data.getJSONArray("epaper");
		for (int i = 0; i < issues.length(); i++) {
			JSONObject issue = issues.getJSONObject(i);
			JSONArray pages = String.valueOf(issue.getInt("paperId")).equals(paperId) ? issue.getJSONArray("pages") : new JSONArray();
			for (int j = 0; j < pages.length(); j++) {
				JSONArray areas = pages.getJSONObject(j).getJSONArray("areas");
				for (int k = 0; k < areas.length(); k++) {
					if (String.valueOf(areas.getJSONObject(k).getInt("nsid")).equals(nsid)) {
						return areas.getJSONObject(k);
					}
				}
			}
		}
		return null;
	}

	/** An article page with its comments; changeBig()/changeNormal() switch the font size for the app. */
	static String page(String title, String meta, String body, String nsid, String ptype) throws Exception {
		JSONArray comments = StubServer.data.getJSONArray("comments");
		StringBuilder list = new StringBuilder();
		int count = 0;
		for (int i = 0; i < comments.length(); i++) {
			JSONObject c = comments.getJSONObject(i);
			if (c.getString("nsid").equals(nsid) && c.getString("ptype").equals(ptype)) {
				JSONObject user = StubServer.user(c.getString("uid"));
				list.append("<li>").append(StubServer.escape(user == null ? "" : user.getString("uname"))).append("：")
						.append(StubServer.escape(c.getString("pbody"))).append("</li>");
				count++;
			}
		}
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + StubServer.escape(title) + "</title><script>"
				+ "function changeBig(){document.body.style.fontSize='22px'}function changeNormal(){document.body.style.fontSize='16px'}"
				+ "</script></head><body><h1>" + StubServer.escape(title) + "</h1><p>" + StubServer.escape(meta) + "</p><p>" + StubServer.escape(body) + "</p><h3>评论（"
				+ count + "）</h3><ul>" + list + "</ul></body></html>";
	}
}
