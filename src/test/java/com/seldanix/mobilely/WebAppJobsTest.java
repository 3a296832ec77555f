/*
 * Robolectric tests for the web-app container activity and the screens around it. BreakActivity
 * answers a page by loading a "javascript:callback('…')" URL, so most checks read the WebView
 * shadow's last loaded URL, often polling until it matches. The shared `web` controller holds the
 * last container opened by openWebApp, so a test can pause, resume or send a new intent to that
 * same activity. setUp prepares storage, media players, a MediaStore provider and a CSRF token
 * before each test. Uploaded files are fetched back over HTTP and compared byte for byte with what
 * the test wrote.
 */
package com.seldanix.mobilely;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.seldanix.app.RecommendApplication;
import com.seldanix.camera.CameraManager;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.CsrfTokenFetcher;
import com.seldanix.model.ConsultRecord;
import com.seldanix.model.VoicePost;
import com.seldanix.view.MySlipSwitch;

import org.apache.http.impl.cookie.BasicClientCookie;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Jobs 28-33 and 50-53: the web-app container and its JS bridge, scanner, recording, uploads and the remaining screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebAppJobsTest {
	/**
	 * The default web-app address. A launch with no "url" extra is expected to load exactly this,
	 * and most tests compare page(a) with it to show that nothing answered.
	 */
	private static final String HOME = "https://mobile.example/app/mbly.html?v=1";
	/** A 3GP (AMR-NB) file's first bytes, as MediaRecorder writes record.amr. */
	private static final byte[] AMR_3GP = "\0\0\0\u0018ftyp3gp4\0\0\0\0isom3gp4".getBytes(ISO_8859_1);

	/**
	 * The test application. api() casts it to RecommendApplication, so the runner must be
	 * configured with that application class.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled by the create listener installed in setUp. Tests clear it just before a play click,
	 * so index 0 is the player that click created.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	/**
	 * Controller of the container opened most recently by openWebApp, and null until then. Tests
	 * use it to pause, resume or deliver new intents to that same activity.
	 */
	private ActivityController<BreakActivity> web;

	@Before
	public void setUp() {
		ServerRule.ensureStarted();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// media files play as 0.5 s clips (the scanner's beep, recordings)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// Collects the shadow of every MediaPlayer created after this point, including ones the
		// scanner or recorder create during launch.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Gallery keeps static paths that would otherwise carry over from earlier tests. The album
		// test expects exactly two grid children, so leftovers would break it.
		Gallery.paths.clear();
		// Registers the test's Gallery provider under the MediaStore authority, so resolver calls
		// to that authority reach it rather than the platform store.
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		// the token the app fetches on start
		CsrfTokenFetcher fetcher = new CsrfTokenFetcher(app);
		fetcher.setListener((name, value) -> { });
		fetcher.fetchToken();
		// Blocks until the client holds a non-empty token. The subscription tests rely on it, and
		// subscriptionWithoutTheTokenFails overwrites it with a stale value.
		assertTrue(Ui.waitFor(() -> !api().getTokenValue().isEmpty()));
	}

	// ---- job 28: the web-app container

	@Test
	public void job28_appTileOpensItsPageWithSessionTitleShareAndRefresh() throws Exception {
		// The cookie is added to the app's HTTP client, not to the WebView. The check below shows
		// that opening the page copies it into CookieManager for the page's host.
		BasicClientCookie session = new BasicClientCookie("ci_session", "web28");
		session.setDomain("example");
		session.setPath("/");
		api().addCookie(session);
		BreakActivity a = openWebApp(HOME, 1, 5);
		assertEquals(HOME, page(a));
		// The activity registers itself as the page's JavaScript interface under the name "zsly".
		// This is why the tests can call bridge methods such as userLogin directly on it.
		assertEquals(a, shadowOf(a.mWebView).getJavascriptInterface("zsly"));
		assertTrue(CookieManager.getInstance().getCookie("https://mobile.example/").contains("ci_session=web28"));

		// the page's <title> (as the server serves it) becomes the screen title
		String html = new String(fetch(HOME), UTF_8);
		// The (?s) flag lets "." span newlines, so the whole served document collapses to the text
		// between its title tags. That text is passed to the chrome client as if the WebView had
		// reported it.
		shadowOf(a.mWebView).getWebChromeClient().onReceivedTitle(a.mWebView, html.replaceFirst("(?s).*<title>(.*)</title>.*", "$1"));
		assertEquals("掌上服务", a.title_content.getText().toString());

		// The share button stays invisible until the page calls setShareCtrl with a JSON share
		// description.
		assertEquals(View.INVISIBLE, a.title_rights.getVisibility());
		a.setShareCtrl("{\"title\":\"城市专题\",\"link\":\"http://news.example/s/1\",\"imgUrl\":\"http://news.example/s/1.png\",\"desc\":\"专题\"}", "show");
		assertTrue(Ui.waitFor(() -> a.title_rights.getVisibility() == View.VISIBLE));

		// Read the reload count first, so that reloads made during launch don't affect the +1
		// check.
		int reloads = shadowOf(a.mWebView).getReloadInvocations();
		a.onPullDownToRefresh(a.mpullToRefreshWebView);
		assertEquals(reloads + 1, shadowOf(a.mWebView).getReloadInvocations());

		a.getNetwork("", "show");
		// getNetwork is expected to answer a one-element JSON array holding a non-empty string.
		// The regex rejects an empty or multi-element answer.
		assertTrue(Ui.waitFor(() -> page(a).matches("javascript:show\\('\\[\"[^\"]+\"\\]'\\)")));
	}

	@Test
	public void job28_withoutUrlTheDefaultWebAppOpens() {
		// Launched with no extras, which covers the no-url path.
		BreakActivity a = Ui.launch(BreakActivity.class, new Intent(app, BreakActivity.class)).get();
		assertEquals(HOME, page(a));
	}

	@Test
	public void bridgeLoginAnswersTheUidOrOpensLoginFirst() {
		login("28");
		BreakActivity a = openWebApp(HOME, 1, 0);
		a.userLogin("", "onUser");
		// While logged in, the uid is answered as a JSON string ("28").
		assertTrue(answered(a, "javascript:onUser('{\"uid\":\"28\"}')"));

		AppUtils.savePreference(app, "PersonInfo", "IsLogin", "false");
		a.userLogin("", "onUser");
		// While logged out, the bridge starts LoginActivity for result with request code 110
		// instead of answering at once.
		ShadowActivity.IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(110, login.requestCode);
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		login("29"); // what the login screen stores before it returns
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
		// After a login result the uid is answered as a bare number (29, unquoted), unlike the
		// quoted form above. Both formats are pinned here.
		assertEquals("javascript:onUser('{\"uid\":29}')", page(a));
	}

	@Test
	public void bridgeLogoutAnswersOneAfterConfirmAndZeroOtherwise() {
		login("30");
		BreakActivity a = openWebApp(HOME, 1, 0);
		a.userLogout("", "onOut");
		// Cancelling the confirm dialog answers '0' and leaves the login in place.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_my_cancel).performClick();
		assertTrue(answered(a, "javascript:onOut('0')"));
		assertEquals("true", AppUtils.getPreference(app, "IsLogin"));

		AppUtils.savePreference(app, "PersonInfo", "IsLogin", "false");
		a.userLogout("", "onOut2");
		// When already logged out, logout answers '0' without a dialog. answered() would time out
		// if a dialog blocked the answer.
		assertTrue(answered(a, "javascript:onOut2('0')"));
	}

	// ---- job 52: the push alias is cleared on logout from a page

	@Test
	public void job52_logoutFromAPageClearsTheAliasAndTheLogin() {
		login("31");
		cn.jpush.android.api.JPushInterface.setAlias(app, "31", null); // set by the login screen
		BreakActivity a = openWebApp(HOME, 1, 0);
		a.userLogout("", "onOut");
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Confirming answers '1'. Below, the test expects the dialog to close, the stored push
		// alias in the "jpush" preferences to become an empty string, and the login preferences to
		// be cleared.
		confirm.findViewById(R.id.btn_dialog_my_sure).performClick();
		assertTrue(answered(a, "javascript:onOut('1')"));
		assertFalse(confirm.isShowing());
		assertEquals("", app.getSharedPreferences("jpush", 0).getString("alias", null));
		assertEquals("false", AppUtils.getPreference(app, "IsLogin"));
		assertEquals("", AppUtils.getPreference(app, "Uid"));
	}

	// ---- job 29: record audio for a page

	@Test
	public void job29_recordingIsUploadedAndItsServerPathReturnsToThePage() throws Exception {
		BreakActivity a = openWebApp(HOME, 1, 0);
		a.uploadAudio("", "onAudio");
		ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
		// The page's audio request starts RecordActivity for result with request code 20.
		assertEquals(20, asked.requestCode);
		web.pause(); // the recorder covers the page
		// Ui.follow launches the recorder from the started intent, while the container stays
		// paused behind it.
		RecordActivity rec = (RecordActivity) Ui.follow(asked.intent).get();
		File file = new File(Environment.getExternalStorageDirectory(), "Records/record.amr");
		Files.write(file.toPath(), AMR_3GP); // what the microphone would have written
		// Waiting past 1.2 s keeps the upload from being treated as too short.
		// recordingCancelledOrTooShortReturnsNothing shows that an upload under a second is
		// cancelled.
		assertTrue(Ui.waitFor(() -> rec.duration > 1.2));
		Ui.click(rec, R.id.bt_record_upload);
		assertTrue(Ui.waitFor(rec::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());

		// The result arrives before the container resumes, as on a device. The reload count taken
		// just below shows that resuming doesn't reload the page and erase the answer.
		shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, shadowOf(rec).getResultIntent());
		int reloads = shadowOf(a.mWebView).getReloadInvocations();
		web.resume();
		assertEquals(reloads, shadowOf(a.mWebView).getReloadInvocations()); // the answer is not reloaded away
		// If the answer doesn't match, replaceFirst returns the whole page string unchanged. The
		// startsWith check then fails and prints the page as its message.
		String path = page(a).replaceFirst("javascript:onAudio\\('\\[\"(/uploads/audio/\\d+\\.amr)\"\\]'\\)", "$1");
		assertTrue(page(a), path.startsWith("/uploads/"));
		// The server path must serve back exactly the bytes the test wrote as the recording.
		assertArrayEquals(AMR_3GP, fetch("https://mobile-host.example" + path));
	}

	@Test
	public void pageRecorderUploadsAndItsServerPathReturnsToThePage() throws Exception {
		BreakActivity a = openWebApp(HOME, 1, 0);
		// The page-driven recorder: start, write the file the microphone would have produced,
		// stop, then getRecord uploads it and answers with the server path.
		a.startRecord("", "");
		Files.write(new File(Environment.getExternalStorageDirectory(), "Records/record.amr").toPath(), AMR_3GP);
		a.stopRecord("", "");
		a.getRecord("", "onRecord");
		assertTrue(Ui.waitFor(() -> page(a).startsWith("javascript:onRecord(")));
		String path = page(a).replaceFirst("javascript:onRecord\\('\\[\"(/uploads/audio/\\d+\\.amr)\"\\]'\\)", "$1");
		assertTrue(page(a), path.startsWith("/uploads/"));
		assertArrayEquals(AMR_3GP, fetch("https://mobile-host.example" + path));
	}

	@Test
	public void recordingCancelledOrTooShortReturnsNothing() throws Exception {
		Intent record = new Intent(app, RecordActivity.class);
		RecordActivity rec = Ui.launch(RecordActivity.class, record).get();
		Ui.click(rec, R.id.bt_record_upload); // at once: under a second
		assertTrue(Ui.waitFor(rec::isFinishing));
		assertEquals("取消录音", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(rec).getResultCode());

		RecordActivity rec2 = Ui.launch(RecordActivity.class, record).get();
		Ui.click(rec2, R.id.bt_record_cancel);
		assertTrue(Ui.waitFor(rec2::isFinishing));
		assertNull(shadowOf(rec2).getResultIntent());

		// Back is pressed, then the screen is taken through pause, stop and destroy. Sampling
		// duration 300 ms after destroy and again 600 ms later shows that the timer stopped with
		// the screen.
		ActivityController<RecordActivity> left = Ui.launch(RecordActivity.class, record);
		left.get().onBackPressed();
		left.pause().stop().destroy();
		Thread.sleep(300);
		float at = left.get().duration;
		Thread.sleep(600);
		assertEquals(at, left.get().duration, 0); // the timer stopped with the screen

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED); // the recording cannot start
		RecordActivity failed = Ui.launch(RecordActivity.class, record).get();
		// With storage unmounted, the recorder finishes during launch, shows the failure toast and
		// sets no result intent.
		assertTrue(failed.isFinishing());
		assertEquals("录音失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(failed).getResultIntent());
	}

	// ---- job 30: upload pictures for a page

	@Test
	public void job30_photoTakenForAPageIsUploadedAndItsPathReturns() throws Exception {
		BreakActivity a = openWebApp(HOME, 1, 0);
		a.uploadImage("{\"count\":3}", "onImages");
		// count 3 but only one photo is taken. The answer must still be a one-element array
		// holding a PNG path under /uploads/images/.
		byte[] png = takePhoto(a, png(0xff3366cc));
		assertTrue(Ui.waitFor(() -> page(a).startsWith("javascript:onImages(")));
		String path = page(a).replaceFirst("javascript:onImages\\('\\[\"([^\"]+)\"\\]'\\)", "$1");
		assertTrue(page(a), path.matches("/uploads/images/\\d+\\.png"));
		assertArrayEquals(png, fetch("https://mobile-host.example" + path));
	}

	@Test
	public void picturesChosenFromTheAlbumAllReturnToThePage() throws Exception {
		Gallery.add(png(0xffcc3333));
		Gallery.add(png(0xff33cc33));
		BreakActivity a = openWebApp(HOME, 1, 0);
		a.uploadImage("{\"count\":2}", "onImages");
		// The picker dialog's album button opens the photo wall, and Ui.follow launches it from
		// the started intent.
		ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
		Activity wall = Ui.follow(shadowOf(a).getNextStartedActivity()).get();
		GridView grid = (GridView) wall.findViewById(R.id.photo_wall_grid);
		// The grid fills asynchronously, so the test waits for both Gallery pictures before
		// ticking their check boxes.
		assertTrue(Ui.waitFor(() -> grid.getChildCount() == 2));
		for (int i = 0; i < 2; i++) {
			((CheckBox) grid.getChildAt(i).findViewById(R.id.photo_wall_item_cb)).setChecked(true);
		}
		Ui.click(wall, R.id.title_right);
		// The wall returns to the container by starting it again rather than by setting a result.
		// web.newIntent delivers that intent to the same activity, which then uploads both
		// pictures and answers with both paths.
		Intent back = shadowOf(wall).getNextStartedActivity();
		assertEquals(BreakActivity.class.getName(), back.getComponent().getClassName());
		web.newIntent(back);
		assertTrue(Ui.waitFor(() -> page(a).matches("javascript:onImages\\('\\[\"/uploads/images/\\d+\\.png\",\"/uploads/images/\\d+\\.png\"\\]'\\)")));
	}

	@Test
	public void aFileThatIsNoPictureIsRefusedWithItsNumber() throws Exception {
		BreakActivity a = openWebApp(HOME, 1, 0);
		a.uploadImage("{\"count\":1}", "onImages");
		// The written bytes aren't an image. The expected toast names picture 1, and the page
		// stays at HOME with no answer.
		takePhoto(a, "not a picture".getBytes(UTF_8));
		assertTrue(Ui.waitFor(() -> "您选择的第1张图片格式不正确，无法上传".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(HOME, page(a));
	}

	// ---- job 31: push subscription of a web app

	@Test
	public void job31_subscriptionSwitchIsSavedOnTheServer() {
		login("32");
		// app_showdy starts at 1 and app_id is 7. A successful subscription is expected to set
		// app_showdy to 2.
		BreakActivity a = openWebApp(HOME, 1, 7);
		a.setPushCtrl("", "show");
		Dialog d = ShadowDialog.getLatestDialog();
		MySlipSwitch sw = (MySlipSwitch) d.findViewById(R.id.subscribe_slipswitch);
		// The switch starts off. It is clicked on and confirmed, and reopening the dialog must
		// show it on again, which reflects the saved state.
		assertFalse(sw.getSwitchState());
		sw.performClick();
		d.findViewById(R.id.subscribe_ok).performClick();
		assertTrue(Ui.waitFor(() -> a.app_showdy == 2));

		a.setPushCtrl("", "show");
		Dialog again = ShadowDialog.getLatestDialog();
		assertTrue(((MySlipSwitch) again.findViewById(R.id.subscribe_slipswitch)).getSwitchState());
	}

	@Test
	public void subscriptionWithoutTheTokenFails() {
		login("33");
		api().setToken("csrf_test_name", "stale");
		// Opened with app_showdy 2 and a stale token. The failure toast appears and app_showdy
		// keeps its value.
		BreakActivity a = openWebApp(HOME, 2, 8);
		a.setPushCtrl("", "show");
		ShadowDialog.getLatestDialog().findViewById(R.id.subscribe_ok).performClick();
		assertTrue(Ui.waitFor(() -> "订阅失败！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(2, a.app_showdy);
	}

	// ---- job 32: location for a page

	@Test
	public void job32_locationReachesThePageEachSecondUntilStopped() {
		LocationManager manager = app.getSystemService(LocationManager.class);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(34.6197, 112.4540, "示例市", "示例路1号"));
		BreakActivity a = openWebApp(HOME, 1, 0);
		a.startLocation("", "onLoc");
		// Idling runs the first location fix. The page is still at HOME because fixes are only
		// pushed after getLocation.
		shadowOf(Looper.getMainLooper()).idle(); // the first fix comes before the page asks for it
		assertEquals(HOME, page(a));
		a.getLocation("", "onLoc");
		// One second of looper time delivers one answer. The Java literal 112.4540 is the double
		// 112.454, hence the shorter form in the expected JSON.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("javascript:onLoc('{\"city\":\"示例市\",\"addr\":\"示例路1号\",\"latitude\":34.6197,\"longitude\":112.454}')", page(a));

		a.stopLocation("", "onLoc");
		// After stopLocation, a new fix and three more seconds must not replace the answer, so the
		// first city is still on the page.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(1, 2, "别处", "别处"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(page(a).contains("示例市"));
	}

	// ---- job 33: payment and dialling from a page

	@Test
	public void job33_paymentsAnswerUnpaidAndDiallingOpensTheDialler() {
		BreakActivity a = openWebApp("https://news.example/webapp/1", 1, 0);
		// The Alipay-style request answers failure at once.
		a.sendAliPayReq("{\"order_id\":\"1\"}", "onAli");
		assertTrue(answered(a, "javascript:onAli('[\"failure\"]')"));

		a.sendWXPayReq("{\"order_id\":\"1\"}", "onWx");
		// The WX request starts an activity. Its intent is fed back through newIntent, and only
		// then does the page get the failure answer.
		Intent payAnswer = shadowOf(a).getNextStartedActivity();
		web.newIntent(payAnswer);
		assertTrue(answered(a, "javascript:onWx('[\"failure\"]')"));
		// Malformed order JSON answers failure without starting anything, which the null check
		// below confirms.
		a.sendWXPayReq("{\"order_id\":", "onBad"); // a broken order pays nothing
		assertTrue(answered(a, "javascript:onBad('[\"failure\"]')"));
		assertNull(shadowOf(a).getNextStartedActivity());

		a.dialTo("037912345", "show");
		Intent call = shadowOf(a).getNextStartedActivity();
		// Dialling opens the dialler with a tel: URI (ACTION_DIAL) and doesn't place a call.
		assertEquals(Intent.ACTION_DIAL, call.getAction());
		assertEquals("tel:037912345", call.getDataString());
	}

	// ---- job 50: the scanner

	@Test
	public void job50_qrPictureFromTheAlbumOpensThatArticle() throws Exception {
		MipcaActivityCapture scan = Ui.launch(MipcaActivityCapture.class, null).get();
		assertEquals("相册", ((TextView) scan.findViewById(R.id.title_right)).getText().toString());
		Ui.click(scan, R.id.title_right);
		ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
		// The album button opens a chooser for result. The started queue is then cleared so that
		// the later peek sees only the activity the decoded code opens.
		assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
		shadowOf(scan).clearNextStartedActivities();
		Uri picture = Gallery.add(qrPng("zsly://n/1501", 300));
		shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture));
		assertTrue(Ui.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null));
		Intent article = shadowOf(scan).getNextStartedActivity();
		assertEquals(NewsDetailsActivity.class.getName(), article.getComponent().getClassName());
		// A news code "n/<number>" opens NewsDetailsActivity with a ConsultRecord whose getHitNum
		// returns that number.
		assertEquals(Integer.valueOf(1501), ((ConsultRecord) article.getSerializableExtra("news")).getHitNum());
		assertTrue(scan.isFinishing());
	}

	@Test
	public void cameraFrameWithACodeIsDecodedAndRouted() throws Exception {
		MipcaActivityCapture scan = Ui.launch(MipcaActivityCapture.class, null).get();
		SurfaceHolder holder = ((SurfaceView) scan.findViewById(R.id.preview_view)).getHolder();
		// The fake surface holder never fires its own callbacks, so surfaceCreated is called on
		// each one by hand. This is what makes the scanner open the camera and start the preview.
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) scan.findViewById(R.id.preview_view)).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// The camera is a private field of the CameraManager singleton, read by reflection so the
		// test can push a frame into its preview callback.
		Field field = CameraManager.class.getDeclaredField("camera");
		field.setAccessible(true);
		Camera camera = (Camera) field.get(CameraManager.getInstance());
		assertNotNull(camera);
		assertTrue(shadowOf(camera).isPreviewing());
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The frame is built at the camera's own preview size, so its buffer length matches what
		// the decoder expects.
		shadowOf(camera).invokePreviewCallback(frame("zsly://s/1", size.width, size.height));
		assertTrue(Ui.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null));
		Intent web = shadowOf(scan).getNextStartedActivity();
		assertEquals(BreakActivity.class.getName(), web.getComponent().getClassName());
		// A "s/1" code is routed to the container with the https address on news.example.
		// Following the intent shows that the container loads that address.
		assertEquals("https://news.example/s/1", web.getStringExtra("url"));
		assertEquals("https://news.example/s/1", page((BreakActivity) Ui.follow(web).get()));
	}

	@Test
	public void scannedTextsAreRoutedByTheirKind() {
		// Paper codes carry two numbers. p/2/3301 gives paperId 2 and nId 3301 together with the
		// matching https address.
		Intent paper = scan("zsly://p/2/3301");
		assertEquals(NewsDetailsActivity.class.getName(), paper.getComponent().getClassName());
		assertTrue(paper.getBooleanExtra("isEpaper", false));
		assertEquals(2, paper.getIntExtra("paperId", 0));
		assertEquals(3301, paper.getIntExtra("nId", 0));
		assertEquals("https://news.example/p/2/3301", paper.getStringExtra("url"));

		Intent question = scan("zsly://q/1");
		assertEquals(VoiceReplyDetailActivity.class.getName(), question.getComponent().getClassName());
		// Question codes open the reply screen with a VoicePost whose id, title and address match
		// the question. The title is compared with the text the test server returns for id 1.
		VoicePost post = (VoicePost) question.getSerializableExtra("entity");
		assertEquals("1", post.getId());
		assertEquals("老旧小区加装电梯如何申请", post.getTitle());
		assertEquals("https://news.example/q/1", post.getQueUrl());

		assertEquals("https://news.example/webapp/1", scan("zsly://webapp/1").getStringExtra("url"));
		Intent other = scan("zsly://a/1");
		assertEquals(ScanResultsActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("https://news.example/a/1", other.getStringExtra("result"));
		// Text that isn't a zsly code goes to ScanResultsActivity unchanged.
		assertEquals("会议签到 3 号", scan("会议签到 3 号").getStringExtra("result"));
		// An unknown question opens nothing, and the scanner stays open. Ui.settle lets background
		// work finish before the negative checks.
		MipcaActivityCapture unknown = scanner("zsly://q/999"); // no such question: the scanner stays open
		Ui.settle();
		assertNull(shadowOf(unknown).getNextStartedActivity());
		assertFalse(unknown.isFinishing());
		// a news code without a number and a paper code too short say the code is wrong
		for (String wrong : new String[] { "zsly://n/abc", "zsly://p/2" }) {
			MipcaActivityCapture open = scanner(wrong);
			// Each malformed code must show the "cannot recognise" dialog text, start nothing and
			// leave the scanner open.
			assertTrue(wrong, Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("无法识别该二维码"));
			assertNull(shadowOf(open).getNextStartedActivity());
			assertFalse(open.isFinishing());
		}
	}

	@Test
	public void albumPictureWithoutACodeSaysSo() throws Exception {
		MipcaActivityCapture scan = Ui.launch(MipcaActivityCapture.class, null).get();
		Ui.click(scan, R.id.title_right);
		ShadowActivity.IntentForResult pick = shadowOf(scan).getNextStartedActivityForResult();
		shadowOf(scan).clearNextStartedActivities();
		// A plain white picture holds no code, so the same dialog appears and nothing starts.
		shadowOf(scan).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Gallery.add(png(0xffffffff))));
		assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() != null && Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("无法识别该二维码")));
		assertNull(shadowOf(scan).getNextStartedActivity());

		// a picture picked from a documents provider, whose rows carry no file path
		Dialog first = ShadowDialog.getLatestDialog();
		// The cursor for a documents-provider URI has only a display-name column. The scanner must
		// cope without a file path and must close the cursor.
		RoboCursor document = new RoboCursor();
		document.setColumnNames(Arrays.asList(OpenableColumns.DISPLAY_NAME));
		document.setResults(new Object[][] { { "code.png" } });
		Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
		shadowOf(app.getContentResolver()).setCursor(uri, document);
		Ui.tap(scan, R.id.title_right);
		shadowOf(scan).receiveResult(shadowOf(scan).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(uri));
		// Waits for a dialog other than the first one, so the first dialog left from the white
		// picture can't satisfy the check.
		assertTrue(Ui.waitFor(() -> ShadowDialog.getLatestDialog() != first && Ui.text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("无法识别该二维码")));
		assertTrue(document.isClosed());
	}

	// ---- job 51: the scan result

	@Test
	public void job51_scannedAddressThatAnswersIsShownAsAPage() {
		BasicClientCookie mine = new BasicClientCookie("ci_session", "scan51");
		mine.setDomain("example");
		BasicClientCookie foreign = new BasicClientCookie("tracker", "x");
		// A cookie for another domain is added as well. The check below shows that only cookies
		// matching the scanned host reach the WebView.
		foreign.setDomain("other.org");
		api().addCookie(mine);
		api().addCookie(foreign);
		ScanResultsActivity r = Ui.launch(ScanResultsActivity.class, new Intent(app, ScanResultsActivity.class)
				.putExtra("result", "http://news.example/a/1")).get();
		WebView web = (WebView) r.findViewById(R.id.scan_webview);
		assertTrue(Ui.waitFor(() -> "http://news.example/a/1".equals(shadowOf(web).getLastLoadedUrl())));
		assertEquals(View.VISIBLE, web.getVisibility());
		String cookies = CookieManager.getInstance().getCookie("http://news.example/a/1");
		assertTrue(cookies.contains("ci_session=scan51"));
		assertFalse(cookies.contains("tracker"));
	}

	@Test
	public void scannedTextFailingAddressOrWeChatCodeIsHandledWithoutAPage() {
		ScanResultsActivity missing = Ui.launch(ScanResultsActivity.class, new Intent(app, ScanResultsActivity.class)
				.putExtra("result", "http://news.example/a/404")).get();
		// An address that answers 404 is shown as text, and the WebView loads nothing.
		assertTrue(Ui.shows(missing, "http://news.example/a/404"));
		assertNull(shadowOf((WebView) missing.findViewById(R.id.scan_webview)).getLastLoadedUrl());

		ScanResultsActivity text = Ui.launch(ScanResultsActivity.class, new Intent(app, ScanResultsActivity.class)
				.putExtra("result", "会议签到 3 号")).get();
		assertTrue(Ui.text(text).contains("会议签到 3 号"));
		// Only the back key finishes the text screen, and other keys such as volume down are
		// ignored.
		text.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
		assertFalse(text.isFinishing());
		text.onKeyDown(KeyEvent.KEYCODE_BACK, null);
		assertTrue(text.isFinishing());

		// an address whose host cannot be reached is shown as text
		ScanResultsActivity offline = Ui.launch(ScanResultsActivity.class, new Intent(app, ScanResultsActivity.class)
				.putExtra("result", "https://offline.example/a/1")).get();
		assertTrue(Ui.shows(offline, "https://offline.example/a/1"));

		ScanResultsActivity wechat = Ui.launch(ScanResultsActivity.class, new Intent(app, ScanResultsActivity.class)
				.putExtra("result", "http://weixin.qq.com/r/abc")).get();
		// An address on weixin.qq.com starts an activity in the package "com.tencent.mm" and the
		// screen finishes.
		assertEquals("com.tencent.mm", shadowOf(wechat).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(wechat.isFinishing());
	}

	@Test
	public void weChatCodeWithoutWeChatShowsItsPageWhoseDownloadOpensInAViewer() {
		// With checkActivities on, Robolectric fails any start whose intent no activity resolves.
		// The app package is therefore treated as missing, and the screen falls back to loading
		// its download page.
		shadowOf(app).checkActivities(true); // WeChat is not installed
		ScanResultsActivity r = Ui.launch(ScanResultsActivity.class, new Intent(app, ScanResultsActivity.class)
				.putExtra("result", "http://weixin.qq.com/r/abc")).get();
		WebView web = (WebView) r.findViewById(R.id.scan_webview);
		assertTrue(Ui.waitFor(() -> "http://app.qq.com/#id=detail&appid=100733732".equals(shadowOf(web).getLastLoadedUrl())));
		// Turned off again so that the viewer start from the download listener is recorded instead
		// of failing.
		shadowOf(app).checkActivities(false);
		shadowOf(web).getDownloadListener().onDownloadStart("http://app.qq.com/weixin.apk", "", "", "application/vnd.android.package-archive", 1);
		Intent viewer = shadowOf(r).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("http://app.qq.com/weixin.apk", viewer.getDataString());
		assertTrue(r.isFinishing());
	}

	// ---- job 53: the screens nothing starts

	@Test
	public void job53_accumulationScreenUploadsAPhotoAndOpensTheRecorder() throws Exception {
		AccumulationActivity a = Ui.launch(AccumulationActivity.class, null).get();
		// Before any photo is chosen, the upload button does nothing and the upload dialog stays
		// hidden.
		Ui.click(a, R.id.uploadImg); // nothing chosen yet
		assertFalse(a.uploadDialog.isShowing());
		Ui.click(a, R.id.take_photo_btn);
		byte[] png = takePhoto(a, png(0xff996600));
		// After a photo is taken, the delete icon for the first slot shows.
		assertEquals(View.VISIBLE, a.findViewById(R.id.submit_voice_del_iV1).getVisibility());
		Ui.click(a, R.id.uploadImg);
		assertTrue(Ui.waitFor(() -> a.pendingUploads.size() == 1));
		// pendingUploads holds server paths, and each must serve the exact PNG bytes written for
		// that photo.
		assertArrayEquals(png, fetch("https://mobile.portal.example" + a.pendingUploads.get(0)));

		Ui.click(a, R.id.take_photo_btn); // a second photo: both are uploaded again
		byte[] png2 = takePhoto(a, png(0xff006699));
		Ui.click(a, R.id.uploadImg);
		// Waiting for both two entries and the closed dialog makes the second fetch run after the
		// upload has finished.
		assertTrue(Ui.waitFor(() -> a.pendingUploads.size() == 2 && !a.uploadDialog.isShowing()));
		assertArrayEquals(png2, fetch("https://mobile.portal.example" + a.pendingUploads.get(1)));

		Ui.click(a, R.id.test_button);
		assertEquals(RecordActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void job53_accumulationScreenRecordsWhileHeldUploadsAndPlaysIt() throws Exception {
		AccumulationActivity a = Ui.launch(AccumulationActivity.class, null).get();
		View button = a.findViewById(R.id.record_btn);
		// Recording lasts while the button is held, from ACTION_DOWN to ACTION_UP. The file is
		// written in between, as the microphone would.
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		File file = new File(Environment.getExternalStorageDirectory(), "Records/record.amr");
		Files.write(file.toPath(), AMR_3GP);
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		assertTrue(a.recordDialog.isShowing());
		// The record dialog shows at release and then closes on its own.
		assertTrue(Ui.waitFor(() -> !a.recordDialog.isShowing()));
		Ui.click(a, R.id.upload_record);
		Ui.settle();
		assertNull(ShadowToast.getTextOfLatestToast()); // the server took the recording both times

		players.clear();
		Ui.click(a, R.id.play_record);
		// Playing must create a player whose data source is the recorded file and leave it
		// started.
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(file.getPath()), players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	@Test
	public void job53_payDeliveryScreenRecordsWhileHeldAndPlaysItBack() throws Exception {
		PayDeliveryActivity p = Ui.launch(PayDeliveryActivity.class, null).get();
		View button = p.findViewById(R.id.record);
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
		// The recording layout is visible only while the button is held.
		assertEquals(View.VISIBLE, p.recordLayout.getVisibility());
		File file = new File(Environment.getExternalStorageDirectory(), "Records/record.amr");
		Files.write(file.toPath(), AMR_3GP);
		assertTrue(Ui.waitFor(() -> p.recordTime > 1.2));
		button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
		// After release, the status text names the file path and the recorded duration, which
		// begins with 1 after the wait past 1.2 s.
		assertTrue(Ui.text(p).contains("路径：" + file.getPath() + ";时长：1"));

		players.clear();
		Ui.click(p, R.id.voice_play_left_layout);
		assertEquals(1, players.size());
		assertEquals(org.robolectric.shadows.util.DataSource.toDataSource(file.getPath()), players.get(0).getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
	}

	@Test
	public void job53_shareQueryAndTestScreensWorkWithTheirExtras() {
		SelectRecActivity share = Ui.launch(SelectRecActivity.class, new Intent(app, SelectRecActivity.class)
				.putExtra("text", "城市专题").putExtra("shareurl", "http://news.example/s/1").putExtra("image", "")).get();
		Ui.click(share, R.id.btn_scene_session);
		assertTrue(share.isFinishing());

		CollectionActivityQuery query = Ui.launch(CollectionActivityQuery.class, new Intent(app, CollectionActivityQuery.class)
				.putExtra("Nsurl", "http://news.example/s/1")).get();
		// The query screen loads the address from its "Nsurl" extra.
		assertEquals("http://news.example/s/1", shadowOf((WebView) query.findViewById(R.id.news_webview)).getLastLoadedUrl());
		assertTrue(Ui.text(query).contains("收藏"));

		TestClass test = Ui.launch(TestClass.class, null).get();
		assertNotNull(test.findViewById(R.id.iv_cellphone_login));
		assertNotNull(test.findViewById(R.id.iv_wechat_login));
	}

	// ---- helpers

	private ApiClient api() {
		// The shared API client that holds the app's cookies and CSRF token.
		return ((RecommendApplication) app).getApiClient();
	}

	private void login(String uid) {
		// Writes the same preferences the login screen stores. Tests read them back through
		// AppUtils.getPreference without the "PersonInfo" group argument.
		AppUtils.savePreference(app, "PersonInfo", "IsLogin", "true");
		AppUtils.savePreference(app, "PersonInfo", "Uid", uid);
	}

	/** BreakActivity as an app-grid tile starts it. */
	private BreakActivity openWebApp(String url, int showdy, int appId) {
		// Stores the controller in the `web` field so later steps reach this activity. app_showdy
		// and app_id are passed the way the app grid passes them.
		web = Ui.launch(BreakActivity.class, new Intent(app, BreakActivity.class)
				.putExtra("url", url).putExtra("app_showdy", showdy).putExtra("app_id", appId));
		return web.get();
	}

	private static String page(BreakActivity a) {
		// Bridge answers are loaded as javascript: URLs, so the last loaded URL is either the page
		// itself or the latest answer.
		return shadowOf(a.mWebView).getLastLoadedUrl();
	}

	private static boolean answered(BreakActivity a, String script) {
		// Polls because some answers come after background work, such as uploads or fetches.
		return Ui.waitFor(() -> script.equals(page(a)));
	}

	/** The picker's camera button, then the camera app's answer with the picture written where it was asked to. */
	private static byte[] takePhoto(Activity a, byte[] picture) throws IOException {
		ShadowDialog.getLatestDialog().findViewById(R.id.take_photos).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The bytes are written to the file behind the EXTRA_OUTPUT URI before the result is
		// delivered, because the app reads that file when the result arrives.
		Files.write(new File(Gallery.path((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))).toPath(), picture);
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		return picture;
	}

	/** Scans a text with the camera and returns the screen the scanner opens. */
	private static Intent scan(String text) {
		// Waits for the screen the scanner opens. The assertion message is the scanned text, so a
		// failing case names its input.
		MipcaActivityCapture scan = scanner(text);
		assertTrue(text, Ui.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null));
		return shadowOf(scan).getNextStartedActivity();
	}

	private static MipcaActivityCapture scanner(String text) {
		MipcaActivityCapture scan = Ui.launch(MipcaActivityCapture.class, null).get();
		// Calls the success handler directly with a QR Result, skipping decoding, so that routing
		// can be tested for any text.
		scan.onScanSuccess(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
		return scan;
	}

	private static byte[] fetch(String url) throws IOException {
		// No status check is needed: for error statuses HttpURLConnection's getInputStream throws
		// an IOException, which fails the test.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	private static byte[] png(int color) throws IOException {
		// A 40×30 picture of one solid colour. Different colours give different bytes, so a byte
		// comparison shows which upload came back.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return compress(bitmap);
	}

	private static byte[] qrPng(String text, int size) throws Exception {
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Set modules become opaque black and all others opaque white, which gives the
				// decoder full contrast.
				bitmap.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
			}
		}
		return compress(bitmap);
	}

	private static byte[] compress(Bitmap bitmap) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument has no effect and the bytes depend only on the
		// pixels.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/**
	 * A landscape NV21 camera frame that shows the QR code of text upright on the portrait screen,
	 * in the middle of the viewfinder.
	 */
	private static byte[] frame(String text, int width, int height) throws Exception {
		// The code takes half the shorter side. For a 640×480 frame, side is 240 and the buffer is
		// 640·480·3/2 = 460800 bytes: the Y plane followed by the interleaved chroma plane.
		int side = Math.min(width, height) / 2;
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
		byte[] data = new byte[width * height * 3 / 2];
		// 0x80 is neutral chroma. Only the Y plane is overwritten below, so the chroma bytes stay
		// grey.
		Arrays.fill(data, (byte) 0x80);
		// portrait pixel (px, py) is landscape pixel (py, height - 1 - px)
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Centred on the portrait view. In the 640×480 example, x=320 and y=240 give px =
				// 480−1−240−120 = 119 and py = 320−200 = 120, both inside the 240-wide code.
				int px = height - 1 - y - (height - side) / 2, py = x - (width - side) / 2;
				boolean black = px >= 0 && py >= 0 && px < side && py < side && m.get(px, py);
				data[x + y * width] = (byte) (black ? 0 : 255);
			}
		}
		return data;
	}

	private static Location fix(double latitude, double longitude, String city, String addr) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		// A current timestamp, with city and addr carried in the extras bundle. The location
		// answer is expected to report exactly these values.
		location.setTime(System.currentTimeMillis());
		Bundle extras = new Bundle();
		extras.putString("city", city);
		extras.putString("addr", addr);
		location.setExtras(extras);
		return location;
	}

	private static MotionEvent touch(int action) {
		long now = SystemClock.uptimeMillis();
		// Down and up share the same event time at (10,10). The record buttons react only to the
		// action, not to the position.
		return MotionEvent.obtain(now, now, action, 10, 10, 0);
	}
}
