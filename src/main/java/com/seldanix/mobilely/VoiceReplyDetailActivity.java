/*
 * Shows one question and its reply in a WebView, received as a VoicePost under the entity extra.
 * onCreate reads the post, copies the API client's cookies for the page's host into the WebView
 * cookie store, then loads the page. The bottom bar starts question submission or commenting, both
 * gated on network and login, and the title bar closes or shares; commenting and sharing also need
 * the post to be audited.
 */
package com.seldanix.mobilely;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.LoginChecker;
import com.seldanix.model.VoicePost;
import com.seldanix.view.CustomToast;
import com.seldanix.view.CustomWebView;
import com.seldanix.view.ShareDialog;

import java.util.List;
import java.util.Locale;

import org.apache.http.cookie.Cookie;

/**
 * 
 * 即时问政 回复详情页面
 * 
 */
public class VoiceReplyDetailActivity extends Activity implements View.OnClickListener {
	// ui组件
	private View titleBar;
	private TextView titleLeft;
	private TextView titleContent;
	private CustomWebView webView;
	private TextView titleRight; // 分享
	private RelativeLayout questionLayout;// ask question
	private RelativeLayout commentLayout;// comment
	// 数据变量
	private String detailUrl;
	private String replyId;
	private String questionTitle;
	/**
	 * From VoicePost.getIsCheck; 0 blocks commenting and sharing.
	 */
	private int auditStatus;
	private int replyFlag;
	/**
	 * First image of the post, or a fixed launcher image when it has none.
	 */
	private String shareImageUrl;

	private ApiClient sessionInfo;

	private void loadVoiceEntity() {
		sessionInfo = ((RecommendApplication) getApplication()).getApiClient();
		// Requires the entity extra; without it voice is null and the next line throws.
		VoicePost voice = (VoicePost) getIntent().getSerializableExtra("entity");
		replyId = voice.getId();
		detailUrl = voice.getQueUrl();
		auditStatus = voice.getIsCheck();
		replyFlag = voice.getIsReply();
		questionTitle = voice.getTitle();
		if (voice.getImgList() != null && voice.getImgList().size() > 0) {
			shareImageUrl = (String) voice.getImgList().get(0);
		} else {
			shareImageUrl = "http://api.newsclient.example:/MobileApp/public/ic_launcher_2.png";
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		titleBar = findViewById(R.id.ic_mall_titlebar);
		titleLeft = (TextView) titleBar.findViewById(R.id.title_left);
		titleRight = (TextView) titleBar.findViewById(R.id.title_right);
		titleContent = (TextView) titleBar.findViewById(R.id.title_content);
		titleLeft.setOnClickListener(this);
		titleRight.setOnClickListener(this);
		titleContent.setText(getString(R.string.main_livelihood));
		titleRight.setText(getString(R.string.Share));

		webView = (CustomWebView) findViewById(R.id.voice_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		Log.e("新闻地址：", detailUrl);
		webView.loadUrl(detailUrl);
		webView.setWebViewClient(new ReplyDetailWebViewClient(this));
		questionLayout = (RelativeLayout) findViewById(R.id.question_rl);
		commentLayout = (RelativeLayout) findViewById(R.id.comment_rl);
		questionLayout.setOnClickListener(this);
		commentLayout.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_reply_detail);
		// Must run first: it sets sessionInfo and detailUrl, which syncCookies and initViews read.
		loadVoiceEntity();
		// Cookies are copied before initViews calls loadUrl, so the first page request already
		// carries them.
		syncCookies(this, detailUrl);
		initViews();
	}

	/**
	 * 向cookie设置中添加cookie
	 */
	public void syncCookies(Context context, String requestUrl) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Existing session cookies are dropped before the API client's cookies are copied in.
		cookieManager.removeSessionCookie();
		List<Cookie> cookies = sessionInfo.getCookies();
		// A null URL gives a null host, and domainMatches then rejects every cookie, so none is
		// set.
		String host = requestUrl == null ? null : Uri.parse(requestUrl).getHost();
		for (int i = 0; i < cookies.size(); i++) {
			if (!domainMatches(host, cookies.get(i).getDomain())) {
				continue;
			}
			// Each matching cookie is written as name=value with its original domain attribute,
			// keyed to the request URL.
			cookieManager.setCookie(requestUrl, cookies.get(i).getName() + "=" + cookies.get(i).getValue()
					+ "; domain=" + cookies.get(i).getDomain());
			CookieSyncManager.getInstance().sync();
		}
		CookieSyncManager.getInstance().sync();
	}

