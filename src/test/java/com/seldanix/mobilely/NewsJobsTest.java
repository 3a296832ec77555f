package com.seldanix.mobilely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.seldanix.app.RecommendApplication;
import com.seldanix.core.AppUtils;
import com.seldanix.core.CategoryManager;
import com.seldanix.listener.BannerTouchListener;
import com.seldanix.model.ConsultRecord;
import com.seldanix.model.RecommendAdv;
import com.seldanix.view.EpaperPageView;
import com.seldanix.view.ShareDialog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 7-12, 14 and 15: channels, news detail, favourite, comment, share, banner page, e-paper reader and article. */
@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {
	private static final String PAGE = "https://app.newsportal.example/tools/test/getArti/";

	@Before
	public void freshStart() throws Exception {
		ServerRule.ensureStarted();
		// the app keeps these for the life of its process; each test is a new start of the app
		setStatic(CategoryManager.class, "instance", null);
		setStatic(CategoryManager.class, "categoryDao", null);
	}

	// job 7: "more columns" opens the channel screen; taps move channels between the grids, a drag reorders, back saves
	@Test
	public void channelsMoveBetweenGridsAndAreSavedOnBack() throws Exception {
		JSONArray cates = new JSONArray();
		String[] names = { "推荐", "本地", "要闻", "体育", "财经", "科技", "文化", "健康" };
		for (int i = 0; i < names.length; i++) {
			// Ids run 1 to 8 and every channel has status 1; the test expects the first six in the
			// user grid and the last two in the other.
			cates.put(new JSONObject().put("cate", "c" + i).put("cateId", i + 1).put("cateName", names[i]).put("status", 1));
		}
		// what the column list (E20) leaves in Model.db
		CategoryManager manager = CategoryManager.getInstance(RecommendApplication.getInstance().getDbHelper());
		CategoryManager.parseCategories(new JSONObject().put("data", new JSONObject().put("cate_list", cates)));
		RecommendChannelActivity a = Ui.launch(RecommendChannelActivity.class, null).get();
		GridView mine = a.findViewById(R.id.userGridView), other = a.findViewById(R.id.otherGridView);
		assertEquals("推荐 | 本地 | 要闻 | 体育 | 财经 | 科技 | ", Ui.text(mine));
		assertEquals("文化 | 健康 | ", Ui.text(other));

		// Tapping 本地 at 1 changes nothing; tapping 体育 at 3 moves it to the end of the other grid.
		tapItem(mine, 1); // the first two are fixed
		tapItem(mine, 3);
		assertEquals("推荐 | 本地 | 要闻 | 财经 | 科技 | ", Ui.text(mine));
		assertEquals("文化 | 健康 | 体育 | ", Ui.text(other));
		// 健康 at position 1 of the other grid is appended to the end of the user grid.
		tapItem(other, 1);
		assertEquals("推荐 | 本地 | 要闻 | 财经 | 科技 | 健康 | ", Ui.text(mine));
		assertEquals("文化 | 体育 | ", Ui.text(other));

		// Dragging 健康 from 5 onto 2 puts it at index 2 and shifts 要闻, 财经 and 科技 one place right.
		drag(mine, 5, 2);
		assertEquals("推荐 | 本地 | 健康 | 要闻 | 财经 | 科技 | ", Ui.text(mine));
		Ui.tap(a, R.id.title_left);
		assertTrue(a.isFinishing());
		// The channel screen finishes with result code 10 on back.
		assertEquals(10, shadowOf(a).getResultCode());
		List<String> saved = new ArrayList<>();
		// The order is read back through the manager, not the grid, so it shows what back stored.
		for (Object c : manager.getSelectedCategories()) {
			saved.add(((com.seldanix.model.RecommendChannelItem) c).getName());
		}
		assertEquals(Arrays.asList("推荐", "本地", "健康", "要闻", "财经", "科技"), saved);
	}

	// job 8: a list row opens the article page; the title bar button switches the font size
	@Test
	public void newsDetailShowsArticlePageAndSwitchesFont() throws Exception {
		NewsDetailsActivity a = Ui.launch(NewsDetailsActivity.class, newsRow(101)).get();
		WebView web = a.findViewById(R.id.news_webview);
		assertEquals(PAGE + "101", shadowOf(web).getLastLoadedUrl());
		assertTrue(get(PAGE + "101").contains("<h1>城区新建三座口袋公园</h1>"));
		// The button toggles: the first tap loads changeBig, the second changeNormal.
		Ui.tap(a, R.id.Linear_title_right);
		assertEquals("javascript:changeBig()", shadowOf(web).getLastLoadedUrl());
		Ui.tap(a, R.id.Linear_title_right);
		assertEquals("javascript:changeNormal()", shadowOf(web).getLastLoadedUrl());
		// A back press is a down and an up event; the screen finishes with result code 89.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
		assertEquals(89, shadowOf(a).getResultCode());
	}

	// job 9: the star adds the article to the user's favourites and takes it out again
	@Test
	public void favouriteAndUnfavouriteArticle() throws Exception {
		ServerRule.login("7101", "读者7101");
		NewsDetailsActivity a = Ui.launch(NewsDetailsActivity.class, newsRow(102)).get();
		// Settling lets the article's details request answer before the star is tapped.
		Ui.settle();
		CheckBox star = a.findViewById(R.id.news_collect_cb);
		assertFalse(star.isChecked());
		Ui.tap(a, R.id.news_collect);
		assertTrue(Ui.waitFor(star::isChecked));
		JSONObject fav = favourites("7101").getJSONObject(0);
		assertEquals("1 102 老旧小区加装电梯进展 " + PAGE + "102 本报记者",
				fav.getString("ftype") + " " + fav.getString("nsid") + " " + fav.getString("stitle") + " " + fav.getString("nsurl") + " " + fav.getString("source"));

		// another visit shows the star from the server's answer, and a tap takes it out
		NewsDetailsActivity again = Ui.launch(NewsDetailsActivity.class, newsRow(102)).get();
		CheckBox star2 = again.findViewById(R.id.news_collect_cb);
		assertTrue(Ui.waitFor(star2::isChecked));
		Ui.tap(again, R.id.news_collect);
		assertTrue(Ui.waitFor(() -> !star2.isChecked()));
		assertEquals(0, favourites("7101").length());

		// a tap before the article's details have come: the star's own answer counts, and a second tap takes it out
		List<Runnable> requests = new ArrayList<>();
		// Requests are queued instead of run, so the details request sent at launch and the
		// favourite request sent by the tap both wait.
		ShadowPausedAsyncTask.overrideExecutor(requests::add); // the requests wait, then go in the order sent
		NewsDetailsActivity quick = Ui.launch(NewsDetailsActivity.class, newsRow(102)).get();
		Ui.tap(quick, R.id.news_collect);
		// The executor is restored before the queue runs, so tasks these requests post run
		// normally.
		ShadowPausedAsyncTask.overrideExecutor(null);
		requests.forEach(Runnable::run);
		CheckBox star3 = quick.findViewById(R.id.news_collect_cb);
		assertTrue(Ui.waitFor(star3::isChecked));
		// Exactly one favourite: the earlier removal held and this tap added no duplicate.
		assertEquals(1, favourites("7101").length());
		Ui.tap(quick, R.id.news_collect);
		assertTrue(Ui.waitFor(() -> !star3.isChecked()));
		assertEquals(0, favourites("7101").length());
	}

	// the login gate of jobs 9 and 10
	@Test
	public void favouriteAndCommentAskALoggedOutUserToLogIn() throws Exception {
		NewsDetailsActivity a = Ui.launch(NewsDetailsActivity.class, newsRow(101)).get();
		Ui.settle();
		Ui.tap(a, R.id.news_collect);
		assertEquals(LoginActivity.class.getName(), Ui.started(a).getComponent().getClassName());
		assertFalse(((CheckBox) a.findViewById(R.id.news_collect_cb)).isChecked());
		Ui.tap(a, R.id.news_discuss);
		assertEquals(LoginActivity.class.getName(), Ui.started(a).getComponent().getClassName());
	}

	// job 9 through the login gate: a phone login from the prompt, back on the same article, and the star saves
	@Test
	public void favouriteRightAfterLoggingInFromThePrompt() throws Exception {
		ActivityController<NewsDetailsActivity> article = Ui.launch(NewsDetailsActivity.class, newsRow(101));
		NewsDetailsActivity a = article.get();
		Ui.settle();
		Ui.tap(a, R.id.news_collect);
		// The article is paused and stopped as it would be under the login screen, and restarted
		// and resumed below when that screen closes.
		article.pause().stop();
		LoginActivity login = (LoginActivity) Ui.follow(Ui.started(a)).get();
		String phone = "13900009109";
		((EditText) login.findViewById(R.id.login_edit_account)).setText(phone);
		Ui.click(login, R.id.register_validation_hint_time1);
		// The server keeps the code it sent under phone_codes, keyed by the phone number.
		assertTrue(Ui.waitFor(() -> String.valueOf(ServerRule.get("phone_codes")).contains(phone)));
		((EditText) login.findViewById(R.id.login_edit_code)).setText(new JSONObject(ServerRule.get("phone_codes")).getString(phone));
		Ui.click(login, R.id.register_validation_btn_register);
		assertTrue(Ui.waitFor(login::isFinishing));

		article.restart().resume();
		Ui.settle();
		Ui.tap(a, R.id.news_collect);
		assertTrue(Ui.waitFor(((CheckBox) a.findViewById(R.id.news_collect_cb))::isChecked));
		// The uid comes from the preferences the phone login wrote, since that login made the
		// user.
		assertEquals("101", favourites(AppUtils.getPreference(a, "Uid")).getJSONObject(0).getString("nsid"));
	}

	// job 10: "discuss" opens the comment screen; a sent comment shows on the article page
	@Test
	public void commentOnArticle() throws Exception {
		ServerRule.login("7102", "读者7102");
		NewsDetailsActivity a = Ui.launch(NewsDetailsActivity.class, newsRow(103)).get();
		Ui.settle();
		Ui.tap(a, R.id.news_discuss);
		Intent open = Ui.started(a);
		assertEquals(103, open.getIntExtra("news_id", 0));
		NewsDiscussActivity d = (NewsDiscussActivity) Ui.follow(open).get();
		((EditText) d.findViewById(R.id.edit_discuss)).setText("报修后一小时就到了");
		Ui.tap(d, R.id.title_right);
		assertTrue(Ui.waitFor(d::isFinishing));
		assertEquals(12, shadowOf(d).getResultCode());
		// Robolectric does not hand results back by itself; this feeds the comment screen's result
		// to the article, which reloads its page once.
		shadowOf(a).receiveResult(open, 12, shadowOf(d).getResultIntent());
		assertEquals(1, shadowOf((WebView) a.findViewById(R.id.news_webview)).getReloadInvocations());
		assertTrue(get(PAGE + "103").contains("评论（1）</h3><ul><li>读者7102：报修后一小时就到了</li>"));
	}

	// the comment screen's checks (not empty, at least 3 and at most 250 characters) and the server's refusal
	@Test
	public void commentLengthChecksAndRefusal() throws Exception {
		ServerRule.login("7104", "读者7104");
		// News id 999 is not on the server, so the send is refused with "文章不存在" and the screen
		// stays open.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsDiscussActivity.class).putExtra("isEpaper", false)
				.putExtra("news_id", 999).putExtra("isADV", false); // an article the server does not have
		NewsDiscussActivity d = (NewsDiscussActivity) Ui.launch(NewsDiscussActivity.class, open).get();
		EditText edit = d.findViewById(R.id.edit_discuss);
		Ui.tap(d, R.id.title_right);
		assertEquals("评论内容不能为空哟！", ShadowToast.getTextOfLatestToast());
		edit.setText("好文");
		Ui.tap(d, R.id.title_right);
		assertEquals("内容不能少于3个字符哟！", ShadowToast.getTextOfLatestToast());
		StringBuilder longText = new StringBuilder();
		// 251 characters are one over the limit: the field keeps 250 and shows the limit toast as
		// the text is set.
		for (int i = 0; i < 251; i++) {
			longText.append('字');
		}
		edit.setText(longText);
		assertEquals(250, edit.getText().length());
		assertEquals("内容不能超过250个字哟!", ShadowToast.getTextOfLatestToast());
		Ui.tap(d, R.id.title_right);
		// The refusal comes from an async request, hence the wait.
		assertTrue(Ui.waitFor(() -> "文章不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(d.isFinishing());
	}

	// job 11: the share button offers chat and moments; without WeChat installed the request goes to the SDK and nothing opens
	@Test
	public void shareArticleToWeChat() throws Exception {
		NewsDetailsActivity a = Ui.launch(NewsDetailsActivity.class, newsRow(101)).get();
		Ui.settle();
		Ui.tap(a, R.id.news_share);
		ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The SDK handle is wrapped before the click, since the click is what sends the request.
		List<Object> sent = recordRequests(dialog);
		dialog.findViewById(R.id.share_scene_session).performClick();
		assertTrue(Ui.waitFor(() -> !sent.isEmpty()));
		assertFalse(dialog.isShowing());
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
		assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
		// The shared link is the article's /n/ address, not the getArti page the view loads; a
		// chat share has 新闻快讯 as title and the article title as description.
		assertEquals("http://app.newsportal.example/n/101", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
		assertEquals("新闻快讯 城区新建三座口袋公园", req.message.title + " " + req.message.description);
		assertNotNull(req.message.thumbData);
		// The second entry is what sendReq returned.
		assertEquals(Boolean.FALSE, sent.get(1)); // WeChat is not installed
		assertNull(Ui.started(a));

		Ui.tap(a, R.id.news_share);
		ShareDialog again = (ShareDialog) ShadowDialog.getLatestDialog();
		List<Object> sent2 = recordRequests(again);
		again.findViewById(R.id.share_scene_timeline).performClick();
		assertTrue(Ui.waitFor(() -> !sent2.isEmpty()));
		req = (SendMessageToWX.Req) sent2.get(0);
		// A moments share puts the article title in the title.
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		assertEquals("城区新建三座口袋公园", req.message.title);
	}

	// job 12: a banner without an app link opens its web page, with back, forward and refresh; one with an app link opens the article (job 8)
	@Test
	public void bannerPageGoesBackForwardAndRefreshes() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The first banner has only a web address, given without a scheme; the second has only an
		// app link.
		RecommendAdv web = banner("寒假去图书馆", "app.newsportal.example/n/104", ""), app = banner("加装电梯", "", "/n/102");
		// Position 3 reaches the second banner of the list and position 2 the first, as the two
		// launches below show.
		new BannerTouchListener(host, null, Arrays.asList(web, app)).onSimpleClick(3);
		NewsDetailsActivity article = (NewsDetailsActivity) Ui.follow(Ui.started(host)).get();
		assertEquals(PAGE + "102", shadowOf((WebView) article.findViewById(R.id.news_webview)).getLastLoadedUrl());

		new BannerTouchListener(host, null, Arrays.asList(web, app)).onSimpleClick(2);
		MallAdvertisementActivity m = (MallAdvertisementActivity) Ui.follow(Ui.started(host)).get();
		assertTrue(Ui.text(m).contains("寒假去图书馆"));
		WebView page = m.findViewById(R.id.web_mall_advertisement_show);
		assertEquals("http://app.newsportal.example/n/104", shadowOf(page).getLastLoadedUrl());
		// The shadow WebView keeps history only from these pushes, so back and forward need them.
		shadowOf(page).pushEntryToHistory("http://app.newsportal.example/n/104"); // the page has loaded
		// a link in the page stays in the page view
		assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://app.newsportal.example/n/101"));
		assertEquals("http://app.newsportal.example/n/101", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).pushEntryToHistory("http://app.newsportal.example/n/101");
		button(m, "后退").performClick();
		assertEquals("http://app.newsportal.example/n/104", page.getOriginalUrl());
		button(m, "前进").performClick();
		assertEquals("http://app.newsportal.example/n/101", page.getOriginalUrl());
		button(m, "刷新").performClick();
		assertEquals(1, shadowOf(page).getReloadInvocations());
	}

	// the daily paper's issues: a pull down that brings no issues keeps the shown ones; opened offline, a pull up adds the next page
	@Test
	public void epaperIssuesStayOnAnEmptyRefreshAndPageOnAfterAnOfflineStart() throws Exception {
		MainActivity main = Ui.launch(MainActivity.class, null).get();
		PullToRefreshGridView grid = dailyIssues(main);
		// The first page of the daily paper holds 12 issues.
		assertTrue(Ui.waitFor(() -> grid.getRefreshableView().getCount() == 12));
		String seed = ServerRule.get("epapers");
		JSONArray papers = new JSONArray(seed);
		// Server state lasts for the whole JVM, so the seed is put back in finally for the tests
		// after this one.
		papers.getJSONObject(0).put("periods", new JSONArray()); // the daily has no issues for now
		ServerRule.put("epapers", papers.toString());
		try {
			pull(grid, 300);
			assertTrue(Ui.waitFor(() -> main.getString(R.string.no_update_data).equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			ServerRule.put("epapers", seed);
		}
		assertEquals(12, grid.getRefreshableView().getCount());

		ConnectivityManager manager = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(manager);
		// A null active network is offline; the new main screen fills the grid from what it
		// cached.
		network.setActiveNetworkInfo(null);
		PullToRefreshGridView cached = dailyIssues(Ui.launch(MainActivity.class, null).get());
		// Going online again before the pull up lets the next-page request go out; it adds 2
		// issues, 12 to 14.
		network.setActiveNetworkInfo(online);
		assertEquals(12, cached.getRefreshableView().getCount());
		pull(cached, -300);
		// The count alone is not enough: the refresh must also have ended.
		assertTrue(Ui.waitFor(() -> cached.getRefreshableView().getCount() == 14 && !cached.isRefreshing()));
	}

	// job 14: an issue cover opens the pages; a tap in a hotspot opens its article; swipe; the page list jumps
	@Test
	public void epaperPagesOpenArticlesFromHotspots() throws Exception {
		ActivityController<EpaperPageDetailActivityHorizontal> issue = openIssue(1);
		EpaperPageDetailActivityHorizontal e = issue.get();
		tapPage(e, 50, 20);
		Intent article = Ui.started(e);
		assertEquals(NewsDetailsActivity.class.getName(), article.getComponent().getClassName());
		// The hotspot at 50%, 20% of page 1 of paper 1 is article 9101.
		assertEquals("9101 1 https://app.newsportal.example/p/1/9101", article.getIntExtra("nId", 0) + " "
				+ article.getIntExtra("paperId", 0) + " " + article.getStringExtra("url"));

		ViewPager pager = e.findViewById(R.id.epaper_viewpager);
		swipeLeft(e, pager);
		assertEquals(1, pager.getCurrentItem());
		// After the swipe the pager shows page 2, where 50%, 70% is article 9103.
		tapPage(e, 50, 70);
		assertEquals(9103, Ui.started(e).getIntExtra("nId", 0));

		Ui.tap(e, R.id.title_right);
		EpaperPageActivity list = (EpaperPageActivity) Ui.follow(Ui.started(e)).get();
		ListView pages = list.findViewById(R.id.lv_epager_page_show);
		assertEquals("第01版:要闻 | 第02版:城事 | ", Ui.text(pages));
		pages.performItemClick(pages.getChildAt(0), 0, 0);
		Intent jump = Ui.started(list);
		assertTrue(list.isFinishing());
		// Taking the jump as a new intent, the reader moves back to page 0.
		issue.newIntent(jump); // singleTop: the reader on top gets the intent
		assertEquals(0, pager.getCurrentItem());
	}

	// the hotspot is the polygon, not its bounding box; pages of paper 2 are listed as "NN版"
	@Test
	public void hotspotHitTestFollowsThePolygon() throws Exception {
		EpaperPageDetailActivityHorizontal e = openIssue(1).get();
		tapPage(e, 15, 85); // in the triangle's box, outside the triangle
		tapPage(e, 50, 42); // between the two hotspots
		assertNull(Ui.started(e));
		tapPage(e, 50, 85); // near the triangle's tip
		// 9102 is the triangle's article.
		assertEquals(9102, Ui.started(e).getIntExtra("nId", 0));

		EpaperPageDetailActivityHorizontal evening = openIssue(2).get();
		Ui.tap(evening, R.id.title_right);
		// Paper 2 lists its pages without the 第 prefix.
		assertEquals(Arrays.asList("01版:晚报头条"), Ui.started(evening).getStringArrayListExtra("list"));
	}

	// job 15: the e-paper article, its favourite (ftype 2) and comment (ptype 21)
	@Test
	public void epaperArticleFavouriteAndComment() throws Exception {
		ServerRule.login("7103", "读者7103");
		EpaperPageDetailActivityHorizontal e = openIssue(1).get();
		tapPage(e, 30, 60);
		NewsDetailsActivity a = (NewsDetailsActivity) Ui.follow(Ui.started(e)).get();
		assertTrue(Ui.text(a).contains("电子报"));
		assertEquals("http://app.newsportal.example/p/1/9102", shadowOf((WebView) a.findViewById(R.id.news_webview)).getLastLoadedUrl());
		Ui.settle();
		Ui.tap(a, R.id.news_collect);
		assertTrue(Ui.waitFor(((CheckBox) a.findViewById(R.id.news_collect_cb))::isChecked));
		JSONObject fav = favourites("7103").getJSONObject(0);
		assertEquals("2 9102 春运火车票开售 https://app.newsportal.example/p/1/9102",
				fav.getString("ftype") + " " + fav.getString("nsid") + " " + fav.getString("stitle") + " " + fav.getString("nsurl"));

		Ui.tap(a, R.id.news_discuss);
		NewsDiscussActivity d = (NewsDiscussActivity) Ui.follow(Ui.started(a)).get();
		((EditText) d.findViewById(R.id.edit_discuss)).setText("终于可以买票回家了");
		Ui.tap(d, R.id.title_right);
		assertTrue(Ui.waitFor(d::isFinishing));
		assertTrue(get("https://app.newsportal.example/p/1/9102").contains("<li>读者7103：终于可以买票回家了</li>"));
	}

	// ---- helpers ----

	/** The intent ColumnFragment's ItemClickListener starts for a list row (E21 item parsed by ContentParser). */
	private static Intent newsRow(int id) {
		ConsultRecord row = new ConsultRecord();
		// The detail screen takes the article id from the hit number, as the PAGE + id checks
		// show.
		row.setHitNum(id);
		row.setTitle("news " + id);
		return new Intent(RuntimeEnvironment.getApplication(), NewsDetailsActivity.class).putExtra("news", row);
	}

	/** A focus image of E22 as ContentParser reads it. */
	private static RecommendAdv banner(String title, String weburl, String appurl) {
		RecommendAdv adv = new RecommendAdv();
		adv.setImgTitle(title);
		adv.setWebUrl(weburl);
		adv.setAppUrl(appurl);
		return adv;
	}

	/** Opens the issue of 2024-01-05 with the e-paper fragments' intent, and taps away the first-visit guide. */
	private static ActivityController<EpaperPageDetailActivityHorizontal> openIssue(int paperId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpaperPageDetailActivityHorizontal.class)
				.putExtra("paperId", paperId).putExtra("periodDate", "2024-01-05".replaceAll("-", ""));
		ActivityController<EpaperPageDetailActivityHorizontal> issue = Ui.launch(EpaperPageDetailActivityHorizontal.class, intent);
		ViewPager pager = issue.get().findViewById(R.id.epaper_viewpager);
		// At least one page view must exist before the guide is reached and pages are tapped.
		assertTrue(Ui.waitFor(() -> pager.getAdapter().getCount() > 0 && pager.getChildCount() > 0));
		Ui.settle(); // the hotspots (E40)
		// Child 1 of the pager's parent is the first-visit guide; left showing, it would catch the
		// taps meant for the page.
		View guide = ((ViewGroup) pager.getParent()).getChildAt(1);
		touch(issue.get(), guide, guide.getWidth() / 2f, guide.getHeight() / 2f);
		assertFalse(guide.isShown());
		return issue;
	}

	/** The daily paper's grid of issues in the e-paper tab. */
	private static PullToRefreshGridView dailyIssues(MainActivity main) {
		Ui.click(main, R.id.rbtn_main_epaper);
		Ui.click(main, R.id.rbtn_epaper_daily);
		return main.getSupportFragmentManager().findFragmentByTag("daily").getView().findViewById(R.id.gv_epaper_daily_show);
	}

	/** Drags a finger over the grid from its top down (dy > 0) or, scrolled to its end, from its bottom up. */
	private static void pull(PullToRefreshGridView v, int dy) {
		if (dy < 0) {
			// A pull up only refreshes from the grid's end, so the last item is selected first.
			v.getRefreshableView().setSelection(v.getRefreshableView().getCount() - 1);
			Ui.settle();
		}
		long t = SystemClock.uptimeMillis();
		// The finger starts 10 px inside the edge it pulls from.
		float x = v.getWidth() / 2f, y = dy > 0 ? 10 : v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves of dy/10, 10 ms apart; for dy = 300 the finger goes from y 10 to 310 in 30
			// px steps.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** A tap at a point of the page image, given in percent, on the page the pager shows. */
	private static void tapPage(Activity a, float px, float py) {
		ViewPager pager = a.findViewById(R.id.epaper_viewpager);
		EpaperPageView page = null;
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The pager lays pages side by side, so the shown page is the child whose left edge is
			// currentItem times the pager width.
			if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
				page = (EpaperPageView) pager.getChildAt(i);
			}
		}
		// the image is fitted into the view and centred
		float scale = Math.min((float) page.getWidth() / page.getPageImgWidth(), (float) page.getHeight() / page.getPageImgHeight());
		float x = (page.getWidth() - page.getPageImgWidth() * scale) / 2 + px / 100 * page.getPageImgWidth() * scale;
		float y = (page.getHeight() - page.getPageImgHeight() * scale) / 2 + py / 100 * page.getPageImgHeight() * scale;
		touch(a, page, x, y);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); // the highlight shows for 300 ms first
	}

	/** A finger down and up at a point of a view, through the activity's window. */
	private static void touch(Activity a, View v, float x, float y) {
		int[] at = new int[2];
		// The activity dispatches in window coordinates, so the view's point is offset by the
		// view's place in the window.
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void swipeLeft(Activity a, ViewPager pager) {
		int[] at = new int[2];
		pager.getLocationInWindow(at);
		float w = pager.getWidth(), y = at[1] + pager.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + w * 0.8f, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Each move goes 6% of the width left: from 80% to 20% in ten steps.
			a.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, at[0] + w * (0.8f - i * 0.06f), y, 0));
		}
		a.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, at[0] + w * 0.2f, y, 0));
		// the pager settles on the next page as the screen draws its frames
		Canvas screen = new Canvas(Bitmap.createBitmap(pager.getWidth(), pager.getHeight(), Bitmap.Config.ARGB_8888));
		// 60 frames of 16 ms are about a second.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			a.getWindow().getDecorView().draw(screen);
		}
	}

	/** A tap on a grid cell; the moved channel flies over for 300 ms. */
	private static void tapItem(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
		// A second of idle covers the 300 ms flight.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A long press on one cell and a move onto another. */
	private static void drag(GridView grid, int from, int to) {
		View a = grid.getChildAt(from), b = grid.getChildAt(to);
		float x = a.getLeft() + a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Holding a second passes the long-press timeout so the cell is picked up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		float tx = b.getLeft() + b.getWidth() / 2f, ty = b.getTop() + b.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, tx, ty, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, tx, ty, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** A tap as a user makes it: not within half a second of the last one (ClickGuard reads the wall clock). */
	private static Button button(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return (Button) found.get(0);
	}

	/** Lets the dialog's requests reach the WeChat SDK and records each request and the SDK's answer. */
	private static List<Object> recordRequests(ShareDialog dialog) throws Exception {
		Field field = ShareDialog.class.getDeclaredField("wxApi");
		field.setAccessible(true);
		IWXAPI sdk = (IWXAPI) field.get(dialog);
		List<Object> sent = new ArrayList<>();
		// A proxy replaces the private field and forwards every call to the real SDK; each sendReq
		// adds two entries, the request and then its answer.
		field.set(dialog, Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] { IWXAPI.class }, (p, m, args) -> {
			Object answer = m.invoke(sdk, args);
			if (m.getName().equals("sendReq")) {
				sent.add(args[0]);
				sent.add(answer);
			}
			return answer;
		}));
		return sent;
	}

	/** The favourites the server holds for a user. */
	private static JSONArray favourites(String uid) throws Exception {
		JSONArray all = new JSONArray(ServerRule.get("favorites")), mine = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			// Uids are compared as strings; a user with no favourites gets an empty array.
			if (all.getJSONObject(i).getString("uid").equals(uid)) {
				mine.put(all.getJSONObject(i));
			}
		}
		return mine;
	}

	private static String get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/**
	 * A static field takes null as its target.
	 */
	private static void setStatic(Class<?> c, String name, Object value) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		f.set(null, value);
	}
}
