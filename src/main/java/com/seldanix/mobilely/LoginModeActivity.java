/*
 * Runs the login-method choice screen. The phone button hands off to LoginActivity. The WeChat
 * button either reuses a cached profile or walks the OAuth chain of access token, user info and
 * server login. Every network reply arrives in onResult, which picks how to parse it from
 * requestType, the tag left by the last request method, and then posts a numbered message to
 * LoginModeHandler. The static pendingAction is set to 1 before message 1 is sent and is read in
 * onResume, where the token request starts. Where the screen goes after login depends on
 * loginMode, taken from the launching intent.
 */
package com.seldanix.mobilely;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.DateFormatter;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.core.MessageUtil;
import com.seldanix.fragment.RecommendFragment;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModeActivity extends BaseActivity implements View.OnClickListener, JsonResultCallback {
	/**
	 * Shared ApiClient from the application; its token name and value are added to both login
	 * parameter maps built below.
	 */
	private ApiClient session;
	/**
	 * Tag for the reply onResult will parse next: 1 access token, 2 user info, 3 server login;
	 * each request method overwrites it.
	 */
	private int requestType;
	private Dialog progressDialog;
	private LoginModeHandler handler;
	private ImageView wechatLoginView, cellphoneLoginView;
	String accessToken;
	private String expiresIn, openId, savedAccessToken;
	private String accessTokenUrl, userInfoUrl;
	/**
	 * Set once onResume starts a fresh token request; from then on postWeixinLogin uses the task
	 * constructor with the extra false argument.
	 */
	private boolean isRelogin = false;
	private String wxCode = "";
	IWXAPI wxApi; // 微信API接口
	private long loginTime, currentTime;
	String uid;
	String phone;
	String resultStatus;
	String nickname;
	/**
	 * One of "other", "main" or "register"; stays "other" unless the intent's loginmode extra
	 * matches one of the other two exactly.
	 */
	String loginMode = "other";
	/**
	 * Body for the server login call, filled either from a fresh user-info reply or from the
	 * cached userJson preference.
	 */
	HashMap requestParams = null;
	/**
	 * tokenExpired keeps its previous value when the saved time fails to parse, so a first parse
	 * failure counts as not expired.
	 */
	private boolean tokenValid = false, tokenExpired = false;
	private String[] emptyArgs = new String[0];
	
	
	/*
	 * 界面控件初始化
	 */
	private void initViews() {
		// Must run before any request path, since both parameter maps read the session token.
		session = ((RecommendApplication) getApplication()).getApiClient();
		handler = new LoginModeHandler(this);
		title.setText(getResources().getString(R.string.login));
		right.setVisibility(View.INVISIBLE);
		cellphoneLoginView = (ImageView) findViewById(R.id.iv_cellphone_login);
		wechatLoginView = (ImageView) findViewById(R.id.iv_wechat_login);
		cellphoneLoginView.setOnClickListener(this);
		wechatLoginView.setOnClickListener(this);
		// Any other or missing extra leaves loginMode at "other", which later takes the non-main
		// branches.
		if(getIntent().getStringExtra("loginmode")!=null){
			if(getIntent().getStringExtra("loginmode").equals("main")){
				loginMode = "main";
			}else if(getIntent().getStringExtra("loginmode").equals("register")){
				loginMode = "register";
			}
		}
	}

	/**
	 * 获取accessToken
	 * 
	 * @param code
	 */
	private void requestAccessToken(String code) {
		// Builds the OAuth token URL from the app credentials and the given code; the reply is
		// parsed by the requestType 1 branch of onResult.
		accessTokenUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?"
				+ "appid=" + "YOUR_WX_APP_ID" + "&" + "secret="
				+ "YOUR_WX_APP_SECRET" + "&" + "code=" + code + "&"
				+ "grant_type=" + "authorization_code";
		requestData(emptyArgs, accessTokenUrl, 1);
	}

	
	/**
	 * 请求UID
	 * 
	 * @param responseObj
	 */
	void postWeixinLogin(HashMap responseObj) {
		// Both branches post the same map to the same login endpoint; they differ only in the
		// trailing false argument used once isRelogin is set.
		if (isRelogin) {
			new HttpRequestTask(this, "https://mobile.news.example//tools/user/weixinLogin", responseObj ,this, false).execute("Post");
		} else {
			new HttpRequestTask(this, "https://mobile.news.example//tools/user/weixinLogin", responseObj ,this).execute("Post");
		}
		// Marks the reply as a server login, so onResult reads result and then data.userInfo.
		requestType = 3;
	}

	
	/**
	 * 发起GET请求，并记录请求类型
	 * 
	 * @param postData
	 * @param url
	 * @param type
	 */
	private void requestData(String[] postData, String url, int type) {
		// Types 1 and 2 issue the same kind of request and differ only in the tag stored; any
		// other type sends nothing and leaves requestType unchanged.
		switch (type) {
		case 1:
			new HttpRequestTask(this, url, postData, this).execute();
			requestType = 1;
			break;
		case 2:
			new HttpRequestTask(this, url, postData, this).execute();
			requestType = 2;
			break;

		default:
			break;
		}
	}

	/*
	 * 登录后处理
	 */
	final void navigateAfterLogin(){
		// From the main screen the user goes straight to MyActivity; from any other entry a toast
		// is shown and result code 110 goes back to the caller.
		if (loginMode.equals("main")) {
			startActivity(new Intent(LoginModeActivity.this,MyActivity.class));
			LoginModeActivity.this.finish();
		}else{
			MessageUtil.showMessage(this, getResources().getString(R.string.login_success));
			setResult(110);
			LoginModeActivity.this.finish();
		}
	}
	
	/**
	 * 获取微信用户信息
	 * 
	 * @param accessToken
	 */
	final void requestUserInfo(String accessToken) {
		// Uses the openId stored by the token reply, so this must follow a requestType 1 response.
		userInfoUrl = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ accessToken + "&openid=" + openId;
		requestData(emptyArgs, userInfoUrl, 2);
	}

	/**
	 * 等待登录
	 */
	static int pendingAction = 0;

	@Override
	public void onResult(JSONObject response) {
		// A null reply is ignored, leaving the chain stopped at this step.
		if (response != null) {
			try {
				JSONObject json = new JSONObject(response.toString());
				// Token reply: stores token, openid and lifetime in PersonInfo, plus the login
				// time as yyyy-MM-dd HH:mm:ss, the string onClick later compares with the current
				// time.
				if (requestType == 1) {
					accessToken = json.getString("access_token");
					openId = json.getString("openid");
					expiresIn = json.getString("expires_in");
					loginTime = System.currentTimeMillis();
					AppUtils.savePreference(LoginModeActivity.this, "PersonInfo",
							"accessToken", accessToken);
					AppUtils.savePreference(LoginModeActivity.this, "PersonInfo", "openId",
							openId);
					AppUtils.savePreference(LoginModeActivity.this, "PersonInfo",
							"expiresIn", expiresIn);
					AppUtils.savePreference(LoginModeActivity.this, "PersonInfo",
							"firstCurrentTimeStr", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(loginTime)));
					handler.sendEmptyMessage(2);
				} else if (requestType == 2) {
					// User-info reply: copies the profile fields into the login map and caches the
					// raw JSON as userJson, which onClick reuses while the token is still fresh.
					if (json != null) {
						requestParams = new HashMap();
						requestParams.put("access_token", AppUtils.getPreference(LoginModeActivity.this, "accessToken"));
						requestParams.put("city", json.getString("city"));
						requestParams.put("country", json.getString("country"));
						requestParams.put(session.getTokenName(), session.getTokenValue());
						requestParams.put("headimgurl", json.getString("headimgurl"));
						requestParams.put("nickname", json.getString("nickname"));
						requestParams.put("openid", json.getString("openid"));
						requestParams.put("province", json.getString("province"));
						requestParams.put("sex", json.getString("sex"));
						// A missing field, for example no unionid, throws JSONException here, so
						// userJson is not saved and message 3 is never sent.
						requestParams.put("unionid", json.getString("unionid"));
						AppUtils.savePreference(LoginModeActivity.this, "PersonInfo", "userJson", json.toString());
						handler.sendEmptyMessage(3);
					}
				} else if (requestType == 3) {
					// Any result other than success sends no message, so nothing further happens.
					resultStatus = json.getString("result");
					if (resultStatus.equals("success")) {
						JSONObject jsonObject = json.getJSONObject("data");
						uid = jsonObject.getJSONObject("userInfo").getString(
								"uid");
						phone = jsonObject.getJSONObject("userInfo").getString(
								"phone");
						nickname = jsonObject.getJSONObject("userInfo")
								.getString("nickname");
						handler.sendEmptyMessage(4);
					}

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Returns result code 10 with an intent naming RecommendFragment, then slides out to the
		// right.
		setResult(10, new Intent(getApplicationContext(), RecommendFragment.class));
		LoginModeActivity.this.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		if (v == cellphoneLoginView) {
			Intent intent = new Intent(LoginModeActivity.this,LoginActivity.class);
			System.out.println("cellphone skipSign:" + loginMode);
			// Entry from main or register is passed on through the register extra set to
			// loginmode; this screen finishes either way.
			if (loginMode.equals("main") || loginMode.equals("register")) {
				intent.putExtra("register", "loginmode");
			}
			startActivity(intent);
			finish();
		} else if (v == wechatLoginView) {
			// The dialog is created and shown only while the field is null; onPause dismisses it.
			if (progressDialog == null) {
				progressDialog = AppUtils.createLoadingDialog(this, "");
				System.out.println("========");
				progressDialog.show();
			}
			// A saved token decides between reusing the cached profile and restarting OAuth; an
			// empty or missing one always restarts.
			savedAccessToken = AppUtils.getPreference(this, "accessToken");
			if (!TextUtils.isEmpty(savedAccessToken)) {
				currentTime = System.currentTimeMillis();
				String currentTimeStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(currentTime));
				String firstTime = AppUtils.getPreference(LoginModeActivity.this, "firstCurrentTimeStr");
				try {
					// A true result means the saved token time is far enough behind now that the
					// token is treated as stale.
					tokenExpired = DateFormatter.isDiffAtLeast(currentTimeStr, firstTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (tokenExpired) {
					pendingAction = 1;
					handler.sendEmptyMessage(1);
				} else {
					// 使用已保存的微信用户信息直接登录
					requestParams = new HashMap();
					String userJson = AppUtils.getPreference(LoginModeActivity.this, "userJson");
					// With no cached userJson, no message is sent.
					if(!TextUtils.isEmpty(userJson)){
						try {
							JSONObject object = new JSONObject(userJson);
							requestParams.put("access_token", savedAccessToken);
							requestParams.put("city",object.getString("city"));
							requestParams.put("country",object.getString("country") );
							requestParams.put(session.getTokenName(), session.getTokenValue());
							requestParams.put("headimgurl", object.getString("headimgurl") );
							requestParams.put("nickname", object.getString("nickname"));
							requestParams.put("openid", object.getString("openid"));
							requestParams.put("province", object.getString("province") );
							requestParams.put("sex", object.getString("sex"));
							requestParams.put("unionid", object	.getString("unionid"));
							handler.sendEmptyMessage(3);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				}
			} else {
				// Same path as a stale token: set the resume flag and send message 1.
				pendingAction = 1;
				handler.sendEmptyMessage(1);
			}

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//实例化布局文件
		setContentView(R.layout.activity_login_mode_selection);
		//初始化标题布局
		super.initTitleView();
		wxApi = AppUtils.getWxApi(LoginModeActivity.this);
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		// Clears every queued message and callback so LoginModeHandler does not act on a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Code 1: read the authorization code saved as WX_CODE and request a token; isRelogin is
		// set afterward, so it affects the later login post.
		if (pendingAction == 1) {
			wxCode = AppUtils.getPreference(LoginModeActivity.this, "WX_CODE");
			requestAccessToken(wxCode);
			isRelogin = true;
		} else if (pendingAction == 2) {
			// Code 2: once IsLogin is "true", go to MyActivity from main, otherwise through
			// navigateAfterLogin.
			System.out.println("是否登录："+AppUtils.getPreference(LoginModeActivity.this, "IsLogin"));
			if (AppUtils.getPreference(LoginModeActivity.this, "IsLogin").equals("true")) {
				System.out.println("skipSign=="+loginMode);
				if (loginMode.equals("main")) {
					startActivity(new Intent(LoginModeActivity.this,MyActivity.class));
					LoginModeActivity.this.finish();
				}else{
					navigateAfterLogin();
				}
			}
		}
	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		onBackPressed();

	}

}