	/**
	 * Compares host and cookie domain case-insensitively after dropping one leading dot, accepting
	 * an exact match or a match at a dot boundary. Example: host m.a.b with domain .a.b gives d
	 * a.b, and m.a.b ends with .a.b, so true; host xa.b does not end with .a.b, so false. A domain
	 * of only a dot becomes empty and never matches.
	 */
	private static boolean domainMatches(String host, String domain) {
		if (host == null || domain == null) {
			return false;
		}
		String h = host.toLowerCase(Locale.US);
		String d = domain.toLowerCase(Locale.US);
		if (d.startsWith(".")) {
			d = d.substring(1);
		}
		return d.length() > 0 && (h.equals(d) || h.endsWith("." + d));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 11: // 评论返回
			// Only request code 11 from the comment screen with result 12 is handled, and data
			// must then be non-null.
			if (resultCode == 12) {
				boolean isReplySuccess = data.getBooleanExtra("success", false);
				// Reloads after any such return, even when success is false.
				webView.reload();
				if (isReplySuccess) {
					CustomToast.makeToast(this, "发送成功", R.drawable.recom_alert_send_ok).show();
				}
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		// Every branch is skipped when ClickGuard reports a rapid repeat click.
		if (ClickGuard.isRapidClick() == false) {
			LoginChecker loginChecker = new LoginChecker(this);
			loginChecker.checkLogin();
			if (v == questionLayout) { // 发表话题
				if (AppUtils.isNetworkAvailable(this)) { // 检查网络
					// Login state is the string preference IsLogin; anything other than "true"
					// counts as logged out.
					if (AppUtils.getPreference(this, "IsLogin").equals("true")) {
						Intent intent = new Intent(this, SubmitVoiceChoseTypeActivity.class); // 选择类型
						startActivity(intent);
					} else {
						// Logged-out users go to the login-mode chooser or straight to the normal
						// login screen, depending on AppUtils.shouldShowLoginMode.
						if (AppUtils.shouldShowLoginMode(this)) { // 可选择登录方式
							Intent loginModeIntent = new Intent(this, LoginModeActivity.class); // 登录方式
							startActivity(loginModeIntent);
						} else {
							Intent loginIntent = new Intent(this, LoginActivity.class); // 普通登录
							startActivity(loginIntent);
						}
					}
				} else {
					Toast.makeText(this, R.string.network_notrespond, Toast.LENGTH_SHORT).show();
				}
			} else if (v == commentLayout) { // 评论
				if (auditStatus == 0) {
					Toast.makeText(this, "呼声尚未审核，暂时无法评论", Toast.LENGTH_SHORT).show();
				} else {
					if (AppUtils.isNetworkAvailable(this)) {
						if (AppUtils.getPreference(this, "IsLogin").equals("true")) {
							Intent intent=new Intent(this, NewsDiscussActivity.class);
							intent.putExtra("isVoice", true);
							if (replyFlag == 1) {
								intent.putExtra("isReplay", true);
							}
							intent.putExtra("voiceReplyID", replyId);
							// Request code 11 is the one onActivityResult checks for.
							startActivityForResult(intent,11);
						} else {
							if (AppUtils.shouldShowLoginMode(this)) { // 可选择登录方式
								Intent loginModeIntent = new Intent(this, LoginModeActivity.class); // 登录方式
								startActivity(loginModeIntent);
							} else {
								Intent loginIntent = new Intent(this, LoginActivity.class); // 普通登录
								startActivity(loginIntent);
							}

						}
					} else {
						Toast.makeText(this, R.string.network_notrespond, Toast.LENGTH_SHORT).show();
					}
				}
			} else if (v == titleLeft) {
				finish();
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			} else if (v == titleRight) {
				if (auditStatus == 0) {
					Toast.makeText(this, "呼声尚未审核，暂时无法分享", Toast.LENGTH_SHORT).show();
				} else {
					// The shared link is built from the post id, and questionTitle is passed
					// twice.
					new ShareDialog(this, questionTitle, "http://api.newsclient.example/q/" + replyId,shareImageUrl , questionTitle).show();
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the same slide animation as the left title button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		// super.onKeyDown is never called, and false is returned for every key.
		return false;
	}
}
