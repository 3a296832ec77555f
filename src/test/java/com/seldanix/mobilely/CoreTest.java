package com.seldanix.mobilely;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.seldanix.core.ApiClient;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/** The session the app keeps between starts: cookies and the CSRF token outlive the process, expired cookies do not. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	@Test
	public void sessionCookiesAndTokenSurviveARestartButExpiredOnesGo() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ApiClient before = new ApiClient(context);
		BasicClientCookie session = new BasicClientCookie("ci_session", "abc");
		session.setDomain("example");
		BasicClientCookie old = new BasicClientCookie("old", "x");
		old.setDomain("example");
		old.setExpiryDate(new Date(System.currentTimeMillis() + 300));
		before.addCookie(session);
		before.addCookie(old);
		before.setToken("csrf_test_name", "t1");

		Thread.sleep(400);
		ApiClient after = new ApiClient(context);

		assertEquals(1, after.getCookies().size());
		Cookie kept = after.getCookies().get(0);
		assertEquals("ci_session=abc@example", kept.getName() + "=" + kept.getValue() + "@" + kept.getDomain());
		assertEquals("t1", after.getTokenValue());
	}
}
