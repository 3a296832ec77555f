/*
 * Runs one HTTP request as an AsyncTask and hands the parsed JSON reply to a JsonResultCallback on
 * the UI thread. The HashMap constructors build form fields for POST, and the String[]
 * constructors append path segments to the URL for GET; both forms add _fs and _vc, the app
 * version code. Calling execute with "Post" selects POST, and any other argument or none selects
 * GET. The optional loading dialog is shown in onPreExecute and dismissed before the callback
 * runs. Cookies are read from and written to the ApiClient that the application returns.
 */
package com.seldanix.core;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.WindowManager;
import android.widget.Toast;

import com.seldanix.app.RecommendApplication;
import com.seldanix.mobilely.MainActivity;
import com.seldanix.mobilely.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpRequestTask extends AsyncTask {

	/**
	 * Form fields for POST, filled by fillParams; stays null for the path-segment constructors,
	 * which put everything in the URL.
	 */
	private List params;
	/**
	 * Defaults to true; only the five-argument constructors can switch the loading dialog off.
	 */
	private boolean showDialog = true;
	private JsonResultCallback callback;
	private String url;
	/**
	 * Passed to setCookieStore, so the ApiClient acts as the cookie store for this task's
	 * requests; stays null when there was no network at construction.
	 */
	private ApiClient cookieStore;
	private Dialog progressDialog;
	/**
	 * App version code sent as _vc; it is set first in each constructor because fillParams and
	 * appendPath read it.
	 */
	private int clientVersion;

	public HttpRequestTask(Context context, String url,
			HashMap paramPairs, JsonResultCallback callback) {

		clientVersion = MainActivity.getVersionCode(context);
		// Always true inside a constructor, so every task builds its own loading dialog, even when
		// showDialog is false.
		if (progressDialog == null)
			progressDialog = AppUtils.createLoadingDialog(context, "");

		// Without network only a toast is shown, and url, callback and cookieStore stay null.
		if (!AppUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.network_notrespond,
					Toast.LENGTH_SHORT).show();
		} else {
			cookieStore = ((RecommendApplication) context
					.getApplicationContext()).getApiClient();
			this.callback = callback;
			fillParams(paramPairs);
			this.url = url;
		}

	}
	public HttpRequestTask(Context context, String url,
			HashMap paramPairs, JsonResultCallback callback, boolean showDialog) {
		this.showDialog=showDialog;
		
		clientVersion = MainActivity.getVersionCode(context);
		if (progressDialog == null)
			progressDialog = AppUtils.createLoadingDialog(context, "");

		if (!AppUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.network_notrespond,
					Toast.LENGTH_SHORT).show();
		} else {
			cookieStore = ((RecommendApplication) context
					.getApplicationContext()).getApiClient();
			this.callback = callback;
			fillParams(paramPairs);
			this.url = url;
		}

	}

	/**
	 * The path-segment constructors build a complete GET URL through appendPath and leave params
	 * null.
	 */
	public HttpRequestTask(Context context, String url, String[] pathSegments,
			JsonResultCallback callback) {
		clientVersion = MainActivity.getVersionCode(context);
		if (progressDialog == null)
			progressDialog = AppUtils.createLoadingDialog(context, "");

		if (!AppUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.network_notrespond,
					Toast.LENGTH_SHORT).show();
		} else {
			cookieStore = ((RecommendApplication) context
					.getApplicationContext()).getApiClient();
			appendPath(pathSegments, url);
			this.callback = callback;
		}

	}

	public HttpRequestTask(Context context, String url, String[] pathSegments,
			JsonResultCallback callback, boolean showDialog) {
		this.showDialog=showDialog;
		clientVersion = MainActivity.getVersionCode(context);
		if (progressDialog == null)
			progressDialog = AppUtils.createLoadingDialog(context, "");

		if (!AppUtils.isNetworkAvailable(context)) {
			Toast.makeText(context, R.string.network_notrespond,
					Toast.LENGTH_SHORT).show();
		} else {
			cookieStore = ((RecommendApplication) context
					.getApplicationContext()).getApiClient();
			appendPath(pathSegments, url);
			this.callback = callback;
		}

	}

	/**
	 * Executes a GET with 5-second connect and read timeouts and copies the client's cookies back
	 * into cookieStore. It parses the body as JSON only on status 200. An exception returns
	 * {"result":"timeout"} and, when showDialog is set, dismisses the dialog early.
	 */
	private JSONObject requestGet() {
		JSONObject jsonObject = null;
		try {
			HttpGet get = new HttpGet(url);
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			if (cookieStore != null)
				httpClient.setCookieStore(cookieStore);
			HttpResponse response = httpClient.execute(get);

			List<Cookie> cookies = httpClient.getCookieStore().getCookies();

			Iterator i = cookies.iterator();
			while (i.hasNext()) {
				Cookie cookie = (Cookie) i.next();
				if (cookieStore != null)
					cookieStore.addCookie(cookie);
			}
			// 只记录 Cookie 数量，不把会话内容写入日志
			System.out.println("resultmyCookieStore" + cookieStore.getCookies().size());

            // Any status other than 200 falls through and returns null instead of the timeout
            // object, so callbacks see either form.
            if(response.getStatusLine().getStatusCode() == 200){
            	String result= EntityUtils.toString(response.getEntity(),"utf-8");
		    	if(result != null){
		    		return  new JSONObject(result);
		    	}
            }
		} catch (Exception e) {
			try {
				//url不存在,超时了
				jsonObject = new JSONObject();
				jsonObject.put("result", "timeout");
				if (showDialog)
					progressDialog.dismiss();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
		return jsonObject;

	}

	/**
	 * Copies each map entry into a name/value pair, casting key and value to String, then appends
	 * _fs=2 and _vc with the version. A non-String entry throws ClassCastException, and a null map
	 * throws NullPointerException.
	 */
	private void fillParams(HashMap paramPairs) {

		this.params = new LinkedList();
		Iterator it = paramPairs.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			this.params.add(new BasicNameValuePair((String) entry.getKey(),
					(String) entry.getValue()));
		}
		this.params.add(new BasicNameValuePair("_fs", "2"));
		this.params.add(new BasicNameValuePair("_vc", String
				.valueOf(this.clientVersion)));
	}

	/**
	 * Each segment gets a leading '/', and the flags are joined with '&' if the URL already has a
	 * '?' and with '?' otherwise. Example with version 7: "base" and segments {"a","b"} give
	 * "base/a/b?_fs=2&_vc=7", while "base?k=v" with null segments gives "base?k=v&_fs=2&_vc=7".
	 */
	private void appendPath(String[] pathSegments, String url) {
		String path = "";

		if (pathSegments != null) {
			int i;
			for (i = 0; i < pathSegments.length; i++) {
				path = (new StringBuilder(String.valueOf(path))).append("/")
						.append(pathSegments[i]).toString();
			}

			this.url = (new StringBuilder(String.valueOf(url))).append(path)
					.toString();
		} else {
			this.url = url;
		}

		if (this.url.contains("?"))
			this.url = (new StringBuilder(String.valueOf(this.url)))
					.append("&_fs=2&_vc=")
					.append(String.valueOf(this.clientVersion)).toString();
		else
			this.url = (new StringBuilder(String.valueOf(this.url)))
					.append("?_fs=2&_vc=")
					.append(String.valueOf(this.clientVersion)).toString();
	}

	/**
	 * Sends params as a UTF-8 form body with the same timeouts and cookie store, and parses the
	 * body as JSON whatever the status code. Any exception is printed and the method returns null.
	 */
	private JSONObject requestPost() {
		JSONObject jsonObject = null;
		try {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);

			HttpPost httppost = new HttpPost(url);

			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

			if (cookieStore != null)
				httpClient.setCookieStore(cookieStore);
			httppost.setEntity(new UrlEncodedFormEntity(this.params, "UTF-8"));
			HttpResponse response = httpClient.execute(httppost);
			String result = EntityUtils.toString(response.getEntity(), "utf-8");
			if (result != null) {
				jsonObject = new JSONObject(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	/**
	 * Only a first argument exactly equal to "Post" (case-sensitive) selects POST; null, empty or
	 * any other value falls back to GET.
	 */
	protected JSONObject runRequest(String... postOrGet) {
		if (postOrGet != null && postOrGet.length > 0
				&& postOrGet[0].equals("Post")) {
			return requestPost();
		}
		return requestGet();
	}

	/**
	 * Dismisses the dialog if it was shown, then passes the JSON, which may be null, to the
	 * callback; an exception thrown by the callback is caught and printed.
	 */
	protected void deliverResult(JSONObject jsonObject) {
		super.onPostExecute(jsonObject);
		try {
			if (showDialog) {
				progressDialog.dismiss();
			}

			callback.onResult(jsonObject);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void publishProgressValues(Integer... progress) {
		super.onProgressUpdate(progress);
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		// AsyncTask delivers Object varargs; copying them into a String[] lets runRequest compare
		// the method name, and a non-String argument throws ArrayStoreException.
		return runRequest(java.util.Arrays.copyOf(arg0, arg0.length, String[].class));
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object jsonObject) {
		deliverResult((JSONObject) jsonObject);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Runs on the UI thread before doInBackground starts, so the dialog is visible while the
		// request is in flight.
		if (showDialog) {
			progressDialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			progressDialog.show();
		}
	}

	@Override
	protected void onProgressUpdate(Object... progress) {
		publishProgressValues((Integer[]) progress);
	}
}
