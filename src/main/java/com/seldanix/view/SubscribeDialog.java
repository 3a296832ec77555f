/*
 * Lets the user switch an app subscription on or off and posts the choice to a web endpoint, then
 * reports the server's answer through a SubscribeStateListener. The switch starts on only for
 * state 2. Confirming sends the request with this dialog as its callback and closes at once, so
 * onResult runs after dismissal and maps the returned flag back to state 1 or 2.
 */
package com.seldanix.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.mobilely.R;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeDialog extends Dialog implements View.OnClickListener, JsonResultCallback {

	private MySlipSwitch switchView;
	private TextView okView;
	private Context context;
	private int subscribeState;
	private int appId;
	
	private String result;
	private String data;
	private String isdy;
	private SubscribeStateListener listener;
	private ApiClient apiClient;
	public SubscribeDialog(Context context, int subscribeState, int appId, SubscribeStateListener listener) {
		super(context);
		this.context = context;
		this.subscribeState = subscribeState;
		this.appId = appId;
		this.listener = listener;
		initViews();
		// The context must be an Activity whose Application is a RecommendApplication, otherwise
		// these casts throw.
		apiClient = ((RecommendApplication)((Activity) context).getApplication()).getApiClient();
	}
	
	private void initViews() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subscribe_dialog);
		setCanceledOnTouchOutside(true);
		Window mWindow = getWindow();
		mWindow.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mWindow.setGravity(Gravity.BOTTOM);
		mWindow.getDecorView().setPadding(0, 0, 0, 0);
		
		switchView = (MySlipSwitch) findViewById(R.id.subscribe_slipswitch);
		okView = (TextView) findViewById(R.id.subscribe_ok);
		
		switchView.setImageResources(R.drawable.green_bg_btn, R.drawable.white_bg_btn, R.drawable.open_btn);
		if(subscribeState == 2){
			switchView.setSwitchState(true);
		}else{
			switchView.setSwitchState(false);
		}
		switchView.setOnClickListener(this);
		okView.setOnClickListener(this);
		
	}
	
	/**
	 * The reply comes back later through onResult, because this dialog is passed as the task's
	 * callback.
	 */
	private void postSubscribe(HashMap<String, String> map) {
		new HttpRequestTask(context, "https://apps.example//tools/webapi/appdy", 
				map, this).execute("Post");
	}

	@Override
	public void onResult(JSONObject result) {
		if (result == null) {
			return;
		}
		Log.v("Subscribe", "result=" + result);
		try{
			JSONObject obj = new JSONObject(result.toString());
			this.result = obj.get("result").toString();
			if(this.result.equals("success")){
				data = obj.get("data").toString();
				// The reply's data member is itself JSON and is parsed again for its isdy flag.
				// For example, isdy "1" reports state 2 and "0" reports state 1, while any other
				// value reports nothing.
				isdy = new JSONObject(data.toString()).get("isdy").toString();
				if(isdy.equals("0")){
					listener.onSubscribeStateChanged(1);
				}else if (isdy.equals("1")){
					listener.onSubscribeStateChanged(2);
				}
			}else{
				// Any result other than "success" shows a long failure toast instead of calling
				// the listener.
				Toast.makeText(context, "订阅失败！", Toast.LENGTH_LONG).show();
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		if(v == switchView){
			switchView.setSwitchState(!switchView.getSwitchState());
		}else if(v == okView){
			// The form carries the stored uid, the app id and the API client's token pair. The
			// switch position is added as isdy, 1 for on and 0 for off.
			HashMap<String, String> mHashMap = new HashMap<String, String>();
			mHashMap.put("uid", AppUtils.getPreference(context, "Uid"));
			mHashMap.put("app_id", Integer.toString(appId));
			mHashMap.put(apiClient.getTokenName(), apiClient.getTokenValue());
			if(switchView.getSwitchState()){
				mHashMap.put("isdy", Integer.toString(1));
			}else{
				mHashMap.put("isdy", Integer.toString(0));
			}
			postSubscribe(mHashMap);
			dismiss();
		}
	}

}
