/*
 * Lets the user write a comment on a news or e-paper article, or a reply to a voice post, and
 * submit it. initData reads the launch extras once: reply mode inflates a star rating bar, and
 * otherwise the article id, kind and page id are kept. The title's right button checks the text,
 * submit builds the parameters for the chosen kind, and submitPost sends them to one of two
 * endpoints. onResult finishes with result code 12 and a success extra, or shows the server's
 * message or a generic failure toast.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewStub;
import android.widget.RatingBar;
import android.widget.Toast;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.EditTextHelper;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.IpUtil;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.view.CustomEdiText;
import com.seldanix.view.CustomToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDiscussActivity extends BaseActivity implements JsonResultCallback {

	private CustomEdiText editText;
	private Boolean success;
	private Boolean isVoice;
	String uid ;
	private ApiClient apiClient;
	private int newsId;
	private boolean isEpaper;
	private boolean isAdv;
	private Boolean isReply;
	private  RatingBar ratingBar;
	/**
	 * Star rating sent with voice replies; it starts at 0.
	 */
	int star = 0;
	private String voiceReplyId;
	private ViewStub discussStub;
	private Integer pageId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_discuss);
		super.initTitleView();
		initData();
	}

	private void initData() {
		isVoice = getIntent().getBooleanExtra("isVoice", false);
		isReply = getIntent().getBooleanExtra("isReplay", false);
		voiceReplyId = getIntent().getStringExtra("voiceReplyID");
		
		apiClient = ((RecommendApplication)this.getApplication()).getApiClient();
		editText = (CustomEdiText) findViewById(R.id.edit_discuss);
		EditTextHelper.limitLength(this, editText, 250, 2);
		editText.setIconAndHint("", R.drawable.voice_input_icon, "说点什么吧");
		title.setText("评论");
		
		uid = AppUtils.getPreference(this, "Uid");
		Log.e("uid", uid);
		// isReplay and isVoice are read separately: here isReplay only decides whether the rating
		// bar appears, while isVoice picks the parameters and the endpoint in submit.
		if(isReply){
			discussStub = (ViewStub)findViewById(R.id.discuss_stub);
			discussStub.inflate();
			ratingBar = (RatingBar) findViewById(R.id.discuss_ratingbar);
			ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
		}else{
			isEpaper = getIntent().getBooleanExtra("isEpaper", false);
			isAdv = getIntent().getBooleanExtra("isADV", false);
			newsId = getIntent().getIntExtra("news_id", 0);
		   // With no pageId extra the default of 2 is used, which maps to ptype 22 for e-paper
		   // comments.
		   pageId = getIntent().getIntExtra("pageId", 2);
			Log.e("newsid", newsId+"");	
			Log.e("isEpaper", isEpaper+"");	
		}
	}
	
	private void submitPost(HashMap params, boolean isVoice) {
		HttpRequestTask task;
		if (isVoice) {
			task = new HttpRequestTask(this, "https://app.newsportal.example/tools/people/addPost", params, this);
		} else {
			task = new HttpRequestTask(this, "https://app.newsportal.example/tools/user/addPost", params, this);
		}
		task.execute("Post");
	}

	private void submit() {
		
		HashMap params = new HashMap();
		
		// Voice replies send qid, content and star, while article comments send nsid, pbody and a
		// ptype instead; both also send uid, the device IP and the client's token.
		if(isVoice){
			params.put("uid", uid);
			params.put("qid", voiceReplyId );
			params.put("content", editText.getText().toString());
			params.put("ip", IpUtil.getIpAddress());
			params.put("star", String.valueOf(star));
			Log.e("voiceReplyID",voiceReplyId+"");
			Log.e("PhoneIp.getPsdnIp()", IpUtil.getIpAddress()+"");
			params.put(apiClient.getTokenName(), apiClient.getTokenValue());
		}else{
			params.put("uid", uid );
			if(isEpaper){
				params.put("nsid", String.valueOf(newsId));
				// E-paper ptype follows pageId: 1 gives 21, 2 gives 22 and 3 gives 23, and any
				// other value sends no ptype. Recommendation comments and plain news comments both
				// use ptype 1.
				if(pageId == 1) params.put("ptype", "21"); 
				if(pageId == 2) params.put("ptype", "22"); 
				if(pageId == 3) params.put("ptype", "23"); 
			}else if(isAdv){
				params.put("nsid", String.valueOf(newsId)); 
				params.put("ptype", String.valueOf(1));
			}else{
				params.put("nsid", String.valueOf(newsId)); 
				params.put("ptype", String.valueOf(1));
			}
			params.put("pbody", editText.getText().toString());
			params.put("ip", IpUtil.getIpAddress());
			params.put(apiClient.getTokenName(), apiClient.getTokenValue());
			
		}
		
		submitPost(params, isVoice);
	}

	@Override
	protected void titleLeftOnClick() {
		onBackPressed();
	}

	@Override
	protected void titleRightOnClick() {
		super.titleRightOnClick();
		if (checkContent(editText.getText().toString())) {
			submit();
		}
		// The transition is applied whether or not the text passed the check.
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}

	public boolean checkContent(String content) {
		boolean result = false;
		// Empty text and text under three characters are refused with a toast. Example: ab is
		// refused and abc is accepted.
		if (TextUtils.isEmpty(content)) {
			Toast.makeText(this, "评论内容不能为空哟！", Toast.LENGTH_SHORT).show();
		} else if (content.length() < 3) {
			Toast.makeText(this, "内容不能少于3个字符哟！", Toast.LENGTH_SHORT).show();
		} else {
			result = true;
		}
		return result;

	}

	@Override
	public void onResult(JSONObject data) {
		Log.e("result", data+"");
		try {
			// Both branches finish with result code 12 and success true, which NewsDetailsActivity
			// uses to reload the page and show its toast.
			if ("success".equals(data.getString("result").trim())) {
				success = true;				
				if(isVoice){
					Intent intent = new Intent(getApplicationContext(),VoiceReplyDetailActivity.class);
					intent.putExtra("success", success);
					setResult(12, intent);
					finish();
				}else {
					Intent intent = new Intent(getApplicationContext(),NewsDetailsActivity.class);
					intent.putExtra("success", success);
					setResult(12, intent);
					finish();
				}
			}else if("error".equals(data.getString("result"))){
				String content = data.getString("content");
				if(content!=null)
					Toast.makeText(NewsDiscussActivity.this, content , Toast.LENGTH_SHORT).show();
				else 
					CustomToast.makeToast(this, "发送失败,请稍后再试", R.drawable.skyblue_platform_checked_disabled).show();
			}else{
				CustomToast.makeToast(this, "发送失败,请稍后再试", R.drawable.skyblue_platform_checked_disabled).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		 super.onBackPressed();
		 overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}

}
