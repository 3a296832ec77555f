/*
 * Server stand-in, web-app part: the hybrid pages (W06, scanned pages), the page app.qq.com
 * answers at its root (the scan result's fallback for WeChat codes), the question a scanned
 * zsly://q/ code names (E37), web-app push subscriptions (E54) and the picture and recording
 * uploads (E55, E55b, E56). Uploads are checked by their content like the site's upload rules
 * (pictures gif/jpg/png, recordings 3GP/AMR), kept in memory and served back at their file_path.
 * Seed: stubs/server/webapp.json, key "webapp".
 */
package com.seldanix.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class WebAppRoutes {
	static final String NOT_ALLOWED = "The filetype you are attempting to upload is not allowed.";
	static final Map<String, byte[]> uploads = new ConcurrentHashMap<>();

	private WebAppRoutes() {
	}

	static void register() {
		// the seed's pages live under these roots: the default web app, scanned zsly://s, zsly://webapp and zsly://a codes
		for (String root : new String[] { "/app", "/s", "/webapp", "/a" }) {
			StubServer.page(root, r -> StubServer.data.getJSONObject("webapp").getJSONObject("pages").optString(r.path, null));
		}
		StubServer.page("/", r -> "app.qq.com".equals(r.host) ? "<html><body>微信</body></html>" : null);
		StubServer.route("/tools/people/getQueDetail", r -> {
			JSONObject question = VoiceRoutes.question(r.seg(0));
			return question == null ? StubServer.error("该问题不存在", null) : StubServer.ok(new JSONObject().put("queinfo", VoiceRoutes.listed(question)));
		});
		StubServer.route("/tools/webapi/appdy", r -> {
			String uid = r.param("uid"), app = r.param("app_id"), isdy = r.param("isdy");
			if (!r.tokenOk()) {
				return StubServer.error("The action you have requested is not allowed.", "wrong_token");
			}
			if (uid == null || uid.isEmpty() || app == null || !("0".equals(isdy) || "1".equals(isdy))) {
				return StubServer.error("参数错误", null);
			}
			JSONObject subs = StubServer.data.getJSONObject("webapp").getJSONObject("subscriptions");
			if (!subs.has(uid)) {
				subs.put(uid, new JSONObject());
			}
			subs.getJSONObject(uid).put(app, Integer.parseInt(isdy));
			return StubServer.ok(new JSONObject().put("isdy", isdy));
		});
		StubServer.route("/tools/webapi/pubImage", r -> upload(r, "images"));
		StubServer.route("/tools/webapi/pubAudio", r -> upload(r, "audio"));
		StubServer.page("/uploads", r -> r.segs.size() == 2 ? uploads.get(r.path) : null);
	}

	/** Stores the file sent as upfile if its content is of the kind's allowed types; answers its path. */
	static Object upload(StubServer.Request r, String kind) throws Exception {
		byte[] file = r.files.get("upfile");
		if (!r.tokenOk()) {
			return StubServer.error("The action you have requested is not allowed.", "wrong_token");
		}
		if (file == null || file.length == 0) {
			return StubServer.error("You did not select a file to upload.", null);
		}
		String ext = StubServer.fileType(file);
		if (ext == null || kind.equals("images") == ext.equals("amr")) {
			return StubServer.error(NOT_ALLOWED, null);
		}
		String path = "/uploads/" + kind + "/" + (uploads.size() + 1) + "." + ext;
		uploads.put(path, file);
		return StubServer.ok(new JSONObject().put("file_path", path));
	}
}
