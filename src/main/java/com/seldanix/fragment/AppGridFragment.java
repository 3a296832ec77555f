/*
 * Shows a pull-to-refresh grid of apps fetched by a POST to the app-list endpoint, and opens the
 * tapped app's path in BreakActivity. loadApps sends the stored user id and the ApiClient token,
 * and the answer comes back to onResult. onResult sorts the entries by numeric key, keeps only
 * those whose app_showdy is non-zero, and fills parallel arrays of icons, names, paths, ids and
 * flags that share one index. The adapter is built from names and icons in that same order, so
 * grid position n is index n of every array, which onItemClick relies on. onResume reloads only
 * from the second resume on, tracked by isBack.
 */
package com.seldanix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.adapter.AppGridAdapter;
import com.seldanix.app.RecommendApplication;
import com.seldanix.core.AppUtils;
import com.seldanix.core.ApiClient;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.mobilely.BreakActivity;
import com.seldanix.mobilely.ClickGuard;
import com.seldanix.mobilely.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppGridFragment extends Fragment implements
		AdapterView.OnItemClickListener, JsonResultCallback, OnRefreshListener2 {

	private View rootView;
	private Activity activity;
	private Intent intent;
	/**
	 * Parallel arrays filled in onResult; index i of each describes the same visible app, in
	 * ascending key order.
	 */
	private String[] appIcons;
	private String[] appNames;
	private String[] appPaths;
	/**
	 * app_showdy of every entry, visible or not, indexed by position in sortedKeys.
	 */
	private int[] showFlags;

	private com.seldanix.core.HttpRequestTask requestTask;

	private TextView emptyView;
	private AppGridAdapter adapter;

	private PullToRefreshGridView gridView;

	private String appListJson;
	/**
	 * Keys of the appList object parsed as ints and sorted ascending, e.g. keys "12", "3", "7"
	 * give {3, 7, 12}.
	 */
	private int[] sortedKeys;
	/**
	 * False until the first onResume has run; every later resume reloads the list.
	 */
	private Boolean isBack = false;
	private int[] visibleIds;
	private int[] visibleShows;
	/**
	 * Used twice in onResult, first to count visible entries and size the arrays, then as the
	 * write index; reset to 0 after each use and in onPause.
	 */
	private int visibleCount;
	private ApiClient apiClient;
	/**
	 * Request body shared by every loadApps call; put replaces the uid and token entries each
	 * time.
	 */
	private HashMap params = new HashMap();

	/**
	 * Posts uid and the ApiClient token to the app-list endpoint; the task calls onResult with the
	 * answer. Needs activity, so it can only run once onCreateView has set it.
	 */
	private void loadApps() {
		apiClient = ((RecommendApplication) activity.getApplication()).getApiClient();
		String userId = AppUtils.getPreference(activity, "Uid");
		params.put("uid", userId);
		System.out.println("cookie.getTokenName() : " + apiClient.getTokenName());
		params.put(apiClient.getTokenName(), apiClient.getTokenValue());

		requestTask = new HttpRequestTask(activity,
				"https://portal.example/tools/webapi/applist", params, this);
		requestTask.execute(new String[] { "Post" });
	}

	private void initViews() {
		this.gridView = ((PullToRefreshGridView) this.rootView
				.findViewById(R.id.gv_pay_show));
		this.emptyView = (TextView) this.rootView.findViewById(R.id.tv_pay_nodata);
		this.gridView.getRefreshableView()
				.setSelector(R.drawable.activity_transline);
		this.gridView.setOnRefreshListener(this);
		this.gridView.setOnItemClickListener(this);
		this.gridView.setMode(Mode.PULL_FROM_START);
		// Shows the refreshing header at once, while the request started in onCreateView is
		// running.
		this.gridView.setRefreshing();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		this.activity = getActivity();
		this.rootView = LayoutInflater.from(this.activity).inflate(
				R.layout.fragment_pays, container, false);
		System.out.println("当前网络状态：" + AppUtils.isNetworkAvailable(activity));
		// Offline no request is made here; a later pull-down calls loadApps.
		if (AppUtils.isNetworkAvailable(activity)) {
			loadApps();
		}
		initViews();
		return this.rootView;
	}

	/**
	 * Rebuilds the grid from the answer. A null result or an empty appList hides the grid and
	 * shows the empty view; an exception while parsing is printed and the views are not changed.
	 */
	@Override
	public void onResult(JSONObject result) {
		Log.v("ZJ", "result=" + result);
		try {
			if (result != null) {
				// appList arrives as a JSON object keyed by numeric ids and is reparsed from its
				// string form.
				JSONObject json = new JSONObject(result.toString());
				appListJson = json.get("appList").toString();
				JSONObject jsonObj = new JSONObject(appListJson);
				JSONArray keys = new JSONArray();
				// An empty object keeps the empty array, giving a zero-length sortedKeys.
				keys = jsonObj.length() > 0 ? jsonObj.names() : keys;
				sortedKeys = new int[keys.length()];
				for (int i = 0; i < sortedKeys.length; i++) {
					sortedKeys[i] = keys.getInt(i);
				}

				// Bubble sort, ascending, so the grid follows the numeric order of the keys and
				// not the order names() returns them in.
				int temp = 0;
				for (int i = 0; i < sortedKeys.length - 1; i++) {
					for (int j = 0; j < sortedKeys.length - 1 - i; j++) {
						if (sortedKeys[j] > sortedKeys[j + 1]) {
							temp = sortedKeys[j];
							sortedKeys[j] = sortedKeys[j + 1];
							sortedKeys[j + 1] = temp;
						}
					}
				}

				// First pass counts entries with a non-zero app_showdy to size the arrays, second
				// pass copies those entries in sorted order. Example: flags {1, 0, 2} give
				// visibleCount 2 and arrays of length 2 holding sorted positions 0 and 2.
				if (jsonObj.length() > 0) {
					showFlags = new int[jsonObj.length()];
					for (int i = 0; i < jsonObj.length(); i++) {
						showFlags[i] = jsonObj.getJSONObject(
								Integer.toString(sortedKeys[i])).getInt(
								"app_showdy");
						if (showFlags[i] != 0) {
							visibleCount++;
						}
					}
					this.appIcons = new String[visibleCount];
					this.appNames = new String[visibleCount];
					this.appPaths = new String[visibleCount];
					visibleIds = new int[visibleCount];
					visibleShows = new int[visibleCount];
					// Reset so the second pass can use it as the write index.
					visibleCount = 0;
					for (int i = 0; i < jsonObj.length(); i++) {
						if (showFlags[i] != 0) {

							// The icon URL gets app_vcode as a query parameter, e.g. icon a.png
							// with vcode 3 gives a.png?app_vcode=3.
							this.appIcons[visibleCount] = jsonObj.getJSONObject(
									Integer.toString(sortedKeys[i])).get(
									"app_icon").toString()
									+ "?app_vcode="
									+ jsonObj.getJSONObject(
											Integer.toString(sortedKeys[i]))
											.get("app_vcode").toString();

							this.appNames[visibleCount] = jsonObj.getJSONObject(
									Integer.toString(sortedKeys[i])).get(
									"app_name").toString();
							this.appPaths[visibleCount] = jsonObj.getJSONObject(
									Integer.toString(sortedKeys[i])).get(
									"app_path").toString();
							visibleIds[visibleCount] = sortedKeys[i];
							visibleShows[visibleCount] = showFlags[i];
							visibleCount++;
						}

					}
					// The adapter only receives names and icons; paths, ids and flags stay here
					// for onItemClick.
					this.adapter = new AppGridAdapter(activity, appNames,
							appIcons);
					this.gridView.setAdapter(this.adapter);
					this.gridView.onRefreshComplete();
					gridView.setVisibility(View.VISIBLE);
					emptyView.setVisibility(View.GONE);
					// Cleared so the next answer counts from zero.
					visibleCount = 0;
				} else {
					gridView.onRefreshComplete();
					gridView.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
				}
			} else {

				gridView.onRefreshComplete();
				gridView.setVisibility(View.GONE);
				emptyView.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first resume after creation only sets isBack, since onCreateView has already sent the
	 * request; each later resume, such as returning from BreakActivity, reloads.
	 */
	@Override
	public void onResume() {
		super.onResume();
		Log.v("ZJ", "isBack=" + isBack);

		if (isBack) {
			loadApps();
		}
		isBack = true;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Keeps the counter at zero between screens so the next onResult sizes its arrays from
		// zero.
		visibleCount = 0;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A later resume of this instance is then treated as the first one again.
		isBack = false;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Repeated taps are filtered by ClickGuard.isRapidClick. An empty path shows a toast
		// saying the app is under development, instead of opening anything.
		if (!ClickGuard.isRapidClick()) {
			System.out.println(appPaths[position]);
			if (appPaths[position].equals("")) {
				Toast.makeText(activity, "开发中，敬请期待", Toast.LENGTH_SHORT).show();
			} else {
				intent = new Intent(activity, BreakActivity.class);

				Log.v("ZJ", "name_arr_show[" + position + "]=" + visibleIds[position]);
				Log.v("ZJ", "app_showdy_show[" + position + "]="
						+ visibleShows[position]);
				// BreakActivity gets the path as url, plus the app's flag and numeric key.
				intent.putExtra("url", this.appPaths[position]);
				intent.putExtra("app_showdy", visibleShows[position]);
				intent.putExtra("app_id", visibleIds[position]);
				startActivity(intent);
				activity.overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Stamps the pull header with the current date and time before reloading.
		String label = DateUtils.formatDateTime(getActivity(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

		this.gridView.getLoadingLayoutProxy()
				.setLastUpdatedLabel("最后更新" + label);

		loadApps();
	}

	/**
	 * initViews enables pulling from the start only, so nothing is done here.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}
}
