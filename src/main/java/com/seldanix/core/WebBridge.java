/*
 * Connects a WebView page with the native login state. openUserCenter opens the user center or a
 * login screen. confirmLogout reports '0' to the page at once when no one is logged in; otherwise
 * it shows a dialog whose buttons go to DialogCancelListener or LogoutClickListener. The logout
 * request uses this object as its callback, and onResult reports '1' through the webView and
 * callbackName saved by confirmLogout.
 */
package com.seldanix.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.seldanix.mobilely.LoginActivity;
import com.seldanix.mobilely.LoginModeActivity;
import com.seldanix.mobilely.MyActivity;
import com.seldanix.mobilely.R;

import org.json.JSONObject;

public class WebBridge implements JsonResultCallback{


	/**
	 * Used for preferences, dialogs and starting screens; openUserCenter casts it to Activity when
	 * a login screen is needed.
	 */
	Context context;
	WebView webView;
	String callbackName;

	 public WebBridge(Context context){
		     this.context=context;
		}
	 
	/**
	 * execute with no argument makes this a GET, with the loading dialog; with null segments only
	 * the flags are appended, and the reply goes to onResult.
	 */
	void postLogout(Context context,String[] pathSegments){
		String SERVER = "https://api.example";
		String API_PREFIX = "/tools/user";
		String url = SERVER + API_PREFIX + "/loginOut";
		new HttpRequestTask(context, url, pathSegments,this).execute(new String[0]);
	 }  

	public void openUserCenter(WebView webView,String callbackName) {
		 if (AppUtils.isNetworkAvailable(context)) {
	          		LoginChecker checker = new LoginChecker(context);
	          		checker.checkLogin();
	          		AppUtils.savePreference(context, "PersonInfo", "order",
	          				"flase");
	          		String isLogin = AppUtils.getPreference(context, "IsLogin");
	          		if (isLogin.equals("true")) {
	      				Intent intent = new Intent(context, MyActivity.class);
	      				context.startActivity(intent);
	      			} else {
	      				if(AppUtils.shouldShowLoginMode(context)){
	      					// Started for a result with request code 110, so the Activity passed
	      					// as context receives the outcome in onActivityResult.
	      					Intent intent = new Intent(context, LoginModeActivity.class);
	      					((Activity)context).startActivityForResult(intent, 110);
	      				}else{
	      					Intent intent = new Intent(context, LoginActivity.class);
	      					((Activity)context).startActivityForResult(intent, 110);
	      				}
	      				
	      			}
	          	} else {
	          		Toast.makeText(context, "网络无响应", Toast.LENGTH_LONG).show();
	          	}
	}
  @Override
    public void onResult(JSONObject result){
    	  Log.v("ZJ","result="+result);
    	  // Runs for any reply, null included, so the page is told '1' whether or not the logout
    	  // request succeeded.
    	  this.webView.post(new JsLoginCallback(this));
    }

	public void confirmLogout(WebView webView, String callback) {
		
		 String isLogin = AppUtils.getPreference(context, "IsLogin");
	    if(isLogin.equals("true")){
			// Saved only on the logged-in path; onResult reads them later through JsLoginCallback.
			this.webView=webView;
		    this.callbackName=callback;
			// 退出
			final Dialog dialog = new Dialog(context, R.style.MyDialog);
			View layout = LayoutInflater.from(context).inflate(
					R.layout.item_dialog_cancel, new LinearLayout(context),
					false);
			dialog.setContentView(layout);
			Button btnSure = (Button) layout
					.findViewById(R.id.btn_dialog_my_sure);
			Button btnCancel = (Button) layout
					.findViewById(R.id.btn_dialog_my_cancel);

			dialog.show();

			// The cancel listener gets the WebView and callback directly instead of reading the
			// bridge's fields.
			btnCancel.setOnClickListener(new DialogCancelListener(this, dialog,webView,callbackName));

			btnSure.setOnClickListener(new LogoutClickListener(this, dialog));
		}else{
			webView.post(new JsNotLoginCallback(this,webView,callback));
			 
		}
			
	}

	
}
