/*
 * Covers the app's local persistence under Robolectric. One test builds two ApiClient objects on
 * the same context, so the second one sees only what the first one stored. The other two tests use
 * the database layers: AssetDatabaseLoader's copy and reload of the bundled database, and the
 * ModelDao singleton's clear and delete calls right after the application starts.
 */
package com.seldanix.mobilely;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.database.DatabaseUtils;

import com.seldanix.core.ApiClient;
import com.seldanix.database.AssetDatabaseLoader;
import com.seldanix.db.ModelDao;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * The session the app keeps between starts: cookies and the CSRF token outlive the process, expired cookies do not.
 * The local database copied from the assets answers queries from the start.
 */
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
		// This cookie expires 300 ms from now; the 400 ms sleep below puts that moment in the past
		// before the second client loads. The session cookie has no expiry date, so it is kept.
		old.setExpiryDate(new Date(System.currentTimeMillis() + 300));
		before.addCookie(session);
		before.addCookie(old);
		before.setToken("csrf_test_name", "t1");

		Thread.sleep(400);
		// A fresh client on the same context reads only the stored state, as it would after the
		// process restarts.
		ApiClient after = new ApiClient(context);

		assertEquals(1, after.getCookies().size());
		Cookie kept = after.getCookies().get(0);
		// Name, value and domain are joined into one string, so a mismatch shows all three at
		// once.
		assertEquals("ci_session=abc@example", kept.getName() + "=" + kept.getValue() + "@" + kept.getDomain());
		assertEquals("t1", after.getTokenValue());
	}

	@Test
	public void theBundledDatabaseAnswersQueriesAfterItsFirstCopyAndAfterAReload() {
		Context context = RuntimeEnvironment.getApplication();
		context.deleteDatabase("mobilely.db"); // as on a fresh install
		AssetDatabaseLoader loader = new AssetDatabaseLoader(context);
		loader.openDatabase();
		// DatabaseUtils.queryNumEntries throws if the table is missing, so a count of 0 shows the
		// table exists after the copy and is empty.
		assertEquals(0, DatabaseUtils.queryNumEntries(loader.database, "MessageEntity"));
		// The count is taken again after loadDatabase, so the reload must leave the same table in
		// place.
		loader.loadDatabase();
		assertEquals(0, DatabaseUtils.queryNumEntries(loader.database, "MessageEntity"));
		loader.closeDatabase();
	}

	@Test
	public void cachedTablesClearOneAfterAnotherRightAfterTheStart() {
		// the application opened the database at its start and nothing has queried it since
		ModelDao dao = ModelDao.getInstance(RuntimeEnvironment.getApplication());
		dao.clearTable("CarouselEntityVoice");
		dao.clearTable("VoiceCategoryEntity");
		// Only rows whose type column equals "1" are deleted; the check below counts with the same
		// selection.
		dao.deleteRows("EpaperEntity", "type", "1");
		assertEquals(0, DatabaseUtils.queryNumEntries(dao.getReadableDatabase(), "VoiceCategoryEntity"));
		assertEquals(0, DatabaseUtils.queryNumEntries(dao.getReadableDatabase(), "EpaperEntity", "type=?", new String[] { "1" }));
	}
}
