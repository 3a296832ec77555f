package com.seldanix.mobilely;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldanix.app.RecommendApplication;
import com.seldanix.core.AppUtils;
import com.seldanix.core.LoginChecker;
import com.seldanix.db.ModelDao;
import com.seldanix.mobilely.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Random;

/** Jobs 42, 43, 39, 48, 49, 44, 45, 46, 47 and 5: login, the user page and what it opens, logout, update check. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
	/**
	 * The Robolectric application; every preference read and the API client go through it.
	 */
	private Context app;

	@Before
	public void start() {
		// Runs before every test, so any single test can run on its own.
		ServerRule.ensureStarted();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void job42_phoneLogin() throws Exception {
		// A fresh number each run, so the server treats this as a user it has not seen.
		String phone = newPhone();
		LoginActivity login = Ui.launch(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("register", "main")).get();
		((EditText) login.findViewById(R.id.login_edit_account)).setText(phone);
		// Asking for a code swaps the "get code" view for the countdown view.
		Ui.click(login, R.id.register_validation_hint_time1);
		assertTrue(login.findViewById(R.id.register_validation_hint_time).isShown());
		assertFalse(login.findViewById(R.id.register_validation_hint_time1).isShown());
		// The login request is sent only after the client holds a CSRF token.
		assertTrue(Ui.waitFor(() -> !apiClient().getTokenValue().isEmpty()));
		((EditText) login.findViewById(R.id.login_edit_code)).setText(smsCode(phone));
		Ui.click(login, R.id.register_validation_btn_register);
		Intent my = waitStarted(login);
		assertEquals(MyActivity.class.getName(), my.getComponent().getClassName());
		String uid = AppUtils.getPreference(app, "Uid");
		assertFalse(uid.isEmpty());
		assertEquals("true", AppUtils.getPreference(app, "IsLogin"));
		assertEquals(phone, AppUtils.getPreference(app, "Phone"));
		// At login the push alias is set to the user id.
		assertEquals(uid, app.getSharedPreferences("jpush", 0).getString("alias", null));
		assertTrue(Ui.shows(Ui.follow(my).get(), phone));
		// the session check (E03) finds the same user on the server
		AppUtils.savePreference(app, "PersonInfo", "IsLogin", "false");
		new LoginChecker(app).checkLogin();
		assertTrue(Ui.waitFor(() -> AppUtils.getPreference(app, "IsLogin").equals("true")));
		assertEquals(uid, AppUtils.getPreference(app, "Uid"));
	}

	@Test
	public void loginRejectsWrongPhoneAndCodeAndLetsTheCodeBeAskedAgainAfter120s() throws Exception {
		LoginActivity login = Ui.launch(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("register", "main")).get();
		EditText account = login.findViewById(R.id.login_edit_account), code = login.findViewById(R.id.login_edit_code);
		// A number the phone check refuses: there is a toast, and no countdown starts.
		account.setText("2381234567");
		Ui.click(login, R.id.register_validation_hint_time1);
		assertEquals(login.getString(R.string.phonenumberfalse), ShadowToast.getTextOfLatestToast());
		assertFalse(login.findViewById(R.id.register_validation_hint_time).isShown());
		String phone = newPhone();
		account.setText(phone);
		Ui.click(login, R.id.register_validation_hint_time1);
		assertTrue(Ui.waitFor(() -> !apiClient().getTokenValue().isEmpty()));
		// With the code field empty, the refusal is local: the toast is already there without
		// waiting.
		Ui.click(login, R.id.register_validation_btn_register);
		assertEquals(login.getString(R.string.codefalse), ShadowToast.getTextOfLatestToast());
		// A six-digit code that is sure to differ from the one the server sent.
		code.setText(smsCode(phone).equals("000000") ? "111111" : "000000");
		Ui.click(login, R.id.register_validation_btn_register);
		// This refusal comes from the server, so the test has to wait for it.
		assertTrue(Ui.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
		// "" means the preference was never written.
		assertEquals("", AppUtils.getPreference(app, "IsLogin"));
		assertNull(Ui.started(login));
		// After 120 seconds of main-looper time the countdown ends and the "get code" view comes
		// back with its original text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
		TextView again = login.findViewById(R.id.register_validation_hint_time1);
		assertTrue(again.isShown());
		assertEquals(login.getString(R.string.register_validation_hint_time_return), again.getText().toString());
	}

	@Test
	public void loginFetchesANewTokenOnWrongTokenAndOpensTheUserPageOnErrorRelogin() throws Exception {
		String phone = newPhone();
		LoginActivity login = Ui.launch(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("register", "main")).get();
		((EditText) login.findViewById(R.id.login_edit_account)).setText(phone);
		Ui.click(login, R.id.register_validation_hint_time1);
		assertTrue(Ui.waitFor(() -> !apiClient().getTokenValue().isEmpty()));
		String token = apiClient().getTokenValue();
		// A stale token: the login has to fetch a new token and still succeed. The token it
		// fetches equals the one held before.
		apiClient().setToken("csrf_test_name", "expired");
		((EditText) login.findViewById(R.id.login_edit_code)).setText(smsCode(phone));
		Ui.click(login, R.id.register_validation_btn_register);
		assertEquals(MyActivity.class.getName(), waitStarted(login).getComponent().getClassName());
		assertEquals(token, apiClient().getTokenValue());
		assertEquals("true", AppUtils.getPreference(app, "IsLogin"));
		assertEquals(phone, AppUtils.getPreference(app, "Phone"));
		// the app lost its login (as with no network) while the server session lives on
		AppUtils.savePreference(app, "PersonInfo", "IsLogin", "false");
		login = Ui.launch(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("register", "main")).get();
		((EditText) login.findViewById(R.id.login_edit_account)).setText(phone);
		Ui.click(login, R.id.register_validation_hint_time1);
		assertTrue(Ui.waitFor(() -> smsCode(phone) != null));
		((EditText) login.findViewById(R.id.login_edit_code)).setText(smsCode(phone));
		Ui.click(login, R.id.register_validation_btn_register);
		assertEquals(MyActivity.class.getName(), waitStarted(login).getComponent().getClassName());
		// Once the user page is open, the login screen finishes itself.
		assertTrue(login.isFinishing());
	}

	@Test
	public void job43_loginModeWithoutWeChatInstalled() throws Exception {
		appStarted();
		LoginModeActivity mode = Ui.launch(LoginModeActivity.class, new Intent(app, LoginModeActivity.class).putExtra("loginmode", "main")).get();
		Ui.click(mode, R.id.iv_cellphone_login);
		Intent phoneLogin = Ui.started(mode);
		assertEquals(LoginActivity.class.getName(), phoneLogin.getComponent().getClassName());
		// The "register" extra tells LoginActivity which screen opened it.
		assertEquals("loginmode", phoneLogin.getStringExtra("register"));
		// a WeChat profile kept from an earlier authorisation (less than 30 days old) logs in without WeChat
		String openid = "o" + newPhone();
		AppUtils.savePreference(app, "PersonInfo", "accessToken", "wx-token");
		AppUtils.savePreference(app, "PersonInfo", "firstCurrentTimeStr",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 86400000L)));
		AppUtils.savePreference(app, "PersonInfo", "userJson", new JSONObject().put("city", "城区").put("country", "CN")
				.put("headimgurl", "http://app.newsportal.example/head.png").put("nickname", "小王").put("openid", openid)
				.put("province", "本省").put("sex", "1").put("unionid", "u" + openid).toString());
		mode = Ui.launch(LoginModeActivity.class, new Intent(app, LoginModeActivity.class).putExtra("loginmode", "main")).get();
		Ui.click(mode, R.id.iv_wechat_login);
		assertEquals(MyActivity.class.getName(), waitStarted(mode).getComponent().getClassName());
		assertEquals("true", AppUtils.getPreference(app, "IsLogin"));
		assertEquals("小王", AppUtils.getPreference(app, "LoginName"));
		assertEquals(AppUtils.getPreference(app, "Uid"), app.getSharedPreferences("jpush", 0).getString("alias", null));
		// with no saved profile the app asks WeChat, which is not installed: nothing opens, nobody is logged in
		assertFalse(AppUtils.shouldShowLoginMode(app));
		// commit() writes synchronously, so the next launch reads an empty store.
		app.getSharedPreferences("PersonInfo", 0).edit().clear().commit();
		mode = Ui.launch(LoginModeActivity.class, new Intent(app, LoginModeActivity.class).putExtra("loginmode", "main")).get();
		Ui.click(mode, R.id.iv_wechat_login);
		// Lets queued work run, so a null below means nothing was started, not that it has not
		// started yet.
		Ui.settle();
		assertNull(Ui.started(mode));
		assertEquals("", AppUtils.getPreference(app, "IsLogin"));
	}

	// job 43 with WeChat: the icon asks WeChat, WeChat's answer reaches WXEntryActivity, and back on the screen the login completes
	@Test
	public void job43_weChatLogin() throws Exception {
		appStarted();
		ActivityController<LoginModeActivity> screen = Ui.launch(LoginModeActivity.class,
				new Intent(app, LoginModeActivity.class).putExtra("loginmode", "main"));
		LoginModeActivity mode = screen.get();
		Ui.click(mode, R.id.iv_wechat_login);
		screen.pause().stop(); // WeChat is in front now
		// Cancelling finishes the entry activity and stores no code.
		assertTrue(weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL, "code-cancelled").isFinishing());
		assertEquals("", AppUtils.getPreference(app, "WX_CODE"));
		// A code unique to this run, so the server creates a new user.
		weChatAnswers(BaseResp.ErrCode.ERR_OK, "code" + newPhone());
		// The login completes only when the screen comes back to the front.
		screen.restart().resume();
		Intent my = waitStarted(mode);
		assertEquals(MyActivity.class.getName(), my.getComponent().getClassName());
		assertEquals("true", AppUtils.getPreference(app, "IsLogin"));
		assertEquals(AppUtils.getPreference(app, "Uid"), app.getSharedPreferences("jpush", 0).getString("alias", null));
		JSONObject profile = new JSONObject(AppUtils.getPreference(app, "userJson"));
		assertTrue(ServerRule.get("users").contains("\"openid\":\"" + profile.getString("openid") + "\""));
		assertTrue(Ui.shows(Ui.follow(my).get(), profile.getString("nickname")));
	}

	// job 43: a saved WeChat token 30 days old or more sends the user to WeChat again, and its new code completes the login
	@Test
	public void job43_weChatLoginRenewsAnOldToken() throws Exception {
		appStarted();
		// The field is static, so a value left by an earlier test in the same JVM would carry
		// over.
		LoginModeActivity.pendingAction = 0; // as in a new process
		AppUtils.savePreference(app, "PersonInfo", "accessToken", "wx-old");
		AppUtils.savePreference(app, "PersonInfo", "firstCurrentTimeStr",
				new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 31 * 86400000L)));
		ActivityController<LoginModeActivity> screen = Ui.launch(LoginModeActivity.class,
				new Intent(app, LoginModeActivity.class).putExtra("loginmode", "main"));
		Ui.click(screen.get(), R.id.iv_wechat_login);
		screen.pause().stop();
		weChatAnswers(BaseResp.ErrCode.ERR_OK, "code" + newPhone());
		screen.restart().resume();
		assertEquals(MyActivity.class.getName(), waitStarted(screen.get()).getComponent().getClassName());
		assertEquals("true", AppUtils.getPreference(app, "IsLogin"));
		// The code from the new authorisation replaced the saved token.
		assertFalse("wx-old".equals(AppUtils.getPreference(app, "accessToken")));
	}

	@Test
	public void job39_userPage() throws Exception {
		String phone = newPhone();
		MyActivity my = (MyActivity) Ui.follow(login(phone)).get();
		String uid = AppUtils.getPreference(app, "Uid");
		assertTrue(Ui.shows(my, phone));
		// A new user's balance.
		assertTrue(Ui.shows(my, "0.00"));
		// Balances are stored on the server by uid, so only this user's row changes.
		ServerRule.put("balances", new JSONObject(ServerRule.get("balances"))
				.put(uid, new JSONObject("{\"userCash\":\"8.50\",\"userVoucher\":\"2.00\"}")).toString());
		// The refresh fetches the new balance.
		pull(my.findViewById(R.id.sv_my_show));
		assertTrue(Ui.shows(my, "8.50"));
		assertEquals("2.00", ((TextView) my.findViewById(R.id.tv_user_voucher_amount)).getText().toString());
		assertEquals("8.50", AppUtils.getPreference(app, "userCash"));
		Ui.tap(my, R.id.layout_order_managment);
		assertEquals(MyOrderActivity.class.getName(), Ui.started(my).getComponent().getClassName());
		Ui.tap(my, R.id.layout_reciever_address);
		assertEquals(AddressManageActivity.class.getName(), Ui.started(my).getComponent().getClassName());
	}

	@Test
	public void job48_favourites() throws Exception {
		MyActivity my = (MyActivity) Ui.follow(login(newPhone())).get();
		String uid = AppUtils.getPreference(app, "Uid");
		// Ids and url are built from the uid, so rows from other runs never match.
		String url = "https://app.newsportal.example/tools/test/getArti/" + uid + "1";
		ServerRule.add("favorites", new JSONObject().put("uid", uid).put("fid", uid + "1").put("nsid", uid + "1").put("title", "城区新开三条公交线路")
				.put("nsurl", url).put("ftype", "1").put("source", "本地新闻").put("image", "").put("ftime", "2024-05-02 09:00:00").toString());
		ServerRule.add("favorites", new JSONObject().put("uid", uid).put("fid", uid + "2").put("nsid", uid + "2").put("title", "头版导读")
				.put("nsurl", "https://app.newsportal.example/p/1/" + uid + "2").put("ftype", "2").put("source", "").put("image", "")
				.put("ftime", "2024-05-03 09:00:00").toString());
		Ui.tap(my, R.id.lay_wdsc);
		CollectionActivity list = (CollectionActivity) Ui.follow(Ui.started(my)).get();
		assertTrue(Ui.shows(list, "头版导读"));
		assertTrue(Ui.shows(list, "城区新开三条公交线路"));
		assertTrue(Ui.text(list).contains(list.getString(R.string.dzb)));
		// a row opens the article
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.collection_list)).getRefreshableView();
		// Waits out the app's 500 ms double-tap guard before the item click.
		Thread.sleep(510);
		// Child 1 holds the newer row and child 2 the older row with url; the deletion below
		// removes child 1's title.
		rows.performItemClick(rows.getChildAt(2), 2, 2);
		Intent article = Ui.started(list);
		assertEquals(NewsDetailsActivity.class.getName(), article.getComponent().getClassName());
		assertTrue(article.getBooleanExtra("mycolletion", false));
		assertEquals(url, article.getStringExtra("nsurl"));
		Activity details = Ui.follow(article).get();
		assertEquals(url, shadowOf((WebView) details.findViewById(R.id.news_webview)).getLastLoadedUrl());
		// delete one, then all
		Ui.tap(list, R.id.tv_title_right);
		// Edit mode shows a delete icon on each row; waits until the rows are laid out again.
		assertTrue(Ui.waitFor(() -> rows.getChildCount() > 2 && rows.getChildAt(1).findViewById(R.id.deleteimg).isShown()));
		rows.getChildAt(1).findViewById(R.id.deleteimg).performClick();
		tapInDialog(R.id.btn_dialog_orderdetail_sure);
		assertTrue(Ui.waitFor(() -> !Ui.text(list).contains("头版导读")));
		assertTrue(Ui.shows(list, "城区新开三条公交线路"));
		assertFalse(ServerRule.get("favorites").contains("头版导读"));
		Ui.tap(list, R.id.delete_collection);
		tapInDialog(R.id.btn_dialog_orderdetail_sure);
		assertTrue(Ui.shows(list, list.getString(R.string.no_collection)));
		assertFalse(ServerRule.get("favorites").contains("\"uid\":\"" + uid + "\""));
		list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

	@Test
	public void job49_messages() throws Exception {
		MyActivity my = (MyActivity) Ui.follow(login(newPhone())).get();
		String uid = AppUtils.getPreference(app, "Uid");
		// Message ids are derived from the uid so users do not clash: uid 57 gives 57001 and
		// 57002.
		int mid = Integer.parseInt(uid) * 1000;
		ServerRule.add("user_messages", new JSONObject().put("mid", mid + 1).put("uid", uid).put("mtitle", "系统消息")
				.put("mbody", "您的反馈已收到").put("mtime", "2024-05-03 10:00:00").put("isopen", "1").toString());
		ServerRule.add("user_messages", new JSONObject().put("mid", mid + 2).put("uid", uid).put("mtitle", "系统消息")
				.put("mbody", "今晚系统维护").put("mtime", "2024-05-04 20:00:00").put("isopen", "1").toString());
		Ui.tap(my, R.id.lay_wdxx);
		Intent intent = Ui.started(my);
		// The same list screen shows messages when this extra is set.
		assertTrue(intent.getBooleanExtra("isMessage", false));
		CollectionActivity list = (CollectionActivity) Ui.follow(intent).get();
		assertTrue(Ui.shows(list, "今晚系统维护"));
		assertTrue(Ui.shows(list, "您的反馈已收到"));
		assertTrue(Ui.text(list).contains(list.getString(R.string.con_xx)));
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.collection_list)).getRefreshableView();
		Ui.tap(list, R.id.tv_title_right);
		assertTrue(Ui.waitFor(() -> rows.getChildCount() > 2 && rows.getChildAt(1).findViewById(R.id.deleteimg).isShown()));
		rows.getChildAt(1).findViewById(R.id.deleteimg).performClick();
		tapInDialog(R.id.btn_dialog_orderdetail_sure);
		assertTrue(Ui.waitFor(() -> !Ui.text(list).contains("今晚系统维护")));
		assertTrue(Ui.shows(list, "您的反馈已收到"));
		assertFalse(ServerRule.get("user_messages").contains("今晚系统维护"));
		Ui.tap(list, R.id.delete_collection);
		tapInDialog(R.id.btn_dialog_orderdetail_sure);
		assertTrue(Ui.shows(list, list.getString(R.string.wuxx)));
		assertFalse(ServerRule.get("user_messages").contains("您的反馈已收到"));
		list.onKeyDown(KeyEvent.KEYCODE_BACK, null);
	}

	@Test
	public void job49_localPushMessages() throws Exception {
		// a push message the app has kept in its database
		ContentValues row = new ContentValues();
		row.put("url", "https://app.newsportal.example/n/7");
		row.put("title", "暴雨蓝色预警");
		row.put("time", "2024-05-05 07:30");
		ModelDao.getInstance(app).getWritableDatabase().insert("MessageEntity", null, row);
		MessageActivity messages = Ui.launch(MessageActivity.class, null).get();
		assertTrue(Ui.shows(messages, "暴雨蓝色预警"));
		assertTrue(Ui.text(messages).contains("2024-05-05 07:30"));
	}

	@Test
	public void job44_feedback() throws Exception {
		MyActivity my = (MyActivity) Ui.follow(login(newPhone())).get();
		Ui.tap(my, R.id.lay_yjfk);
		FeedBackActivity feedback = (FeedBackActivity) Ui.follow(Ui.started(my)).get();
		// The uid makes the text unique, so the server check below finds this run's row.
		String text = "希望增加夜间阅读模式 " + AppUtils.getPreference(app, "Uid");
		((EditText) feedback.findViewById(R.id.edit_discuss)).setText(text);
		Ui.tap(feedback, R.id.feedback_btn_commit);
		Intent result = waitStarted(feedback);
		assertEquals(FeedBackResultsActivity.class.getName(), result.getComponent().getClassName());
		assertTrue(ServerRule.get("feedback").contains(text));
		Activity results = Ui.follow(result).get();
		TextView time = results.findViewById(R.id.times);
		assertTrue(Ui.waitFor(() -> time.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")));
	}

	@Test
	public void feedbackRefusesEmptyAndLongTextAndReportsAServerError() throws Exception {
		FeedBackActivity feedback = Ui.launch(FeedBackActivity.class, null).get();
		EditText input = feedback.findViewById(R.id.edit_discuss);
		Ui.tap(feedback, R.id.feedback_btn_commit);
		assertEquals(feedback.getString(R.string.nokong), ShadowToast.getTextOfLatestToast());
		// 140 characters fill the field exactly; appending one more is refused with a toast and
		// the text is left unchanged.
		String full = new String(new char[140]).replace('\0', '好');
		input.setText(full);
		input.append("!");
		assertEquals(full, input.getText().toString());
		assertEquals(feedback.getString(R.string.xiaoyv), ShadowToast.getTextOfLatestToast());
		// not logged in: the server refuses it
		input.setText("建议");
		Ui.tap(feedback, R.id.feedback_btn_commit);
		assertTrue(Ui.waitFor(() -> feedback.getString(R.string.errors).equals(ShadowToast.getTextOfLatestToast())));
		assertNull(Ui.started(feedback));
	}

	@Test
	public void job45_about() throws Exception {
		MyActivity my = (MyActivity) Ui.follow(login(newPhone())).get();
		Ui.tap(my, R.id.lay_gywm);
		Activity about = Ui.follow(Ui.started(my)).get();
		assertEquals("关于我们", ((TextView) about.findViewById(R.id.title_content)).getText().toString());
		assertEquals("https://www.portal.example/tools/client/aboutus/",
				shadowOf((WebView) about.findViewById(R.id.about_web)).getLastLoadedUrl());
	}

	@Test
	public void job46_agreement() throws Exception {
		Activity agreement = Ui.launch(AgreementActivity.class, null).get();
		assertEquals("https://portal.news.example/tools/client/agreement/",
				shadowOf((WebView) agreement.findViewById(R.id.about_web)).getLastLoadedUrl());
	}

	@Test
	public void job47_logoutFromTheUserPage() throws Exception {
		MyActivity my = (MyActivity) Ui.follow(login(newPhone())).get();
		Ui.tap(my, R.id.register_validation_btn_register);
		tapInDialog(R.id.btn_dialog_my_sure);
		Intent next = Ui.started(my);
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// After a logout the login screen is opened with "register" as its origin.
		assertEquals("register", next.getStringExtra("register"));
		assertTrue(my.isFinishing());
		assertEquals("false", AppUtils.getPreference(app, "IsLogin"));
		assertEquals("", AppUtils.getPreference(app, "Uid"));
		// Logout clears the push alias to "".
		assertEquals("", app.getSharedPreferences("jpush", 0).getString("alias", null));
		assertTrue(sessionEnded());
	}

	@Test
	public void job47_logoutFromAWebPage() throws Exception {
		login(newPhone());
		BreakActivity page = Ui.launch(BreakActivity.class, null).get();
		// The callback receives '0' when the user cancels and '1' after a logout.
		page.userLogout("", "loggedOut");
		tapInDialog(R.id.btn_dialog_my_cancel);
		assertTrue(Ui.waitFor(() -> "javascript:loggedOut('0')".equals(shadowOf(page.mWebView).getLastLoadedUrl())));
		assertEquals("true", AppUtils.getPreference(app, "IsLogin"));
		page.userLogout("", "loggedOut");
		tapInDialog(R.id.btn_dialog_my_sure);
		assertTrue(Ui.waitFor(() -> "javascript:loggedOut('1')".equals(shadowOf(page.mWebView).getLastLoadedUrl())));
		assertEquals("false", AppUtils.getPreference(app, "IsLogin"));
		assertEquals("", app.getSharedPreferences("jpush", 0).getString("alias", null));
		assertTrue(sessionEnded());
		// Once logged out, a further call answers '0' at once, with no dialog.
		page.userLogout("", "again");
		assertTrue(Ui.waitFor(() -> "javascript:again('0')".equals(shadowOf(page.mWebView).getLastLoadedUrl())));
	}

	@Test
	public void job5_manualUpdateCheck() throws Exception {
		MyActivity my = (MyActivity) Ui.follow(login(newPhone())).get();
		assertTrue(Ui.shows(my, "0.00"));
		Ui.tap(my, R.id.lay_jcgx);
		// Against the seeded version, the check reports with a toast and shows no dialog.
		assertTrue(Ui.waitFor(() -> my.getString(R.string.new_bb).equals(ShadowToast.getTextOfLatestToast())));
		String pack = "https://news.example/download/mobilely-2.apk";
		// The seeded value is kept and restored in finally, so other tests see the version
		// unchanged.
		String seeded = ServerRule.put("version", "{\"versionName\":\"2.0\",\"versionCode\":\"2\",\"versionInfo\":\"新版本\",\"versionPack\":\"" + pack + "\"}");
		try {
			Ui.tap(my, R.id.lay_jcgx);
			assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_orderdetail_sure) != null));
			tapInDialog(R.id.btn_dialog_orderdetail_sure);
			Intent download = Ui.started(my);
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(pack, download.getDataString());
		} finally {
			ServerRule.put("version", seeded);
		}
	}

	/** Logs a new user in through LoginActivity, as from the main screen; returns the MyActivity intent it starts. */
	private Intent login(String phone) throws Exception {
		LoginActivity login = Ui.launch(LoginActivity.class, new Intent(app, LoginActivity.class).putExtra("register", "main")).get();
		((EditText) login.findViewById(R.id.login_edit_account)).setText(phone);
		Ui.click(login, R.id.register_validation_hint_time1);
		assertTrue(Ui.waitFor(() -> !apiClient().getTokenValue().isEmpty()));
		((EditText) login.findViewById(R.id.login_edit_code)).setText(smsCode(phone));
		Ui.click(login, R.id.register_validation_btn_register);
		return waitStarted(login);
	}

	/** Starts the app as from the launcher, which fetches the token the later requests send. */
	private void appStarted() {
		Activity start = Ui.launch(AppStartActivity.class, null).get();
		assertTrue(Ui.waitFor(() -> !apiClient().getTokenValue().isEmpty()));
		// The start screen moves on to another activity once its work is done.
		assertNotNull(waitStarted(start));
	}

	/** Whether the server forgot the login: its session check (E03) now answers "notlogin". */
	private boolean sessionEnded() {
		// Set to "true" first, so a later "false" can only have come from the check.
		AppUtils.savePreference(app, "PersonInfo", "IsLogin", "true");
		new LoginChecker(app).checkLogin();
		return Ui.waitFor(() -> AppUtils.getPreference(app, "IsLogin").equals("false"));
	}

	/** Taps a view that the app guards against double taps (ClickGuard: 500 ms). */
	private static void tapInDialog(int id) throws InterruptedException {
		// 10 ms past the 500 ms guard window since the previous tap.
		Thread.sleep(510);
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
		// Runs the work the tap posted before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	/** Pulls a pull-to-refresh view down from its top and lets go, as a finger does. */
	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// All events share the down time t. The finger goes down at y 10.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		// 20 moves, from y 40 to 800 in steps of 40, each y milliseconds after the down.
		for (int y = 40; y <= 800; y += 40) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
		ShadowLooper.idleMainLooper();
	}

	/** A phone number no other test uses. */
	private static String newPhone() {
		// nextInt gives 0 to 99,999,999, padded to 8 digits: 7 becomes "13900000007", an 11-digit
		// number.
		return "139" + String.format("%08d", new Random().nextInt(100000000));
	}

	private static com.seldanix.core.ApiClient apiClient() {
		return ((RecommendApplication) RuntimeEnvironment.getApplication()).getApiClient();
	}

	/** The next activity a started, waited for. */
	private static Intent waitStarted(Activity a) {
		// A lambda can only capture effectively final locals; the array carries out the intent
		// found inside the wait.
		Intent[] started = new Intent[1];
		assertTrue(Ui.waitFor(() -> (started[0] = Ui.started(a)) != null));
		return started[0];
	}

	/** WeChat's answer to the login request, sent as WeChat sends it to the app's WXEntryActivity. */
	private WXEntryActivity weChatAnswers(int errCode, String code) {
		SendAuth.Resp resp = new SendAuth.Resp();
		resp.errCode = errCode;
		resp.code = code;
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		// The pair WeChat's sender adds to each message.
		bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.content = "weixin://sendresp";
		args.bundle = bundle;
		// The message has to appear to come from WeChat's package.
		MMessageActV2.send(new ContextWrapper(app) {
			@Override
			public String getPackageName() {
				return "com.tencent.mm";
			}
		}, args);
		// Robolectric only records the started activity, so the recorded intent is launched here
		// by hand.
		return Ui.launch(WXEntryActivity.class, shadowOf((Application) app).getNextStartedActivity()).get();
	}

	/** The code the server sent to the phone by SMS, or null. */
	private static String smsCode(String phone) {
		try {
			// optString returns null when no code was sent to this phone.
			return new JSONObject(ServerRule.get("phone_codes")).optString(phone, null);
		} catch (JSONException e) {
			// Unchecked, so callers can use this inside lambdas.
			throw new IllegalStateException(e);
		}
	}
}
