/*
 * Collects feedback text and submits it in two chained requests that share one onResult callback.
 * A commit click with non-empty text calls loadFavorites, which sets state to 2 and requests the
 * getFavoriteList endpoint. onResult reads token fields from that reply into tokenStore, sets
 * state to 3 and posts the comment through postComment. The second reply either opens
 * FeedBackResultsActivity or shows an error toast. The state field is the only thing that tells
 * the two replies apart, so it must be set before each request's response arrives.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.IpUtil;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.fragment.RecommendFragment;
import com.seldanix.view.CustomEdiText;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseTitleActivity implements
		View.OnClickListener, JsonResultCallback {
	CustomEdiText discussInput;
	private View titleView;
	private TextView titleLeft;
	private Button commitButton;
	/**
	 * state starts at 1, becomes 2 when the token request is sent and 3 once its reply is handled;
	 * enabled must equal 1 for a commit click to send anything, otherwise the R.string.xiaoyv
	 * toast is shown.
	 */
	int state = 1, enabled = 1;
	private ApiClient tokenStore;
	public String tokenIp, tokenName, tokenValue, lastText;

	/**
	 * 提交数据
	 * 
	 * @param params
	 */
	private void postComment(HashMap params) {
		// 请求初始化..
		HttpRequestTask request = new HttpRequestTask(this,
				"https://app.example/tools/user/addComment", params, this);
		// The task is given the string "Post" here, while loadFavorites calls execute() with no
		// arguments and passes a String[] instead of a map.
		request.execute("Post");
	}

	/**
	 * 获取收藏列表
	 * 
	 * @param params
	 */
	private void loadFavorites(String[] params) {
		// Set before the request starts so that its reply is routed to the token branch of
		// onResult.
		state = 2;
		HttpRequestTask request = new HttpRequestTask(this,
				"https://app.example/tools/user/getFavoriteList", params, this);
		request.execute();
	}

	/**
	 * 初始化控件
	 */
	public void initViews() {
		// 计算标题高度
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Integer division then a 5 px trim: on a 1920 px tall display 1920 / 14 = 137, and 137 -
		// 5 = 132 px for the title bar.
		int titleheight = metrics.heightPixels / 14;
		titleheight -= 5; // 设置高度 微调
		titleView = findViewById(R.id.title);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) titleView
				.getLayoutParams();
		// Writes into the view's existing layout params; the cast assumes the title view sits in a
		// LinearLayout.
		params.height = titleheight;
		titleLeft = (TextView) titleView.findViewById(R.id.title_left);
		titleLeft.setOnClickListener(this);
		discussInput = (CustomEdiText) findViewById(R.id.edit_discuss);
		discussInput.setIconAndHint("", R.drawable.voice_input_icon, "请输入内容");
		commitButton = (Button) findViewById(R.id.feedback_btn_commit);

		// 获取令牌
		tokenStore = ((RecommendApplication) getApplication()).getApiClient();

		discussInput.addTextChangedListener(new WordLimitWatcher(
				FeedBackActivity.this));
		commitButton.setOnClickListener(this);
	}

	/**
	 * 解析成JSON
	 * 
	 * @param response
	 */
	@Override
	public void onResult(JSONObject response) {
		if (state == 2) {
			// Advanced before parsing, so the reply to postComment lands in the state 3 branch
			// even if this reply is null or fails to parse.
			state = 3;
			try {
				// On a null response, a non-success result or a JSONException, the token fields
				// stay unchanged and the comment is still posted with whatever token tokenStore
				// already holds.
				if (response != null) {
					JSONObject jsonObj = new JSONObject(response.toString());
					String result = jsonObj.get("result").toString();
					if (result.equals("success")) {
						String data = jsonObj.get("data").toString();
						JSONObject jsonObjData = new JSONObject(
								data.toString());
						tokenName = jsonObjData.get("token_name").toString();
						tokenIp = jsonObjData.get("token_ip").toString();
						tokenValue = jsonObjData.get("token_value").toString();
						// 设置身份
						tokenStore.setToken(tokenName, tokenValue);
					} else if (result.equals("error")) {
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 提交回复
			HashMap params = new HashMap();
			params.put("cbody", discussInput.getText().toString());
			params.put("ip", IpUtil.getIpAddress());
			// The token is sent as a field whose key is the token name and whose value is the
			// token value, both read back from tokenStore rather than from the local fields.
			params.put(tokenStore.getTokenName(), tokenStore.getTokenValue());
			params.put("uid", AppUtils.getPreference(this, "Uid"));
			postComment(params);
		} else if (state == 3) {
			try {
				JSONObject jsonObj = new JSONObject(response.toString());
				String result = jsonObj.get("result").toString();
				if (result.equals("success")) {
					// On success the results screen is started and this one finished, so Back from
					// the results screen does not return to the filled form.
					CenteredToast.makeCenteredToast(this,
							Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(this,
							FeedBackResultsActivity.class);
					startActivity(intent);
					finish();
				} else if (result.equals("error")) {
					Toast.makeText(FeedBackActivity.this,
							getResources().getString(R.string.errors),
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Returns result code 10 to the caller, then finishes and plays the slide animation; the
	 * animation call comes after finish so it applies to this exit.
	 */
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
		// Clicks that ClickGuard reports as rapid are dropped entirely, which keeps a double tap
		// from starting two submissions.
		if (!ClickGuard.isRapidClick()) {
			switch (v.getId()) {
			case R.id.feedback_btn_commit:
				if (enabled == 1) {
					// Only an exactly empty string is rejected; text made of spaces passes and is
					// submitted.
					if (discussInput.getText().toString().equals("")) {
						Toast.makeText(this,
								getResources().getString(R.string.nokong),
								Toast.LENGTH_SHORT).show();
					} else {
						// The token request carries no query arguments.
						loadFavorites(null);
					}
				} else {
					Toast.makeText(this,
							getResources().getString(R.string.xiaoyv),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.title_left:
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);

		// 初始化标题
		super.initTitleView();
		// title and right are inherited fields that initTitleView sets up, so that call has to
		// come first.
		title.setText("问题反馈");
		right.setVisibility(View.INVISIBLE);
		initViews();
	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		finish();
	}

}
