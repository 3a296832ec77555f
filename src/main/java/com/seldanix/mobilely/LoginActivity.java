/*
 * Logs in with a phone number and an SMS code. requestCode with type 1 asks for a code and sets
 * state 1; submitLogin validates the fields and calls loginWithCode, which posts them and sets
 * state 2. onResult parses each reply according to state, stores the fields it finds, and sends
 * message 1 or 2 to loginHandler. The "register" intent extra sets source, which
 * navigateAfterLogin uses to pick where to go next, and saved preferences can trigger an automatic
 * login from initViews.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.IpUtil;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.core.CsrfTokenFetcher;
import com.seldanix.core.MessageUtil;
import com.seldanix.fragment.RecommendFragment;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseTitleActivity implements View.OnClickListener,JsonResultCallback {
	private VerifyCodeTimer sendCodeTimer; 	
	private EditText accountInput;
	private EditText codeInput;
	private TextView loginButton;
	/**
	 * Stays "other" unless the "register" extra matches one of the four values checked in
	 * initViews.
	 */
	private String source = "other";
	private String[] sendCodeArgs = null;
	private String data;
	private String userInfo;
	HashMap loginParams = new HashMap();
	
	/**
	 * 1 after a send-code request and 2 after a login or isLogin request; onResult uses it to
	 * choose how to parse the reply.
	 */
	private int state;
	ApiClient tokenStore;

	String result, errorContent, errorCode, phone, code, 
	tokenName, tokenValue, uid, uname, phoneNumber;
		
	TextView resendButton, timeHint;
	private boolean autoLogin, rememberPassword;
	Intent mainIntent;
	// 登录帮助类
	CsrfTokenFetcher loginHelper;
	/**
	 * 登录处理的Handler
	 */
	private LoginHandler loginHandler = new LoginHandler(this);

	/**
	 * 验证码登录
	 */
	void loginWithCode(HashMap params) {
		//请求初始化..
		HttpRequestTask request = new HttpRequestTask(this,
				"https://app.example/tools/user/phoneCodeLogin", params, this);
		request.execute("Post");
		// state is only read later, in onResult, where 2 selects the userInfo parsing.
		state = 2;
	}

	/**
	 * 发送短信
	 * 
	 * @param params
	 */
	private void requestCode(String[] params, int type) {
		if (type == 1) {
			HttpRequestTask request = new HttpRequestTask(this,
					"https://app.example/tools/user/sendPhoneCode/", params, this);
			request.execute();
			state = 1;
		} else if (type == 2) {
			HttpRequestTask request = new HttpRequestTask(this,
					"https://app.example/tools/user/isLogin", (String[]) null, this);
			request.execute();
			state = 2;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// 计算标题高度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Same title height rule as the feedback screen, for example 1920 / 14 - 5 = 132 px.
		int titleheight = metrics.heightPixels / 14;
		titleheight -= 5; // 设置高度 微调
		View titleView = findViewById(R.id.title);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView
				.getLayoutParams();
		params.height = titleheight;
		tokenStore = ((RecommendApplication) getApplication()).getApiClient();
		loginHelper = new CsrfTokenFetcher(this);
		title.setText(getResources().getString(R.string.login));
		right.setVisibility(View.INVISIBLE);
		loginButton = (TextView) findViewById(R.id.register_validation_btn_register);
		timeHint = (TextView) findViewById(R.id.register_validation_hint_time);
		resendButton = (TextView) findViewById(R.id.register_validation_hint_time1);
		accountInput = (EditText) findViewById(R.id.login_edit_account);
		codeInput = (EditText) findViewById(R.id.login_edit_code);
		loginButton.setOnClickListener(this);
		resendButton.setOnClickListener(this);

		// Prefills both fields from the "Account" and "Password" preferences, which the auto-login
		// check below relies on.
		accountInput.setText(AppUtils.getPreference(LoginActivity.this,
				"Account"));  //读取登陆的账号
		codeInput.setText(AppUtils.getPreference(LoginActivity.this,
				"Password")); //读取记住的密码
	

		// Any extra value other than the four listed leaves source as "other".
		if (getIntent().getStringExtra("register") != null) {
			if (getIntent().getStringExtra("register").equals("register")) {
				source = "register";
			} else if (getIntent().getStringExtra("register").equals("main")) {
				source = "main";
			} else if (getIntent().getStringExtra("register")
					.equals("findregister")) {
				source = "findregister";
			} else if (getIntent().getStringExtra("register")
					.equals("loginmode")) {
				source = "loginmode";
			}
		}

		autoLogin = AppUtils.getPreference(this,
				"IsAutoLogin").equals("true");
		rememberPassword = AppUtils.getPreference(this,
				"IsRemPwd").equals("true");

		// An automatic login runs only when both IsAutoLogin and IsRemPwd are "true" and both
		// prefilled fields are non-blank after trimming.
		if( source.equals("other") || source.equals("main")
				|| source.equals("findregister") || source.equals("true")){
			//自动登陆
			if(autoLogin && rememberPassword && !accountInput.getText()
					.toString().trim().equals("") &&!codeInput.getText()
					.toString().trim().equals("")) {
				submitLogin();
				}
		}
		
		// 设置两分钟
		sendCodeTimer = new VerifyCodeTimer(LoginActivity.this, 120000, 1000);
	}

	/**
	 * 提交登录
	 */
	private void submitLogin() {
		// Both fields are trimmed before validation and before they are sent.
		phone = accountInput.getText().toString().trim();
		code = codeInput.getText().toString().trim();
		//判断号码是否合法
		if (phone.equals("") || phone.length() != 11
				|| !phone.substring(0, 1).equals("1")) {
			// The phone check looks only at length and first character: "13800000000" passes,
			// while "23800000000" and "1380" are rejected; digits are not checked.
			MessageUtil.showMessage(this,getResources().getString(R.string.phonenumberfalse));
			// 验证码为空的判断
		} else if (code.equals("") || code.length() <= 0) {
			MessageUtil.showMessage(this,getResources().getString(R.string.codefalse));
		} else {
			// A fresh map per submit ensures that no entries are left over from an earlier
			// attempt.
			loginParams = new HashMap();
			loginParams.put(tokenStore.getTokenName(),
					tokenStore.getTokenValue());
			loginParams.put("phone", phone);  //账号
			loginParams.put("code", code);    //验证码
			loginParams.put("ip", IpUtil.getIpAddress()); //登陆的IP
			loginWithCode(loginParams);
		}
	}

	/**
	 * 登录成功后的跳转
	 */
	public void navigateAfterLogin() {
		// The main, register, findregister and loginmode sources open MyActivity and close the
		// login screen; "other" instead returns result code 110 to the caller.
		if (source.equals("main")
				|| source.equals("register")
				|| source.equals("findregister")
				|| source.equals("loginmode")) {
			mainIntent = new Intent(LoginActivity.this,MyActivity.class);
			startActivity(mainIntent);
			finish();
		} else if (source.equals("other")) {
			MessageUtil
					.showMessage(this,getResources().getString(R.string.login_success));
			System.out.println("跳转至其他页面");
			setResult(110);
			finish();

		}
	}

	@Override
	public void onResult(JSONObject response) {
		// A null response is ignored completely, so loginHandler gets no message for it.
		if (response != null) {
			Log.v("ZJ", "result received");
			try {
				JSONObject jsonObj = new JSONObject(response.toString());
				result = jsonObj.get("result").toString();
				// For state 1 the token is stored only on success, but message 1 is sent whatever
				// the result.
				if (state == 1) {
					if (result.equals("success")) {
						data = jsonObj.get("data").toString();
						JSONObject jsonObjData = new JSONObject(
								data.toString());
						tokenName = jsonObjData.get("token_name").toString();
						tokenValue = jsonObjData.get("token_value").toString();
					}
					loginHandler.sendEmptyMessage(1);
				} else if (state == 2) {
					// On success the user fields come from data.userInfo, and the uid is also
					// registered as the JPush alias.
					if (result.equals("success")) {
						data = jsonObj.get("data").toString();
						userInfo = new JSONObject(data.toString())
								.get("userInfo").toString();
						JSONObject jsonObjData = new JSONObject(
								userInfo.toString());
						uid = jsonObjData.get("uid").toString();
						// 将UID交给JPush
						cn.jpush.android.api.JPushInterface.setAlias(getApplicationContext(), uid,
								null);
						phoneNumber = jsonObjData.get("phone")
								.toString();
						uname = jsonObjData.get("uname").toString();
					} else if (result.equals("error")) {
						errorContent = jsonObj.get("content").toString();
						errorCode = jsonObj.get("code").toString();
					}
					loginHandler.sendEmptyMessage(2);
				}
			} catch (JSONException e) {

				// Because the sendEmptyMessage calls are inside the try, a parse failure means no
				// handler message is sent.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// 返回数据
		setResult(10, new Intent(getApplicationContext(),
				RecommendFragment.class));
		finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_validation_btn_register:
			submitLogin();
			break;
		// The resend control repeats the phone check from submitLogin, then sends {phone, ip},
		// starts the 120 s countdown with 1 s ticks, and swaps the resend control for the
		// countdown text.
		case R.id.register_validation_hint_time1:

			// 获取手机号码
			phone = accountInput.getText().toString().trim();
			// 判断手机号码
			if (phone.equals("") || phone.length() != 11
					|| !phone.substring(0, 1).equals("1")) {
				MessageUtil.showMessage(LoginActivity.this,
						getResources().getString(R.string.phonenumberfalse));
			} else {
				sendCodeArgs = new String[] { phone, IpUtil.getIpAddress() };
				requestCode(sendCodeArgs, 1); // 获取验证码
				sendCodeTimer.start(); // 开始计时
				timeHint.setVisibility(View.VISIBLE); // 显示倒计时
				resendButton.setVisibility(View.GONE); // 隐藏重新获取按钮
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		super.initTitleView();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		finish();
		// Pending handler messages are dropped so that no queued login result acts on a destroyed
		// activity.
		loginHandler.removeCallbacksAndMessages(null);

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Runs when an existing instance is reused. findregister refills both fields,
		// registerlogin goes straight to MyActivity and finishes, and any other non-null value
		// only refills the account.
		if (intent.getStringExtra("register") != null) {
			accountInput.setText(AppUtils.getPreference(
					LoginActivity.this, "Account"));
			if (intent.getStringExtra("register").equals(
					"findregister")) {
				codeInput.setText(AppUtils.getPreference(
						LoginActivity.this, "Password"));
				accountInput.setText(AppUtils.getPreference(
						LoginActivity.this, "Account"));
			} else if (intent.getStringExtra("register").equals(
					"registerlogin")) {
				accountInput.setText(AppUtils.getPreference(
						LoginActivity.this, "Account"));
				Intent intents = new Intent(LoginActivity.this,
						MyActivity.class);
				startActivity(intents);
				finish();
			}
		} 
	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		// Sends the title-bar back action through onBackPressed, so it also returns result code
		// 10.
		onBackPressed();
	}

	

}
