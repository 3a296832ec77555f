package com.seldanix.mobilely;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.server.StubServer;

import org.apache.http.cookie.ClientCookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Starts the server stand-in (stubs/server) once per JVM: use as a JUnit {@code @ClassRule}/{@code @Rule},
 * or call {@link #ensureStarted()}. The other members reach the running server's state.
 */
public class ServerRule extends ExternalResource {
	@Override
	protected void before() throws Throwable {
		ensureStarted();
	}

	public static void ensureStarted() {
		try {
			// Every test's @Before ends up here, so starting must cope with a server already
			// running.
			StubServer.start();
		} catch (Exception e) {
			// The checked exception is wrapped so callers need not declare it.
			throw new IllegalStateException("server stand-in did not start", e);
		}
	}

	/** The JSON text of the object or array under key in the server's state, or null. */
	public static String get(String key) {
		return (String) server("get", key);
	}

	/** Sets key of the server's state to the JSON text, or with null removes it; returns the old value's text. */
	public static String put(String key, String json) {
		return (String) server("put", key, json);
	}

	/** Appends the JSON text to the array under key of the server's state, as another part of the system would. */
	public static void add(String key, String json) {
		server("add", key, json);
	}

	/** Puts uid in the server session with this id (a new one if id is null); returns the id. */
	public static String session(String id, String uid) {
		return (String) server("session", id, uid);
	}

	/**
	 * Leaves the app as its own phone login does: the server knows the user and a session that holds it, the app's
	 * ApiClient has that session's cookie and the CSRF token, and PersonInfo what LoginActivity's LoginHandler writes.
	 */
	public static void login(String uid, String uname) throws Exception {
		// For uid 7101 the phone is 13800007101, 11 digits.
		String phone = "1380000" + uid;
		add("users", new JSONObject().put("uid", uid).put("phone", phone).put("uname", uname).toString());
		BasicClientCookie cookie = new BasicClientCookie("ci_session", session(null, uid));
		cookie.setDomain("example");
		// The attribute marks the domain as explicitly given, besides the field set above.
		cookie.setAttribute(ClientCookie.DOMAIN_ATTR, "example");
		cookie.setPath("/");
		RecommendApplication app = RecommendApplication.getInstance();
		ApiClient client = app.getApiClient();
		client.addCookie(cookie);
		// The token is fetched over a plain URL connection, not through ApiClient, so the session
		// cookie does not go with it.
		try (InputStream in = new URL("https://app.example/tools/user/getCsrfToken/").openStream()) {
			JSONObject token = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("data");
			client.setToken(token.getString("token_name"), token.getString("token_value"));
		}
		// These keys are written under PersonInfo, which the app reads as the logged-in user.
		for (String[] pref : new String[][] { { "Uid", uid }, { "Phone", phone }, { "LoginName", uname }, { "Account", phone },
				{ "IsLogin", "true" } }) {
			AppUtils.savePreference(app, "PersonInfo", pref[0], pref[1]);
		}
	}

	/**
	 * Calls a method of StubServer's copy in the system class loader, where the server runs: a Robolectric sandbox
	 * has its own copy (and its own org.json), hence the reflection and the plain Strings.
	 */
	private static Object server(String method, String... args) {
		// Every method is looked up with String parameters only, one per argument.
		Class<?>[] types = new Class<?>[args.length];
		Arrays.fill(types, String.class);
		try {
			Class<?> c;
			try {
				// The system class loader's copy holds the running server's state; the sandbox's
				// copy would have none.
				c = ClassLoader.getSystemClassLoader().loadClass(StubServer.class.getName());
			} catch (ClassNotFoundException e) {
				c = StubServer.class; // not on the system class path: StubServer.start ran here
			}
			return c.getMethod(method, types).invoke(null, (Object[]) args);
		} catch (InvocationTargetException e) {
			// The server method's own exception is passed on as the cause, not the reflection
			// wrapper.
			throw new IllegalStateException(e.getCause());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}
}
