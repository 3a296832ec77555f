/*
 * Stand-in for the app's servers (tests and the start example only, not part of the app).
 * One server answers every host of stubs/hosts: https on 127.0.0.1:443 (self-signed certificate in
 * stubs/server.p12) and http on 127.0.0.1:80, where only the public pages, pictures and uploads
 * answer and the API refuses (403). Routes match on the path alone (slashes collapsed,
 * the words after a route are r.segs); the host is ignored. State lives in memory, seeded from
 * the stubs/server/*.json files. Paths that end in an image suffix answer a placeholder PNG.
 */
package com.seldanix.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
	/** An endpoint. Returns JSON (JSONObject, JSONArray or a String), HTML (a String starting with '<'), PNG bytes, or null (404). */
	public interface Handler {
		Object handle(Request r) throws Exception;
	}

	public static final class Request {
		public String method, host, path;
		public List<String> segs = new ArrayList<>();
		public final Map<String, String> query = new HashMap<>(), form = new HashMap<>(), cookies = new HashMap<>();
		public final Map<String, byte[]> files = new HashMap<>();
		public int status = 200;
		final List<String> setCookies = new ArrayList<>();
		Map<String, Object> session;

		public String param(String name) {
			String v = form.get(name);
			return v != null ? v : query.get(name);
		}

		public String seg(int i) {
			return i < segs.size() ? segs.get(i) : null;
		}

		/** The CodeIgniter-like session of this client, made (and its cookie set) on first use. */
		public Map<String, Object> session() {
			if (session == null) {
				String id = UUID.randomUUID().toString().replace("-", "");
				sessions.put(id, session = new HashMap<>());
				// one domain for all *.example hosts: the original app talked to a single server
				setCookies.add(SESSION + "=" + id + "; Path=/" + (host.endsWith(".example") ? "; Domain=example" : ""));
			}
			return session;
		}

		/** Whether the request carries the CSRF token, sent as csrf_test_name. */
		public boolean tokenOk() {
			return TOKEN.equals(param(TOKEN_NAME));
		}
	}

	public static final String STUBS = System.getProperty("stubs.dir", "stubs");
	static final String SESSION = "ci_session", TOKEN_NAME = "csrf_test_name";
	static final String TOKEN = UUID.randomUUID().toString().replace("-", "");
	static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAKAAAAB4CAIAAAD6wG44AAAAyElEQVR42u3RAQ0AAADCIPtnM5Q9HI9wUl0XCwALsAALsAALsAADFmABFmABFmABBizAAizAAizAAizAgAVYgAVYgAVYgAELsAALsAALsAADFmABFmABFmABFmDAAizAAizAAizAgAVYgAVYgAVYgAELsAALsAALsAALMGABFmABFmABFmDAAizAAizAAizAAgxYgAVYgAVYgAUYsAALsAALsAALMGABFmABFmABFmABBizAAizAAizAAgxYgAVYgAVYgAUYsJ4bULtWfg59ma0AAAAASUVORK5CYII=");
	static final Map<String, Handler> routes = new ConcurrentHashMap<>();
	/** The routes that plain http answers too: the public pages and the uploaded files. */
	static final Set<String> pages = ConcurrentHashMap.newKeySet();
	static final Map<String, Map<String, Object>> sessions = new ConcurrentHashMap<>();
	/** The in-memory state: the seed file's objects, changed by the endpoints. */
	public static JSONObject data;
	static HttpServer http;

	/** Starts the server once per JVM; Robolectric sandboxes load their own copy of this class, so they hand over to the system class loader's copy. */
	public static synchronized void start() throws Exception {
		ClassLoader system = ClassLoader.getSystemClassLoader();
		if (StubServer.class.getClassLoader() != system) {
			try {
				system.loadClass(StubServer.class.getName()).getMethod("start").invoke(null);
				return;
			} catch (ClassNotFoundException e) {
				// not on the system class path: start here
			}
		}
		if (http != null) {
			return;
		}
		load();
		routes();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		char[] password = "stubpass".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(STUBS + "/server.p12")) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		// one thread serves both listeners, so endpoints change the state one request at a time
		Executor one = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		for (HttpServer s : new HttpServer[] { http, https }) {
			s.createContext("/", StubServer::serve);
			s.setExecutor(one);
			s.start();
		}
	}

	/** (Re)loads the seed data and forgets all sessions. */
	public static synchronized void load() throws Exception {
		data = new JSONObject();
		// each part of the server seeds its own top-level keys in a file of its own
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.list(Paths.get(STUBS, "server"))) {
			for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files.filter(f -> f.toString().endsWith(".json")).sorted()::iterator) {
				JSONObject part = new JSONObject(new String(Files.readAllBytes(f), StandardCharsets.UTF_8));
				for (String key : (Iterable<String>) part::keys) {
					data.put(key, part.get(key));
				}
			}
		}
		sessions.clear();
	}

	// Tests run in a sandbox class loader with its own copy of this class and of org.json: they reach this copy by
	// reflection, through these, in JSON text.

	/** The JSON text of the object or array under key in the state, or null. */
	public static String get(String key) {
		Object value = data.opt(key);
		return value == null ? null : value.toString();
	}

	/** Sets key of the state to the JSON text's value, or with null removes it; returns the old value's text. */
	public static String put(String key, String json) throws Exception {
		String old = get(key);
		if (json == null) {
			data.remove(key);
		} else {
			data.put(key, new JSONTokener(json).nextValue());
		}
		return old;
	}

	/** Appends the JSON text's value to the array under key. */
	public static void add(String key, String json) throws Exception {
		data.getJSONArray(key).put(new JSONTokener(json).nextValue());
	}

	/** Puts uid in the session with this id, made if new (with a new id if id is null); returns the id. */
	public static String session(String id, String uid) {
		String sid = id != null ? id : UUID.randomUUID().toString().replace("-", "");
		sessions.computeIfAbsent(sid, k -> new HashMap<>()).put("uid", uid);
		return sid;
	}

	static void route(String path, Handler h) {
		routes.put(path, h);
	}

	static void page(String path, Handler h) {
		pages.add(path);
		route(path, h);
	}

	static void routes() {
		route("/tools/user/getCsrfToken", r -> ok(new JSONObject().put("token_name", TOKEN_NAME).put("token_value", TOKEN)));
		route("/tools/user/isLogin", r -> {
			JSONObject user = user((String) r.session().get("uid"));
			return ok(user == null ? new JSONObject().put("status", "notlogin")
					: new JSONObject().put("status", "islogin").put("userInfo", user));
		});
		MallRoutes.register();
		AccountRoutes.register();
		WebAppRoutes.register();
		NewsRoutes.register();
		VoiceRoutes.register();
		StartRoutes.register();
	}

	/** Portal envelope for success. */
	static JSONObject ok(Object data) throws Exception {
		return new JSONObject().put("result", "success").put("data", data);
	}

	/** Portal envelope for failure; code may be null. */
	static JSONObject error(String content, String code) throws Exception {
		return new JSONObject().put("result", "error").put("content", content).put("code", code);
	}

	static JSONObject user(String uid) throws Exception {
		return uid == null ? null : find(data.getJSONArray("users"), "uid", uid);
	}

	/** The first object of the array whose field is value, or null. */
	static JSONObject find(JSONArray array, String field, String value) throws Exception {
		for (int i = 0; i < array.length(); i++) {
			if (array.getJSONObject(i).optString(field).equals(value)) {
				return array.getJSONObject(i);
			}
		}
		return null;
	}

	static String now() {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
	}

	/** An uploaded file's type by its first bytes: png, jpg, gif, amr (3GP or raw AMR), or null. */
	static String fileType(byte[] b) {
		String head = new String(b, 0, Math.min(b.length, 12), StandardCharsets.ISO_8859_1);
		if (head.startsWith("\u0089PNG")) {
			return "png";
		} else if (head.startsWith("\u00ff\u00d8")) {
			return "jpg";
		} else if (head.startsWith("GIF8")) {
			return "gif";
		} else if (head.startsWith("#!AMR") || head.startsWith("ftyp3g", 4)) {
			return "amr";
		}
		return null;
	}

	/** Text made safe for an HTML page. */
	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static void serve(HttpExchange ex) {
		try {
			Request r = new Request();
			r.method = ex.getRequestMethod();
			String host = ex.getRequestHeaders().getFirst("Host");
			r.host = host == null ? "" : host.replaceFirst(":\\d*$", "").toLowerCase();
			URI uri = ex.getRequestURI();
			r.path = uri.getPath().replaceAll("/+", "/").replaceFirst("(.)/$", "$1");
			parse(uri.getRawQuery(), r.query);
			String cookie = ex.getRequestHeaders().getFirst("Cookie");
			for (String c : cookie == null ? new String[0] : cookie.split(";\\s*")) {
				int eq = c.indexOf('=');
				if (eq > 0) {
					r.cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
				}
			}
			r.session = sessions.get(r.cookies.getOrDefault(SESSION, ""));
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("multipart/form-data")) {
				multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+).*", "$1"), r);
			} else {
				parse(new String(body, StandardCharsets.ISO_8859_1), r.form);
			}
			Object out = null;
			for (String p = r.path; out == null && !p.isEmpty(); p = p.substring(0, p.lastIndexOf('/'))) {
				Handler h = routes.get(p);
				if (h != null && !pages.contains(p) && !(ex instanceof HttpsExchange)) {
					r.status = 403;
					out = error("Please use https.", "https_required");
				} else if (h != null) {
					r.segs = new ArrayList<>(List.of(r.path.substring(p.length()).split("/")));
					r.segs.removeIf(String::isEmpty);
					out = h.handle(r);
				}
			}
			if (out == null && r.path.matches("(?i).*\\.(png|jpe?g|gif|bmp)")) {
				out = PNG;
			}
			if (out == null) {
				System.err.println("StubServer: no answer for " + r.method + " " + r.host + r.path);
				r.status = 404;
				out = "<h1>404 Page Not Found</h1>";
			}
			byte[] bytes = out instanceof byte[] ? (byte[]) out : out.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/png"
					: out.toString().startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
			for (String c : r.setCookies) {
				ex.getResponseHeaders().add("Set-Cookie", c);
			}
			ex.sendResponseHeaders(r.status, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
				// headers already sent
			}
		} finally {
			ex.close();
		}
	}

	/** Reads "a=1&b=2" (UTF-8, the body given as ISO-8859-1 text) into map. */
	static void parse(String s, Map<String, String> map) {
		for (String pair : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	/** multipart/form-data: text fields go to r.form, file fields (those with a filename) to r.files. */
	static void multipart(byte[] body, String boundary, Request r) {
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(boundary))) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String head = part.substring(0, end), content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
			String name = head.replaceFirst("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) {
				r.files.put(name, bytes);
			} else {
				r.form.put(name, new String(bytes, StandardCharsets.UTF_8));
			}
		}
	}
}
