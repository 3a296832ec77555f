package com.seldanix.mobilely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.CsrfTokenFetcher;
import com.seldanix.core.LoginChecker;
import com.seldanix.db.ModelDao;
import com.seldanix.mobilely.album.ScreenSize;
import com.seldanix.mobilely.album.PhotoWallActivity;
import com.seldanix.model.Area;
import com.seldanix.model.CarouselItem;
import com.seldanix.model.VoiceCategory;
import com.seldanix.model.VoiceChannel;
import com.seldanix.model.VoicePost;
import com.seldanix.model.VoicePublicCategory;
import com.seldanix.view.ChooseAreaDialog;
import com.seldanix.view.ShareDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 17-24: the citizen voice screens, reached from the Voice tab's department list, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobsTest {
	/**
	 * Static, so it counts across test instances in one run. Users added to the server stay, so
	 * each login needs a new uid (8001, 8002, ...).
	 */
	private static int users;

	@Before
	public void setUp() {
		ServerRule.ensureStarted();
		// the screen size the start screen keeps for the album's picture loader
		ScreenSize.init(app());
	}

	/** Job 17: a channel row of the Voice tab opens its departments; a department row opens its questions. */
	@Test
	public void channelShowsItsDepartments() throws Exception {
		Activity a = departments(1, "城市建设");
		ListView list = a.findViewById(R.id.voice_category_listview);
		// The children count too, so the rows are laid out before getChildAt reads them.
		assertTrue(Ui.waitFor(() -> list.getCount() == 3 && list.getChildCount() == 3));
		assertTrue(Ui.text(a).contains("城市建设"));
		assertTrue(Ui.text(list.getChildAt(0)).startsWith("1 | 住建局 | "));
		// Only the first department carries the hot mark.
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.hot_mark).getVisibility());
		assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.hot_mark).getVisibility());
		clickRow(list, o -> ((VoiceCategory) o).getCategoryName().equals("交通运输局"));
		Intent next = Ui.started(a);
		assertEquals(VoiceCategoryReplyListActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(103, next.getIntExtra("departmentid", -1));
		assertEquals("交通运输局", next.getStringExtra("department"));
		assertTrue(next.getBooleanExtra("isHot", false));
	}

	/** Job 17 from the Voice tab: without adverts the first row opens the first channel; a banner tap opens the advert shown. */
	@Test
	public void voiceTabRowsOpenTheirChannelAndTheBannerTheAdvertShown() throws Exception {
		String focus = ServerRule.get("peopleFocus");
		ModelDao cache = ModelDao.getInstance(app()); // kept for the life of the process, as the app keeps it
		try {
			// With no cached adverts and none from the server, the list has no banner header, and
			// the first channel row opens channel 1.
			cache.getWritableDatabase().delete("CarouselEntityVoice", null, null);
			ServerRule.put("peopleFocus", "[]");
			MainActivity main = voiceTab();
			clickRow(((PullToRefreshListView) main.findViewById(R.id.peoplevoice_channel_listView)).getRefreshableView(),
					o -> ((VoiceChannel) o).getName().equals("政府部门"));
			assertEquals(1, Ui.started(main).getIntExtra("dcateId", 0));

			// an earlier visit left two adverts; the server has another one now
			JSONArray seed = new JSONArray(focus);
			// This stores two of the server's adverts in the cache, as an earlier visit would
			// have.
			CarouselItem.parseCarousels(new JSONObject().put("imglist", new JSONArray().put(seed.get(0)).put(seed.get(1))), app(), 0);
			ServerRule.put("peopleFocus", new JSONArray().put(new JSONObject().put("id", "23").put("depId", "0").put("title", "新一期通报")
					.put("image", "https://api.example/upload/focus/23.jpg").put("weburl", "https://api.example/people/report.html")
					.put("appurl", "")).toString());
			MainActivity again = voiceTab();
			// The server's one advert replaces the two in the cache.
			assertTrue(Ui.waitFor(() -> cache.getCarousels(0).size() == 1));
			View banner = again.findViewById(R.id.view_pager_advert);
			long t = SystemClock.uptimeMillis();
			// Down and up at one point, 50 ms apart, make a tap rather than a swipe.
			banner.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			banner.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
			// The tap opens the first cached advert, the one the banner still shows.
			assertEquals(seed.getJSONObject(0).getString("weburl"), Ui.started(again).getStringExtra("url"));
		} finally {
			ServerRule.put("peopleFocus", focus);
			// The cached adverts are cleared again, so other tests start without a banner.
			cache.getWritableDatabase().delete("CarouselEntityVoice", null, null);
		}
	}

	/** Job 18: a department's questions, newest first, ten a page; the hottest order; the header image (E23b). */
	@Test
	public void departmentQuestionsNewestHottestAndPaged() throws Exception {
		VoiceCategoryReplyListActivity a = questions(1, "城市建设", "住建局");
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.voice_category_reply_listview)).getRefreshableView();
		// the questions an earlier screen cached show first, until the server's answer replaces them
		assertTrue(Ui.waitFor(() -> posts(list).size() == 10 && posts(list).get(0).getTitle().equals("装修垃圾清运规定")));
		// a pull down asks for the first page again; the rows shown stay until it comes, then it takes their place
		PullToRefreshListView ptr = a.findViewById(R.id.voice_category_reply_listview);
		pullDown(ptr);
		// The refresh is still pending, so position 2 holds a cached row.
		list.performItemClick(list.getChildAt(2 - list.getFirstVisiblePosition()), 2, 2);
		assertEquals("装修垃圾清运规定", ((VoicePost) Ui.started(a).getSerializableExtra("entity")).getTitle());
		assertTrue(Ui.waitFor(() -> !ptr.isRefreshing()));
		assertEquals(10, posts(list).size());
		pullUp(ptr);
		// The second page adds 2 questions. The private one is not among them.
		assertTrue(Ui.waitFor(() -> posts(list).size() == 12));
		assertEquals("老旧小区加装电梯如何申请", posts(list).get(11).getTitle());
		// a private question is not listed
		for (VoicePost p : posts(list)) {
			assertFalse(p.getTitle().equals("邻居私改承重墙"));
		}
		a.hotTabView.performClick();
		assertTrue(Ui.waitFor(() -> posts(list).size() == 10 && posts(list).get(0).getTitle().equals("老旧小区加装电梯如何申请")));
		assertTrue(Ui.shows(a, "已办理"));
		// The header image gets its click listener only once its data has come.
		assertTrue(Ui.waitFor(() -> a.titleImage.hasOnClickListeners()));
		a.titleImage.performClick();
		assertEquals("https://news.example/s/zhujian", Ui.started(a).getStringExtra("url"));
	}

	/** Job 18's rule: a list request that the server refuses with wrong_token is sent again with a fresh token. */
	@Test
	public void wrongTokenIsFetchedAgainAndTheListRetried() throws Exception {
		ApiClient api = api();
		// A stale token makes the first request come back as wrong_token.
		api.setToken("csrf_test_name", "stale");
		VoiceCategoryReplyListActivity a = questions(2, "民生服务", "教育局");
		ListView list = ((PullToRefreshListView) a.findViewById(R.id.voice_category_reply_listview)).getRefreshableView();
		assertTrue(Ui.waitFor(() -> posts(list).size() > 0));
		assertEquals("小学划片范围何时公布", posts(list).get(posts(list).size() - 1).getTitle());
		// The retry replaced the token.
		assertFalse(api.getTokenValue().equals("stale"));
		// a refusal without a code, or no answer at all (a dropped connection), ends the pull with the no-data note
		PullToRefreshListView ptr = a.findViewById(R.id.voice_category_reply_listview);
		for (JSONObject reply : new JSONObject[] { new JSONObject().put("result", "error").put("content", "暂无数据"), null }) {
			// Reset, so the toast checked is this round's.
			ShadowToast.reset();
			// The library's argument is doScroll. false enters the refreshing state without
			// scrolling to the header, so onResult has a refresh to end.
			ptr.setRefreshing(false);
			a.onResult(reply);
			assertFalse(ptr.isRefreshing());
			assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		}
	}

	/** Job 19: a question's page with the session cookies; share and ask. */
	@Test
	public void questionDetailLoadsItsPageWithTheSession() throws Exception {
		login("详情用户");
		VoiceReplyDetailActivity d = detail(1, "城市建设", "城管局", "占道经营影响通行");
		String url = "https://news.example/q/14";
		WebView web = d.findViewById(R.id.voice_webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// The session cookies set for the page's URL are what the WebView sends.
		String cookies = CookieManager.getInstance().getCookie(url);
		assertTrue(cookies, cookies.contains("ci_session="));
		// Loading with those cookies shows what the logged-in user sees.
		assertTrue(page(url, cookies).contains("已安排执法队员整治。"));
		tap(d.findViewById(R.id.ic_mall_titlebar).findViewById(R.id.title_right));
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share instanceof ShareDialog && share.isShowing());
		share.dismiss();
		tap(d.findViewById(R.id.question_rl));
		assertEquals(SubmitVoiceChoseTypeActivity.class.getName(), Ui.started(d).getComponent().getClassName());
	}

	/** Job 20: comment on an answered question with a rating; the page is reloaded after it. */
	@Test
	public void commentAndRateAnAnsweredQuestion() throws Exception {
		login("评分用户");
		VoiceReplyDetailActivity d = detail(2, "民生服务", "教育局", "小学划片范围何时公布");
		NewsDiscussActivity c = discuss(d);
		RatingBar stars = c.findViewById(R.id.discuss_ratingbar);
		// Four stars, checked below as star 4 and as ★★★★ on the page.
		stars.setRating(4);
		((EditText) c.findViewById(R.id.edit_discuss)).setText("答复很清楚，谢谢");
		tap(c.findViewById(R.id.title_right));
		assertTrue(Ui.waitFor(c::isFinishing));
		// Result code 12 is the one the detail screen is given back.
		assertEquals(12, shadowOf(c).getResultCode());
		JSONObject comment = lastComment(16);
		assertEquals("答复很清楚，谢谢", comment.getString("content"));
		assertEquals(4, comment.getInt("star"));
		// The two activities are not linked here, so the result is delivered by hand, with the
		// request intent rebuilt with the comment screen's extras.
		shadowOf(d).receiveResult(new Intent(d, NewsDiscussActivity.class).putExtra("isVoice", true).putExtra("isReplay", true)
				.putExtra("voiceReplyID", "16"), 12, shadowOf(c).getResultIntent());
		assertEquals(1, shadowOf((WebView) d.findViewById(R.id.voice_webview)).getReloadInvocations());
		// The app shows its toasts in its own view, so the text is read from item_toast_tv.
		assertEquals("发送成功", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.item_toast_tv)).getText().toString());
		assertTrue(page("https://news.example/q/16", null).contains("答复很清楚，谢谢 ★★★★"));
	}

	/** Job 20's rules: no rating for a question not answered yet; no comment or share before review. */
	@Test
	public void ratingOnlyWhenAnsweredAndNothingBeforeReview() throws Exception {
		login("规则用户");
		VoiceReplyDetailActivity d = detail(1, "城市建设", "住建局", "装修垃圾清运规定");
		NewsDiscussActivity c = discuss(d);
		// A question not answered yet gets no rating bar.
		assertNull(c.findViewById(R.id.discuss_ratingbar));
		((EditText) c.findViewById(R.id.edit_discuss)).setText("希望尽快处理");
		tap(c.findViewById(R.id.title_right));
		assertTrue(Ui.waitFor(c::isFinishing));
		assertEquals("希望尽快处理", lastComment(12).getString("content"));
		// A comment without a rating is stored with 0 stars.
		assertEquals(0, lastComment(12).getInt("star"));

		VoiceReplyDetailActivity unchecked = detail(1, "城市建设", "交通运输局", "建议加密公交班次");
		tap(unchecked.findViewById(R.id.comment_rl));
		assertEquals("呼声尚未审核，暂时无法评论", ShadowToast.getTextOfLatestToast());
		tap(unchecked.findViewById(R.id.ic_mall_titlebar).findViewById(R.id.title_right));
		assertEquals("呼声尚未审核，暂时无法分享", ShadowToast.getTextOfLatestToast());
		// Neither the comment nor the share button started anything.
		assertNull(Ui.started(unchecked));
	}

	/** Job 21: the area field of the question form offers the server's areas in a single-choice dialog. */
	@Test
	public void areaIsChosenFromTheServersList() throws Exception {
		login("区域用户");
		SubmitVoiceContentActivity f = askForm("人社局").get();
		ChooseAreaDialog dialog = chooseArea(f, "南部乡镇");
		assertEquals("南部乡镇", ((TextView) f.findViewById(R.id.submit_voice_area_tv)).getText().toString());
		assertFalse(dialog.isShowing());
		// the list is kept: the dialog comes back without asking the server again
		tap(f.findViewById(R.id.submit_voice_area_tv));
		assertTrue(dialog.isShowing());
		assertEquals(4, ((ListView) dialog.findViewById(R.id.lv_dialog_choose_show)).getCount());
	}

	/**
	 * Job 22: ask a question as a logged-in user: type, department by the letter index, title, text, area, a photo from
	 * the camera and one from the album uploaded one by one, public; the finish screen opens the new question, which its
	 * department lists.
	 */
	@Test
	public void askAQuestionWithPictures() throws Exception {
		String uid = login("提问用户");
		File one = picture("ask1.jpg", 0xff2266aa), two = picture("ask2.png", 0xffaa6622);
		ActivityController<SubmitVoiceContentActivity> form = askForm("教育局");
		SubmitVoiceContentActivity f = form.get();
		((EditText) f.findViewById(R.id.submit_voice_title_edit)).setText("校门口接送车辆拥堵");
		((EditText) f.findViewById(R.id.submit_voice_content_edit)).setText("每天放学时校门口道路堵塞，建议错峰放学。");
		chooseArea(f, "开发区");
		// The camera photo comes first. takePhoto empties the image store, so the album then holds
		// only the second file.
		takePhoto(f, one);
		attach(form, two);
		// The second slot's delete button shows that both pictures are attached.
		assertEquals(View.VISIBLE, f.findViewById(R.id.submit_voice_del_iV2).getVisibility());
		tap(f.findViewById(R.id.publc_publish_tv));
		assertTrue(Ui.waitFor(f::isFinishing));
		Intent finish = Ui.started(f);
		SubmitVoiceFinishActivity done = (SubmitVoiceFinishActivity) Ui.follow(finish).get();
		String qid = ((VoicePost) finish.getSerializableExtra("entity")).getId();

		JSONObject q = serverQuestion(qid);
		assertEquals(uid, q.getString("uid"));
		// The department comes from askForm's letter index, type 1 from radio0, isopen 1 from the
		// public button, areaid 12 from the chosen area.
		assertEquals("202", q.getString("deptid"));
		assertEquals(1, q.getInt("type"));
		assertEquals(1, q.getInt("isopen"));
		assertEquals("12", q.getString("areaid"));
		assertEquals(2, q.getJSONArray("images").length());
		// The uploads keep their order and their bytes.
		assertTrue(Arrays.equals(Files.readAllBytes(one.toPath()), get(q.getJSONArray("images").getString(0), null)));
		assertTrue(Arrays.equals(Files.readAllBytes(two.toPath()), get(q.getJSONArray("images").getString(1), null)));

		// view the new question: the type screen (singleTop, cleared to) opens its detail
		Ui.click(done, R.id.view_detail);
		Intent back = Ui.started(done);
		// The type screen is singleTop and the intent clears back to it, so it gets the intent
		// through onNewIntent rather than as a new instance.
		ActivityController<SubmitVoiceChoseTypeActivity> type = Ui.launch(SubmitVoiceChoseTypeActivity.class, null);
		type.newIntent(back);
		VoiceReplyDetailActivity d = (VoiceReplyDetailActivity) Ui.follow(Ui.started(type.get())).get();
		assertEquals("https://news.example/q/" + qid, shadowOf((WebView) d.findViewById(R.id.voice_webview)).getLastLoadedUrl());

		VoiceCategoryReplyListActivity listed = questions(2, "民生服务", "教育局");
		// The message shows the extra's value if it is below 1.
		assertTrue(listed.getIntent().getStringExtra("newques"), Integer.parseInt(listed.getIntent().getStringExtra("newques")) >= 1);
		ListView list = ((PullToRefreshListView) listed.findViewById(R.id.voice_category_reply_listview)).getRefreshableView();
		assertTrue(Ui.waitFor(() -> !posts(list).isEmpty() && posts(list).get(0).getTitle().equals("校门口接送车辆拥堵")));
		assertEquals(2, posts(list).get(0).getImgList().size());
	}

	/** Job 22's rules: asking needs a login; the title, area and text must not be empty. */
	@Test
	public void askingNeedsLoginTitleAreaAndText() throws Exception {
		Activity depts = departments(3, "公共安全");
		// Without a login, the ask button opens login.
		tap(depts.findViewById(R.id.search_bar_left));
		assertEquals(LoginActivity.class.getName(), Ui.started(depts).getComponent().getClassName());

		String uid = login("空白用户");
		SubmitVoiceContentActivity f = askForm("公安局").get();
		// Each tap fills one more field. The checks come in the order title, area, text, on either
		// publish button.
		tap(f.findViewById(R.id.publc_publish_tv));
		assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) f.findViewById(R.id.submit_voice_title_edit)).setText("路灯不亮");
		tap(f.findViewById(R.id.secret_publish_tv));
		assertEquals("区域不能为空", ShadowToast.getTextOfLatestToast());
		chooseArea(f, "城区");
		tap(f.findViewById(R.id.publc_publish_tv));
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		Ui.settle();
		assertFalse(f.isFinishing());
		// No failed check sent anything to the server.
		assertEquals(0, serverQuestions(uid).size());
	}

	/** Job 22's rule: a picture of a type the server does not take (BMP) stops the question with the app's message. */
	@Test
	public void aPictureOfATypeTheServerRefusesStopsTheQuestion() throws Exception {
		String uid = login("图片用户");
		ActivityController<SubmitVoiceContentActivity> form = askForm("卫健委");
		SubmitVoiceContentActivity f = form.get();
		((EditText) f.findViewById(R.id.submit_voice_title_edit)).setText("医院停车难");
		((EditText) f.findViewById(R.id.submit_voice_content_edit)).setText("医院周边车位太少。");
		chooseArea(f, "城区");
		attach(form, picture("old.bmp", 0xff888888));
		tap(f.findViewById(R.id.secret_publish_tv));
		// The message numbers pictures from 1.
		assertTrue(Ui.waitFor(() -> "您选择的第1张图片格式不正确，无法上传".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(f.isFinishing());
		assertEquals(0, serverQuestions(uid).size());
		// an answer to the upload that is not the server's JSON (a Wi-Fi login page, say) stops it the same way
		f.progressDialog.show();
		f.secretPublishView.setClickable(false);
		new ImageUploadCallback(f).onSuccess("<html>请先登录无线网络</html>");
		assertFalse(f.progressDialog.isShowing());
		assertTrue(f.secretPublishView.isClickable());
		assertEquals(f.getString(R.string.uplord_fail), ShadowToast.getTextOfLatestToast());
	}

	/** Job 23: search the questions by a word; results page by ten, a further page tells there is no more. */
	@Test
	public void searchFindsQuestionsByAWord() throws Exception {
		Activity depts = departments(1, "城市建设");
		fetchToken();
		tap(depts.findViewById(R.id.search_bar_tv));
		VoiceSearchResultListActivity s = (VoiceSearchResultListActivity) Ui.follow(Ui.started(depts)).get();
		Ui.click(s, R.id.search_tv);
		// An empty search only warns.
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		((EditText) s.findViewById(R.id.search_edit)).setText("电梯");
		Ui.click(s, R.id.search_tv);
		ListView list = ((PullToRefreshListView) s.findViewById(R.id.voice_search_listview)).getRefreshableView();
		assertTrue(Ui.waitFor(() -> posts(list).size() == 2));
		assertTrue(Ui.shows(s, "[住建局]老旧小区加装电梯如何申请"));
		pullUp(s.findViewById(R.id.voice_search_listview));
		// The second page is empty: the no-update toast, with the 2 results kept.
		assertTrue(Ui.waitFor(() -> s.getString(R.string.no_update_data).equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, posts(list).size());
		clickRow(list, o -> ((VoicePost) o).getTitle().equals("物业维修基金如何提取"));
		assertEquals("5", ((VoicePost) Ui.started(s).getSerializableExtra("entity")).getId());

		((EditText) s.findViewById(R.id.search_edit)).setText("没有这个词");
		Ui.click(s, R.id.search_tv);
		assertTrue(Ui.waitFor(() -> s.findViewById(R.id.no_data).getVisibility() == View.VISIBLE));
	}

	/** Job 24: my questions, public and private, with their review state; my private question's page opens with my session. */
	@Test
	public void myQuestionsListsOnlyMine() throws Exception {
		Activity depts = departments(2, "民生服务");
		tap(depts.findViewById(R.id.search_bar_right));
		assertEquals(LoginActivity.class.getName(), Ui.started(depts).getComponent().getClassName());

		String uid = login("我的用户");
		// "1" asks in public and "0" in private. The private one is asked second.
		String open = ask(uid, "社保卡补办要多久", "1"), closed = ask(uid, "单位未缴社保", "0");
		tap(depts.findViewById(R.id.search_bar_right));
		MyVoiceListActivity m = (MyVoiceListActivity) Ui.follow(Ui.started(depts)).get();
		ListView list = ((PullToRefreshListView) m.findViewById(R.id.my_voice_listview)).getRefreshableView();
		assertTrue(Ui.waitFor(() -> posts(list).size() == 2));
		// Newest first, so the private question leads.
		assertEquals(closed, posts(list).get(0).getId());
		assertEquals(open, posts(list).get(1).getId());
		assertTrue(Ui.shows(m, "[人社局]单位未缴社保"));
		assertTrue(Ui.text(m).contains("未审核"));
		clickRow(list, o -> ((VoicePost) o).getId().equals(closed));
		VoiceReplyDetailActivity d = (VoiceReplyDetailActivity) Ui.follow(Ui.started(m)).get();
		String url = "https://news.example/q/" + closed;
		assertEquals(url, shadowOf((WebView) d.findViewById(R.id.voice_webview)).getLastLoadedUrl());
		assertTrue(page(url, CookieManager.getInstance().getCookie(url)).contains("单位未缴社保"));
		// Without the session the private question's page does not show it.
		assertFalse(page(url, null).contains("单位未缴社保"));
	}

	// ---- the user's way in

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static ApiClient api() {
		return ((RecommendApplication) app()).getApiClient();
	}

	/** The main screen on its Voice tab. */
	private static MainActivity voiceTab() {
		// This launches without the start screen, so no token is fetched here.
		MainActivity main = Ui.launch(MainActivity.class, null).get();
		Ui.click(main, R.id.rbtn_main_voice);
		return main;
	}

	/** The department list of a channel, with the extras the Voice tab's row click puts. */
	private static Activity departments(int channel, String name) {
		return Ui.launch(VoiceCategoryListActivity.class, new Intent(app(), VoiceCategoryListActivity.class)
				.putExtra("dcateId", channel).putExtra("dcateName", name)).get();
	}

	/** A department's question list, reached from its row in the channel's department list. */
	private static VoiceCategoryReplyListActivity questions(int channel, String name, String department) throws Exception {
		Activity a = departments(channel, name);
		clickRow(a.findViewById(R.id.voice_category_listview), o -> ((VoiceCategory) o).getCategoryName().equals(department));
		return (VoiceCategoryReplyListActivity) Ui.follow(Ui.started(a)).get();
	}

	/** A question's detail screen, from its row in its department's list. */
	private static VoiceReplyDetailActivity detail(int channel, String name, String department, String title) throws Exception {
		VoiceCategoryReplyListActivity a = questions(channel, name, department);
		clickRow(((PullToRefreshListView) a.findViewById(R.id.voice_category_reply_listview)).getRefreshableView(),
				o -> ((VoicePost) o).getTitle().equals(title));
		return (VoiceReplyDetailActivity) Ui.follow(Ui.started(a)).get();
	}

	/** The comment screen, from the detail's comment button. */
	private static NewsDiscussActivity discuss(VoiceReplyDetailActivity d) throws Exception {
		tap(d.findViewById(R.id.comment_rl));
		// Peeking at the for-result entry checks that the comment screen was started for a result.
		// Ui.started then takes the same intent.
		Intent comment = shadowOf(d).peekNextStartedActivityForResult().intent;
		assertEquals(NewsDiscussActivity.class.getName(), comment.getComponent().getClassName());
		return (NewsDiscussActivity) Ui.follow(Ui.started(d)).get();
	}

	/** The question form: search bar left, consultation, the department picked through the letter index. */
	private static ActivityController<SubmitVoiceContentActivity> askForm(String department) throws Exception {
		Activity depts = departments(1, "城市建设");
		tap(depts.findViewById(R.id.search_bar_left));
		SubmitVoiceChoseTypeActivity type = (SubmitVoiceChoseTypeActivity) Ui.follow(Ui.started(depts)).get();
		((RadioButton) type.findViewById(R.id.radio0)).performClick();
		Intent chose = Ui.started(type);
		assertEquals(1, chose.getIntExtra("type", -1));
		SubmitVoiceChoseCategoryActivity c = (SubmitVoiceChoseCategoryActivity) Ui.follow(chose).get();
		ListView list = c.findViewById(R.id.voice_category_listview);
		// Eight departments, with rows laid out before the index is touched.
		assertTrue(Ui.waitFor(() -> list.getCount() == 8 && list.getChildCount() > 0));
		// the letter index jumps to the departments of a letter
		String letter = AppUtils.getFirstLetter(department);
		View index = c.findViewById(R.id.MyLetterListView01);
		// The index shows 27 slots, '#' then A to Z. The touch goes to the middle of the letter's
		// slot. With height 540 each slot is 20 px, so index 10 is touched at y = 210.
		int at = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".indexOf(letter);
		index.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1,
				(at + 0.5f) * index.getHeight() / 27, 0));
		assertEquals(letter, c.overlayText.getText().toString());
		// The jump selects the first position of the letter's group.
		assertEquals(c.adapter.positions.get(letter), list.getSelectedItemPosition());
		clickRow(list, o -> ((VoicePublicCategory) o).getName().equals(department));
		Intent form = Ui.started(c);
		assertEquals(department, form.getStringExtra("department"));
		return Ui.launch(SubmitVoiceContentActivity.class, form);
	}

	/** Picks an area in the form's area dialog. */
	private static ChooseAreaDialog chooseArea(SubmitVoiceContentActivity f, String area) {
		tap(f.findViewById(R.id.submit_voice_area_tv));
		assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChooseAreaDialog && ShadowDialog.getLatestDialog().isShowing()));
		ChooseAreaDialog dialog = (ChooseAreaDialog) ShadowDialog.getLatestDialog();
		ListView list = dialog.findViewById(R.id.lv_dialog_choose_show);
		assertTrue(Ui.waitFor(() -> list.getChildCount() == 4));
		clickRow(list, o -> ((Area) o).getName().equals(area));
		// The choice takes effect only on the confirm button.
		dialog.findViewById(R.id.btn_dialog_choose_sure).performClick();
		return dialog;
	}

	/** Clicks the row of the item that matches, as a finger would. */
	private static void clickRow(ListView list, Predicate<Object> which) {
		// An array, so the lambda can write the found index.
		int[] at = { -1 };
		assertTrue("no such row", Ui.waitFor(() -> {
			// The index is reset each round, since the adapter may change between rounds.
			at[0] = -1;
			Adapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount() && at[0] < 0; i++) {
				Object item = adapter.getItem(i);
				// Header views and null items are skipped. Only the app's items are matched.
				if (item != null && !(item instanceof View) && which.test(item)) {
					at[0] = i;
				}
			}
			return at[0] >= 0;
		}));
		list.setSelection(at[0]);
		// getChildAt counts from the first visible row, so the row is scrolled on screen first.
		Ui.waitFor(() -> at[0] >= list.getFirstVisiblePosition() && at[0] <= list.getLastVisiblePosition());
		View row = list.getChildAt(at[0] - list.getFirstVisiblePosition());
		list.performItemClick(row, at[0], list.getItemIdAtPosition(at[0]));
		// A condition that holds at once idles the looper one round, running what the click
		// posted.
		Ui.waitFor(() -> true);
	}

	/** Drags the list up from its last row and lets go, as a finger asks for the next page. */
	private static void pullUp(PullToRefreshListView ptr) {
		ListView list = ptr.getRefreshableView();
		int last = list.getCount() - 1;
		// Loading and footer rows are not enabled. This stops at the last enabled row, so at least
		// one must exist.
		while (!list.getAdapter().isEnabled(last)) {
			last--;
		}
		list.setSelection(last);
		int row = last;
		assertTrue(Ui.waitFor(() -> list.getLastVisiblePosition() >= row));
		long t = SystemClock.uptimeMillis();
		// The drag starts at 80% of the height and goes up 60 px every 20 ms, 600 px in all.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() * 0.8f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 60, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y - 600, 0));
		Ui.waitFor(() -> true);
	}

	/** Drags the list down from its top and lets go, as a finger asks for the first page again; the answer is not waited for. */
	private static void pullDown(PullToRefreshListView ptr) {
		long t = SystemClock.uptimeMillis();
		// The drag starts at 20% of the height and goes down 600 px. No wait follows, so the
		// answer is still pending for the caller.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() * 0.2f;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + i * 60, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y + 600, 0));
	}

	/** Clicks a view guarded against rapid clicks, after the half second a user takes. */
	private static void tap(View v) {
		try {
			// 600 ms is past the 500 ms click guard of the real clock.
			Thread.sleep(600);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		v.performClick();
		Ui.waitFor(() -> true);
	}

	private static List<VoicePost> posts(ListView list) {
		List<VoicePost> l = new ArrayList<>();
		Adapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.getItem(i) instanceof VoicePost) {
				l.add((VoicePost) adapter.getItem(i));
			}
		}
		return l;
	}

	// ---- the state the app's start and login leave

	/** The CSRF token, fetched as the start screen does. */
	private static void fetchToken() {
		CsrfTokenFetcher fetcher = new CsrfTokenFetcher(app());
		fetcher.fetchToken();
		fetcher.setListener((name, value) -> {
		});
		// The wait reads the token from the API client, which the fetch fills.
		assertTrue(Ui.waitFor(() -> !api().getTokenValue().isEmpty()));
	}

	/**
	 * A new user logged in as the app's login leaves it: the token, a server session that holds the uid (what the
	 * login request does on the server), and PersonInfo written by the app's own login check.
	 */
	private static String login(String uname) throws Exception {
		fetchToken();
		// The first login of a run gets uid 8001, with phone 13800008001.
		String uid = String.valueOf(8000 + ++users);
		ServerRule.add("users", new JSONObject().put("uid", uid).put("phone", "1380000" + uid).put("uname", uname).toString());
		// The first check gets the server to open a session cookie. The uid is then tied to that
		// session, and the second check finds the user logged in and writes PersonInfo.
		new LoginChecker(app()).checkLogin();
		assertTrue(Ui.waitFor(() -> session() != null));
		ServerRule.session(session(), uid);
		new LoginChecker(app()).checkLogin();
		assertTrue(Ui.waitFor(() -> "true".equals(AppUtils.getPreference(app(), "IsLogin"))));
		assertEquals(uid, AppUtils.getPreference(app(), "Uid"));
		return uid;
	}

	private static String session() {
		for (Cookie c : api().getCookies()) {
			if (c.getName().equals("ci_session")) {
				return c.getValue();
			}
		}
		return null;
	}

	/** A question the user asked before, straight to the server as the question form sends it. */
	private static String ask(String uid, String title, String isopen) throws Exception {
		// Uri.encode keeps the Chinese text intact in the form body. The token must already be
		// fetched, as login does.
		String body = "uid=" + uid + "&type=1&title=" + Uri.encode(title) + "&content=" + Uri.encode(title + "。") + "&uname=u&isopen=" + isopen
				+ "&deptid=201&department=" + Uri.encode("人社局") + "&areaid=11&phone=1&images=,,,&ip=1&csrf_test_name=" + api().getTokenValue();
		HttpURLConnection c = (HttpURLConnection) new URL("https://shouji.seldanix.com.cn/tools/people/pubQuestion").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		// The server's answer carries the new question's id in data.qid.
		return new JSONObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8)).getJSONObject("data").getString("qid");
	}

	// ---- the server's side

	private static List<JSONObject> serverQuestions(String uid) throws Exception {
		JSONArray all = new JSONArray(ServerRule.get("voiceQuestions"));
		List<JSONObject> l = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("uid").equals(uid)) {
				l.add(all.getJSONObject(i));
			}
		}
		return l;
	}

	private static JSONObject serverQuestion(String id) throws Exception {
		JSONArray all = new JSONArray(ServerRule.get("voiceQuestions"));
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject lastComment(int question) throws Exception {
		JSONArray comments = serverQuestion(String.valueOf(question)).getJSONArray("comments");
		// Comments are appended, so the last is the newest.
		return comments.getJSONObject(comments.length() - 1);
	}

	/** A page as the WebView would load it, with the given Cookie header. */
	private static String page(String url, String cookies) throws Exception {
		return new String(get(url, cookies), StandardCharsets.UTF_8);
	}

	private static byte[] get(String url, String cookies) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (cookies != null) {
			c.setRequestProperty("Cookie", cookies);
		}
		return read(c.getInputStream());
	}

	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		// read gives -1 at the end. With a non-empty buffer it never gives 0.
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	// ---- the phone's pictures

	/** A small picture file of one colour, as a camera leaves it. */
	private static File picture(String name, int colour) throws Exception {
		// A 40 by 30 picture of one colour is enough to compare uploads byte for byte.
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				image.setRGB(x, y, colour);
			}
		}
		File f = new File(app().getExternalFilesDir(null), name);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			// The format comes from the text after the first dot: "ask1.jpg" gives "jpeg"; "png"
			// and "bmp" pass as they are.
			javax.imageio.ImageIO.write(image, name.substring(name.indexOf('.') + 1).replace("jpg", "jpeg"), out);
		}
		return f;
	}

	/** Puts the files in the phone's image store. */
	private static void photos(File... files) {
		// The store is emptied first, so the album shows only these files.
		Gallery.paths.clear();
		for (File f : files) {
			Gallery.scan(f.getAbsolutePath());
		}
		// Registered under MediaStore's authority, so the app's image queries reach it.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
	}

	/** Attaches the pictures from the album: the upload dialog's album button, tick each, done. */
	private static void attach(ActivityController<SubmitVoiceContentActivity> form, File... files) throws Exception {
		photos(files);
		SubmitVoiceContentActivity f = form.get();
		tap(f.findViewById(R.id.click_uplord_image));
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		PhotoWallActivity wall = (PhotoWallActivity) Ui.follow(Ui.started(f)).get();
		GridView grid = wall.findViewById(R.id.photo_wall_grid);
		// One grid cell per file.
		assertTrue(Ui.waitFor(() -> grid.getChildCount() == files.length));
		for (int i = 0; i < files.length; i++) {
			((CheckBox) grid.getChildAt(i).findViewById(R.id.photo_wall_item_cb)).performClick();
		}
		Ui.click(wall, R.id.title_right);
		// The chosen pictures come back to the form as a new intent.
		form.newIntent(Ui.started(wall));
	}

	/** Takes a photo with the camera app, which writes the picture where the upload dialog asked. */
	private static void takePhoto(SubmitVoiceContentActivity f, File picture) throws Exception {
		photos();
		tap(f.findViewById(R.id.click_uplord_image));
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photos).performClick();
		Intent camera = Ui.started(f);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture goes to the file behind the EXTRA_OUTPUT uri the app gave the camera.
		File shot = new File(Gallery.path((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
		shot.getParentFile().mkdirs();
		Files.copy(picture.toPath(), shot.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		// A camera writing to EXTRA_OUTPUT returns RESULT_OK without data.
		shadowOf(f).receiveResult(camera, Activity.RESULT_OK, null);
	}
}
