package com.seldanix.mobilely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.seldanix.adapter.AppGridAdapter;
import com.seldanix.app.RecommendApplication;
import com.seldanix.pulltorefresh.PullRefreshAndLoadMoreListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-6, 13, 16, 25-27: the start, the guide, the main screen and its five tabs, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
	/**
	 * The application context; both the "ISFIRSTIN" prefs and the "PersonInfo" login prefs are
	 * read and written through it.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void server() {
		// Runs before every test so any test can run alone; if the server cannot start,
		// ensureStarted throws IllegalStateException before the test body runs.
		ServerRule.ensureStarted();
	}

	@Test
	public void startRoutesFirstRunAndNewVersionToTheGuideElseToMain() throws Exception {
		// With nothing stored in the prefs yet, the start screen routes to the guide.
		assertEquals(LoadFirstActivity.class.getName(), startedBy(AppStartActivity.class).getComponent().getClassName());
		// isFirstIn is already false, but the stored version "0.9" differs from "1.0", so the
		// start screen still routes to the guide.
		prefs().edit().putBoolean("isFirstIn", false).putString("app_version", "0.9").commit();
		assertEquals(LoadFirstActivity.class.getName(), startedBy(AppStartActivity.class).getComponent().getClassName());
		// Only once the stored version matches "1.0" does the start screen route to the main
		// screen.
		prefs().edit().putString("app_version", "1.0").commit();
		assertEquals(MainActivity.class.getName(), startedBy(AppStartActivity.class).getComponent().getClassName());
	}

	@Test
	public void guideShowsThreePagesAndItsButtonStoresTheFlagAndOpensMain() throws Exception {
		Activity guide = Ui.launch(LoadFirstActivity.class, null).get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.firstpager);
		// The guide has three pages; the pager moves to the last one, index 2, before the button
		// is tapped.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		Ui.settle();
		Ui.click(guide, R.id.firstStart_btn);
		assertEquals(MainActivity.class.getName(), Ui.started(guide).getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// The button leaves isFirstIn false and app_version "1.0", the same values main() writes
		// for a returning user.
		assertFalse(prefs().getBoolean("isFirstIn", true));
		assertEquals("1.0", prefs().getString("app_version", null));
	}

	@Test
	public void mainSwitchesItsFiveTabsAndTitleButtonsOpenScannerAndLogin() throws Exception {
		MainActivity main = main();
		// The three arrays are parallel: the mall radio's tab is tagged "pay" and the pay radio's
		// tab "mall", so checking both tag and title pins that mapping. The recommend radio comes
		// last so it is clicked after another tab has been chosen.
		int[] radios = { R.id.rbtn_main_epaper, R.id.rbtn_main_voice, R.id.rbtn_main_mall, R.id.rbtn_main_pay, R.id.rbtn_main_recommend };
		String[] tags = { "epaper", "voice", "pay", "mall", "recomment" };
		int[] titles = { R.string.main_epaper, R.string.main_voice, R.string.main_mall, R.string.facilitate, R.string.main_recommend };
		for (int i = 0; i < radios.length; i++) {
			Ui.click(main, radios[i]);
			assertEquals(tags[i], main.tabHost.getCurrentTabTag());
			assertEquals(main.getString(titles[i]), main.title.getText().toString());
		}
		Ui.click(main, R.id.title_left);
		assertEquals(MipcaActivityCapture.class.getName(), Ui.started(main).getComponent().getClassName());
		// A wall-clock pause rather than a looper idle separates this click from the previous one
		// on the title bar.
		Thread.sleep(600);
		Ui.click(main, R.id.title_right);
		Intent login = Ui.started(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is told it was opened from the main screen through the "register"
		// extra.
		assertEquals("main", login.getStringExtra("register"));
		// With "true" under IsLogin in PersonInfo the same right title button opens MyActivity
		// instead of the login screen.
		app.getSharedPreferences("PersonInfo", 0).edit().putString("IsLogin", "true").commit();
		Thread.sleep(600);
		Ui.click(main, R.id.title_right);
		assertEquals(MyActivity.class.getName(), Ui.started(main).getComponent().getClassName());
	}

	@Test
	public void firstBackOnMainOnlyWarnsForTwoSeconds() {
		MainActivity main = main();
		// The first back press only shows the exit toast; exitPending turns true, the activity
		// keeps running and the flag later clears by itself.
		main.onBackPressed();
		assertEquals(main.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
		assertTrue(Ui.waitFor(() -> main.exitPending));
		assertFalse(main.isFinishing());
		assertTrue(Ui.waitFor(() -> !main.exitPending));
	}

	@Test
	public void firstStartBindsTheDeviceOnceAndStoresItsId() throws Exception {
		main();
		// dv_id 0 stands for no bound device; the id arrives only after the bind request answers,
		// hence the wait.
		assertTrue(Ui.waitFor(() -> prefs().getInt("dv_id", 0) != 0));
		int id = prefs().getInt("dv_id", 0);
		JSONObject device = device(id);
		assertEquals("android", device.getString("os_platform"));
		assertEquals("lyd", device.getString("dv_channel"));
		// The second main() finds a stored id, so the server's device count and the stored id must
		// stay the same.
		int devices = new JSONArray(ServerRule.get("devices")).length();
		main();
		assertEquals(devices, new JSONArray(ServerRule.get("devices")).length());
		assertEquals(id, prefs().getInt("dv_id", 0));
	}

	@Test
	public void deviceBindRefusedWithoutTheTokenStoresNoId() {
		// no start screen before: the CSRF token was never fetched
		Ui.launch(MainActivity.class, null);
		// dv_id stays at the default 0 because the bind request fails without the token.
		Ui.settle();
		assertEquals(0, prefs().getInt("dv_id", 0));
	}

	@Test
	public void newerServerVersionShowsTheUpdateDialogWhoseOkOpensThePackage() throws Exception {
		MainActivity main = main();
		// The server's version is not newer at first, so no dialog is made.
		assertNull(main.updateDialog);
		// put returns the old text, which the finally block writes back so later tests see the
		// original version.
		String version = ServerRule.put("version", new JSONObject(ServerRule.get("version")).put("versionCode", "2").toString());
		try {
			main = main();
			// An effectively final copy, since the lambda cannot capture main, which is
			// reassigned.
			MainActivity m = main;
			assertTrue(Ui.waitFor(() -> m.updateDialog != null && m.updateDialog.isShowing()));
		} finally {
			ServerRule.put("version", version);
		}
		Dialog dialog = main.updateDialog;
		Thread.sleep(600);
		// The sure button must start an ACTION_VIEW intent for the package URL; the cancel button
		// must close the dialog.
		dialog.findViewById(R.id.btn_dialog_orderdetail_sure).performClick();
		Intent download = Ui.started(main);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("https://mobile.news.example/download/mobilely.apk", download.getDataString());
		Thread.sleep(600);
		dialog.findViewById(R.id.btn_dialog_orderdetail_cancel).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void recommendShowsColumnsAndPagesTheFirstColumnsNews() throws Exception {
		MainActivity main = main();
		// Waits for the first column's first news title before reading the screen text.
		shows(main, "市区新增三条公交线路");
		String text = Ui.text(main);
		// Six columns must appear and the seventh title must not, so a column the server leaves
		// out is not shown.
		for (String column : new String[] { "本地", "时政", "社会", "经济", "文化", "体育" }) {
			assertTrue(column, text.contains(column));
		}
		assertFalse(text.contains("科技"));
		// banner of the column (E22) above its first page of 15 (E21)
		assertTrue(text.contains("滨江公园春季花展开幕 | 1 | / | 2"));
		PullRefreshAndLoadMoreListView list = newsList(main, 0);
		// The first page brings 15 rows; the first last-row call adds a second page of 3 (18); the
		// next adds nothing, and a pull down from the top reloads only the first page (15).
		assertTrue(Ui.waitFor(() -> rows(list) == 15));
		// the list calls this when scrolling stops on its last row
		list.onLastItemVisible();
		assertTrue(Ui.waitFor(() -> rows(list) == 18));
		list.onLastItemVisible();
		Ui.settle();
		assertEquals(18, rows(list));
		pull(list, 300);
		assertTrue(Ui.waitFor(() -> rows(list) == 15));
	}

	@Test
	public void emptyColumnShowsNoRowsAndOfflineStartShowsCachedNewsWithTheToast() throws Exception {
		MainActivity main = main();
		shows(main, "市区新增三条公交线路");
		// Column 2 of the pager has no news, so its list has 0 rows.
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		pager.setCurrentItem(2);
		Ui.settle();
		assertEquals(0, rows(newsList(main, 2)));
		main.finish();
		// With no active network the next launch shows the network_notrespond toast yet fills the
		// first column from its cache with the same 15 rows.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main = Ui.launch(MainActivity.class, null).get();
		Ui.settle();
		assertEquals(main.getString(R.string.network_notrespond), ShadowToast.getTextOfLatestToast());
		assertTrue(Ui.text(main).contains("市区新增三条公交线路"));
		assertEquals(15, rows(newsList(main, 0)));
	}

	@Test
	public void epaperTabShowsEachPapersIssuesAndPagesTheDailyAndBusinessOnes() throws Exception {
		MainActivity main = main();
		Ui.click(main, R.id.rbtn_main_epaper);
		shows(main, "2024-06-13");
		// Before any paper is picked the grid holds 3 rows; picking the daily paper replaces them
		// with its first 12 issues.
		assertEquals(3, rows(list(main, R.id.gv_epaper_daily_show)));
		Ui.click(main, R.id.rbtn_epaper_daily);
		assertTrue(Ui.waitFor(() -> rows(list(main, R.id.gv_epaper_daily_show)) == 12));
		PullToRefreshAdapterViewBase<?> grid = list(main, R.id.gv_epaper_daily_show);
		// A pull up adds 2 issues (14); the next pull up finds no more, shows no_update_data and
		// keeps 14 rows.
		pull(grid, -300);
		assertTrue(Ui.waitFor(() -> rows(grid) == 14));
		pull(grid, -300);
		assertTrue(Ui.waitFor(() -> main.getString(R.string.no_update_data).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(14, rows(grid));
		// Row 1 of the daily grid opens the horizontal reader with paperId 1 and that issue's date
		// as periodDate.
		clickRow(grid, 1);
		Intent reader = Ui.started(main);
		assertEquals(EpaperPageDetailActivityHorizontal.class.getName(), reader.getComponent().getClassName());
		assertEquals(1, reader.getIntExtra("paperId", 0));
		assertEquals("20240613", reader.getStringExtra("periodDate"));
		Ui.click(main, R.id.rbtn_epaper_business);
		shows(main, "2024-06-05");
		PullToRefreshAdapterViewBase<?> business = list(main, R.id.gv_epaper_daily_show);
		assertTrue(Ui.waitFor(() -> rows(business) == 12));
		pull(business, -300);
		assertTrue(Ui.waitFor(() -> rows(business) == 14));
		// Row 13, the last of the business paper's 14 rows, carries the oldest date, 20240313.
		clickRow(business, 13);
		assertEquals("20240313", Ui.started(main).getStringExtra("periodDate"));
	}

	@Test
	public void voiceTabShowsBannerAndChannelsAndOpensAChannel() throws Exception {
		MainActivity main = main();
		Ui.click(main, R.id.rbtn_main_voice);
		shows(main, "各区县、街道办事处");
		PullToRefreshAdapterViewBase<?> list = list(main, R.id.peoplevoice_channel_listView);
		assertEquals(3, rows(list));
		// the banner's header is in the list once the adverts have come (cached or from the server)
		assertTrue(Ui.waitFor(() -> main.findViewById(R.id.indicator) != null
				&& ((android.view.ViewGroup) main.findViewById(R.id.indicator)).getChildCount() == 2));
		// clickRow counts header rows, so the wait for the banner header above keeps position 3 on
		// the same row each run; that row is channel 2, "区县街道".
		clickRow(list, 3);
		Intent channel = Ui.started(main);
		assertEquals(VoiceCategoryListActivity.class.getName(), channel.getComponent().getClassName());
		assertEquals(2, channel.getIntExtra("dcateId", 0));
		assertEquals("区县街道", channel.getStringExtra("dcateName"));
	}

	@Test
	public void activityTabsListNewestHotAndStartingAndOpenTheActivityPage() throws Exception {
		MainActivity main = main();
		Ui.click(main, R.id.rbtn_main_mall);
		shows(main, "亲子阅读周");
		assertEquals(3, rows(list(main, R.id.lv_newest_activity_show)));
		assertTrue(Ui.text(main).contains("免费"));
		// Row 2 of the newest list opens BreakActivity with the activity page URL and "2" as
		// activityId.
		clickRow(list(main, R.id.lv_newest_activity_show), 2);
		Intent page = Ui.started(main);
		assertEquals(BreakActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("https://portal.example/activity/2.html", page.getStringExtra("url"));
		assertEquals("2", page.getStringExtra("activityId"));
		Ui.click(main, R.id.rbtn_mall_order);
		assertTrue(Ui.waitFor(() -> list(main, R.id.lv_hotest_activity_show) != null && rows(list(main, R.id.lv_hotest_activity_show)) == 3));
		Ui.click(main, R.id.rbtn_activity_starting);
		shows(main, "中秋游园会");
		// Only one activity is starting; its row shows the newest_activity_start_day text.
		assertEquals(1, rows(list(main, R.id.lv_activity_starting_show)));
		assertTrue(Ui.text(main).contains(main.getString(R.string.newest_activity_start_day)));
	}

	@Test
	public void activityTabsOpenedOfflineLoadOnTheFirstPullOnline() {
		MainActivity main = main();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// Each row holds a tab radio id, that tab's list id and the rows the list must reach after
		// a pull.
		int[][] tabs = { { R.id.rbtn_main_mall, R.id.lv_newest_activity_show, 3 }, { R.id.rbtn_mall_order, R.id.lv_hotest_activity_show, 3 },
				{ R.id.rbtn_activity_starting, R.id.lv_activity_starting_show, 1 } };
		for (int[] tab : tabs) {
			// The tab is opened offline so nothing loads; back online, a pull down from the top
			// must load the rows.
			shadowOf(cm).setActiveNetworkInfo(null);
			Ui.click(main, tab[0]);
			shadowOf(cm).setActiveNetworkInfo(online);
			pull(list(main, tab[1]), 300);
			assertTrue(Ui.waitFor(() -> rows(list(main, tab[1])) == tab[2]));
		}
	}

	@Test
	public void staleTokenGetsTheServersErrorAndTheNoDataImage() {
		MainActivity main = main();
		((RecommendApplication) app).getApiClient().setToken("csrf_test_name", "stale");
		Ui.click(main, R.id.rbtn_main_mall);
		assertTrue(Ui.waitFor(() -> "暂时没有最新活动".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(View.VISIBLE, main.findViewById(R.id.iv_newest_activity_nodata).getVisibility());
	}

	@Test
	public void myActivitiesNeedLoginThenListTheJoinedOnes() throws Exception {
		MainActivity main = main();
		Ui.click(main, R.id.rbtn_main_mall);
		Ui.click(main, R.id.rbtn_activity_ending);
		// Without a login the my-activities radio opens LoginModeActivity, and the server's login
		// check writes "false" under IsLogin.
		assertEquals(LoginModeActivity.class.getName(), Ui.started(main).getComponent().getClassName());
		// the server's login check answers "not logged in" before the user logs in
		assertTrue(Ui.waitFor(() -> "false".equals(app.getSharedPreferences("PersonInfo", 0).getString("IsLogin", null))));
		// Logged in as user 1, the tab is left and chosen again so it loads that user's joined
		// activity.
		app.getSharedPreferences("PersonInfo", 0).edit().putString("IsLogin", "true").putString("Uid", "1").commit();
		Ui.click(main, R.id.rbtn_mall_home);
		Ui.click(main, R.id.rbtn_activity_ending);
		shows(main, "城市定向越野赛");
		assertEquals(1, rows(list(main, R.id.lv_my_activity_show)));
		assertEquals(View.GONE, main.findViewById(R.id.iv_my_activity_nodata).getVisibility());
	}

	@Test
	public void activityListsAddTheNextPageOnPullUpAndStartOverOnPullDown() throws Exception {
		String acts = ServerRule.get("activities"), joins = ServerRule.get("activityJoins");
		JSONArray more = new JSONArray(), joined = new JSONArray();
		// The first activity is parsed anew from acts on each pass, so each put changes a separate
		// copy; i = 0..23 gives ids p0..p23, even ones with starts -1 and odd ones 3, and joins
		// for the 12 even ones.
		for (int i = 0; i < 24; i++) {
			// 12 going on, 12 to come; user 1 joined those going on
			more.put(new JSONArray(acts).getJSONObject(0).put("acti_id", "p" + i).put("starts", i % 2 == 0 ? -1 : 3));
			if (i % 2 == 0) {
				joined.put(new JSONObject().put("uid", "1").put("acti_id", "p" + i).put("join_time", "2024-06-09 20:15:00"));
			}
		}
		// put replaces the whole array; the old texts kept in acts and joins are written back in
		// the finally block.
		ServerRule.put("activities", more.toString());
		ServerRule.put("activityJoins", joined.toString());
		try {
			MainActivity main = main();
			Ui.click(main, R.id.rbtn_main_mall);
			// Set after opening the activities tab and before the my-activities radio is chosen,
			// so that list loads for user 1.
			app.getSharedPreferences("PersonInfo", 0).edit().putString("IsLogin", "true").putString("Uid", "1").commit();
			int[][] tabs = { { R.id.rbtn_mall_home, R.id.lv_newest_activity_show }, { R.id.rbtn_mall_order, R.id.lv_hotest_activity_show },
					{ R.id.rbtn_activity_starting, R.id.lv_activity_starting_show }, { R.id.rbtn_activity_ending, R.id.lv_my_activity_show } };
			for (int[] tab : tabs) {
				Ui.click(main, tab[0]);
				// Each tab's list holds 12 rows in all: the first page shows 10, a pull up adds
				// the last 2, a further pull up adds none and a pull down reloads 10.
				assertTrue(Ui.waitFor(() -> list(main, tab[1]) != null && rows(list(main, tab[1])) == 10));
				pull(list(main, tab[1]), -300);
				assertTrue(Ui.waitFor(() -> rows(list(main, tab[1])) == 12));
				// the third page is empty: the list stays
				pull(list(main, tab[1]), -300);
				Ui.settle();
				assertEquals(12, rows(list(main, tab[1])));
				pull(list(main, tab[1]), 300);
				assertTrue(Ui.waitFor(() -> rows(list(main, tab[1])) == 10));
			}
		} finally {
			ServerRule.put("activities", acts);
			ServerRule.put("activityJoins", joins);
		}
	}

	@Test
	public void appGridShowsVisibleAppsInKeyOrderAndOpensThem() throws Exception {
		MainActivity main = main();
		Ui.click(main, R.id.rbtn_main_pay);
		shows(main, "社保查询");
		// The visible apps show in key order, and the app the server marks hidden is left out.
		assertTrue(Ui.text(main).contains("水费缴纳 | 公交查询 | 社保查询"));
		assertFalse(Ui.text(main).contains("旧版缴费"));
		PullToRefreshAdapterViewBase<?> grid = list(main, R.id.gv_pay_show);
		Thread.sleep(600);
		// Grid position 2 only toasts that the app is in development; position 1 opens
		// BreakActivity with its URL, app_id 2 and app_showdy 1.
		clickRow(grid, 2);
		assertEquals("开发中，敬请期待", ShadowToast.getTextOfLatestToast());
		Thread.sleep(600);
		clickRow(grid, 1);
		Intent web = Ui.started(main);
		assertEquals(BreakActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("https://portal.example/app/bus.html", web.getStringExtra("url"));
		assertEquals(2, web.getIntExtra("app_id", 0));
		assertEquals(1, web.getIntExtra("app_showdy", 0));
	}

	@Test
	public void appGridCellRecycledFromAnImageOnlyAppShowsTheNextAppsLabelAndIcon() {
		// The adapter is built directly: the first label is empty, so its cell shows only an image
		// in Lin2.
		AppGridAdapter adapter = new AppGridAdapter(app, new String[] { "", "公交查询" },
				new String[] { "https://portal.example/upload/app/1.png", "https://portal.example/upload/app/2.png" });
		FrameLayout grid = new FrameLayout(app);
		View cell = adapter.getView(0, null, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.Lin2).getVisibility());
		// The first cell is passed back as the convertView for position 1, so a recycled
		// image-only cell must show the label row Lin1 and hide Lin2.
		adapter.getView(1, cell, grid);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.Lin1).getVisibility());
		assertEquals(View.GONE, cell.findViewById(R.id.Lin2).getVisibility());
	}

	@Test
	public void appGridShowsItsEmptyTextForAnEmptyListAndAFailingServer() throws Exception {
		// An empty JSON object as the app list: the grid hides, the empty text shows and the
		// refresh indicator stops.
		String apps = ServerRule.put("webApps", "{}");
		try {
			MainActivity main = main();
			Ui.click(main, R.id.rbtn_main_pay);
			assertTrue(Ui.waitFor(() -> main.findViewById(R.id.tv_pay_nodata).getVisibility() == View.VISIBLE));
			assertEquals(View.GONE, main.findViewById(R.id.gv_pay_show).getVisibility());
			assertFalse(((PullToRefreshAdapterViewBase<?>) main.findViewById(R.id.gv_pay_show)).isRefreshing());
			main.finish();
			// without its apps the server fails with an empty 500 answer
			ServerRule.put("webApps", null);
			// Launched with the start screen's intent, so the client holds a token and the failure
			// comes only from the server's 500 answer.
			ActivityController<MainActivity> screen = Ui.launch(MainActivity.class, startedBy(AppStartActivity.class));
			MainActivity next = screen.get();
			Ui.click(next, R.id.rbtn_main_pay);
			assertTrue(Ui.waitFor(() -> next.findViewById(R.id.tv_pay_nodata).getVisibility() == View.VISIBLE));
			// back on the screen once the server has its apps again, the grid shows them
			ServerRule.put("webApps", apps);
			// Pausing and resuming the same screen makes the grid load again, now from the
			// restored list.
			screen.pause().resume();
			assertTrue(Ui.waitFor(() -> Ui.text(next).contains("社保查询")));
			assertEquals(View.GONE, next.findViewById(R.id.tv_pay_nodata).getVisibility());
		} finally {
			ServerRule.put("webApps", apps);
		}
	}

	/** Waits until the screen shows the text; fails with what it shows. */
	private static void shows(Activity a, String s) {
		assertTrue(Ui.text(a), Ui.shows(a, s));
	}

	private SharedPreferences prefs() {
		// The prefs file that holds isFirstIn and app_version, which decide where the start screen
		// routes.
		return app.getSharedPreferences("ISFIRSTIN", 0);
	}

	/** What the launched activity starts after its own work. */
	private Intent startedBy(Class<? extends Activity> cls) {
		// Launched with a null intent; the wait lets the activity finish its asynchronous work
		// until it has started the next activity.
		Activity a = Ui.launch(cls, null).get();
		assertTrue(Ui.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		return Ui.started(a);
	}

	/** A returning user's start: the start screen (which fetches the token) leads to the main screen. */
	private MainActivity main() {
		// The values of a returning user on version "1.0", which the start screen routes to
		// MainActivity.
		prefs().edit().putBoolean("isFirstIn", false).putString("app_version", "1.0").commit();
		Intent intent = startedBy(AppStartActivity.class);
		assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
		MainActivity main = Ui.launch(MainActivity.class, intent).get();
		// Lets the main screen's first loads run before the test goes on.
		Ui.settle();
		return main;
	}

	/** The list of the column page that the column pager shows at this position. */
	private static PullRefreshAndLoadMoreListView newsList(MainActivity main, int column) {
		ViewPager pager = (ViewPager) main.findViewById(R.id.mViewPager);
		// The tag a FragmentPagerAdapter gives the fragment at a position: "android:switcher:",
		// the pager's view id, ":" and the position.
		String tag = "android:switcher:" + pager.getId() + ":" + column;
		// Waits until the fragment exists and has made its view, since the pager creates pages
		// after layout.
		assertTrue(Ui.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
				&& main.getSupportFragmentManager().findFragmentByTag(tag).getView() != null));
		return (PullRefreshAndLoadMoreListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.mListView);
	}

	/** The shown list or grid with this id (hidden tabs keep theirs). */
	private static PullToRefreshAdapterViewBase<?> list(Activity a, int id) {
		return (PullToRefreshAdapterViewBase<?>) shown(a.getWindow().getDecorView(), id);
	}

	private static View shown(View v, int id) {
		// isShown is true only when the view and all its ancestors are visible, so lists with the
		// same id in hidden tabs are passed over.
		if (v.getId() == id && v.isShown()) {
			return v;
		}
		// Depth-first search returning the first shown match; null when none is shown, which
		// callers check inside their waits.
		for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
			View found = shown(((android.view.ViewGroup) v).getChildAt(i), id);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Rows of the app's own adapter, without the list's header and footer rows. */
	private static int rows(PullToRefreshAdapterViewBase<?> v) {
		// A list with header or footer views wraps the app's adapter in a HeaderViewListAdapter,
		// so it is unwrapped; no adapter counts as 0 rows.
		Adapter adapter = ((AbsListView) v.getRefreshableView()).getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter == null ? 0 : adapter.getCount();
	}

	/** Drags a finger over the list from its top down (dy > 0) or, scrolled to its end, from its bottom up. */
	private static void pull(PullToRefreshAdapterViewBase<?> v, int dy) {
		AbsListView list = (AbsListView) v.getRefreshableView();
		if (dy < 0) {
			// the last row (a list's loading footer can't be selected)
			list.setSelection(list.getCount() - 1 - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0));
			Ui.settle();
		}
		long t = android.os.SystemClock.uptimeMillis();
		// The finger starts 10 px inside the top for a pull down, or 10 px above the bottom for a
		// pull up.
		float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves, 10 ms apart, each a tenth of dy: with dy = -300 from height - 10 the
			// finger moves 30 px per step to height - 310.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
		// Runs the work the touch events posted on the main looper, such as the refresh start.
		ShadowLooper.idleMainLooper();
	}

	/** Taps the row at the position the list reports (header rows included). */
	private static void clickRow(PullToRefreshAdapterViewBase<?> v, int position) {
		AdapterView<?> list = (AdapterView<?>) v.getRefreshableView();
		ListAdapter adapter = (ListAdapter) list.getAdapter();
		// The child index is the position minus the first visible position, so the row must be on
		// screen; the item id comes from the list's own adapter.
		list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, adapter.getItemId(position));
		ShadowLooper.idleMainLooper();
	}

	private JSONObject device(int id) throws Exception {
		JSONArray devices = new JSONArray(ServerRule.get("devices"));
		for (int i = 0; i < devices.length(); i++) {
			// Stored dv_id values are compared as strings, so the int id is turned into its string
			// form.
			if (devices.getJSONObject(i).getString("dv_id").equals(String.valueOf(id))) {
				return devices.getJSONObject(i);
			}
		}
		// Throws AssertionError if no device in the server's list has this id.
		throw new AssertionError("server holds no device " + id);
	}
}
