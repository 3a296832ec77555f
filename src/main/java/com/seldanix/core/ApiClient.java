/*
 * Acts as the HTTP cookie store and holds the CSRF token. Cookies live in a concurrent map keyed
 * by name plus domain; each change rewrites SharedPreferences, storing every cookie as hex of its
 * serialized SerializableCookie under "cookie_" plus key, with "names" listing the keys joined by
 * commas. The constructor reloads cookies from that list.
 */
package com.seldanix.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

/**
 * Session cookies and the CSRF token name and value, kept in SharedPreferences across starts.
 */
public class ApiClient implements CookieStore {

	private static final String PREFS_NAME = "CookiePrefsFile";
	private static final String COOKIE_NAMES = "names";
	private static final String COOKIE_PREFIX = "cookie_";
	private static final String TOKEN_NAME = "token_name";
	private static final String TOKEN_VALUE = "token_value";

	private final SharedPreferences prefs;
	private final ConcurrentHashMap<String, Cookie> cookies = new ConcurrentHashMap<String, Cookie>();
	private String tokenName;
	private String tokenValue;

	public ApiClient(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		// Splitting an empty string gives no names, so a first start loads no cookies.
		String[] names = TextUtils.split(prefs.getString(COOKIE_NAMES, ""), ",");
		for (String name : names) {
			// A missing entry, or one that fails to decode, gives null and is skipped.
			Cookie cookie = decodeCookie(prefs.getString(COOKIE_PREFIX + name, null));
			if (cookie != null) {
				cookies.put(name, cookie);
			}
		}
		clearExpired(new Date());
		// The server's token field is csrf_test_name until a token is fetched.
		tokenName = prefs.getString(TOKEN_NAME, "csrf_test_name");
		tokenValue = prefs.getString(TOKEN_VALUE, "");
	}

	@Override
	public void addCookie(Cookie cookie) {
		// Name and domain are joined, so cookies of the same name from different domains are kept
		// apart.
		String key = cookie.getName() + cookie.getDomain();
		// A cookie that arrives already expired deletes the stored one with the same key.
		if (cookie.isExpired(new Date())) {
			cookies.remove(key);
		} else {
			cookies.put(key, cookie);
		}
		saveCookies();
	}

	@Override
	public List<Cookie> getCookies() {
		return new ArrayList<Cookie>(cookies.values());
	}

	@Override
	public boolean clearExpired(Date date) {
		boolean cleared = false;
		Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator();
		while (it.hasNext()) {
			if (it.next().getValue().isExpired(date)) {
				it.remove();
				cleared = true;
			}
		}
		if (cleared) {
			saveCookies();
		}
		return cleared;
	}

	@Override
	public void clear() {
		cookies.clear();
		saveCookies();
	}

	public String getTokenName() {
		return tokenName;
	}

	public String getTokenValue() {
		return tokenValue;
	}

	public void setToken(String name, String value) {
		tokenName = name;
		tokenValue = value;
		prefs.edit().putString(TOKEN_NAME, name).putString(TOKEN_VALUE, value)
				.commit();
	}

	private synchronized void saveCookies() {
		SharedPreferences.Editor editor = prefs.edit();
		// Entries of every key listed last time are removed first, so keys no longer in the map
		// leave nothing behind.
		for (String old : TextUtils.split(prefs.getString(COOKIE_NAMES, ""), ",")) {
			editor.remove(COOKIE_PREFIX + old);
		}
		for (Map.Entry<String, Cookie> entry : cookies.entrySet()) {
			editor.putString(COOKIE_PREFIX + entry.getKey(),
					encodeCookie(entry.getValue()));
		}
		editor.putString(COOKIE_NAMES, TextUtils.join(",", cookies.keySet()));
		editor.commit();
	}

	private String encodeCookie(Cookie cookie) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(new SerializableCookie(cookie));
			out.close();
		} catch (Exception e) {
			// A failed serialization stores null for that key, which decodes to nothing on reload
			// and is skipped.
			return null;
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes.toByteArray()) {
			// Each byte becomes two lower-case hex digits, e.g. -1 (0xff) becomes "ff", so the
			// string is twice the byte length.
			hex.append(String.format("%02x", b & 0xff));
		}
		return hex.toString();
	}

	private Cookie decodeCookie(String hex) {
		if (hex == null) {
			return null;
		}
		try {
			// Two hex digits make one byte: "ff" parses to 255, which the cast turns back into -1.
			// A bad digit or stream gives null.
			byte[] data = new byte[hex.length() / 2];
			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
			}
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			return ((SerializableCookie) in.readObject()).getCookie();
		} catch (Exception e) {
			return null;
		}
	}
}
