/*
 * Shows the signed-in user's saved articles in a pull-to-refresh list or, when started with the
 * "isMessage" extra set, their messages, and deletes one entry or all of them after a confirmation
 * dialog. Every server call goes through HttpRequestTask and comes back to onResult, which uses
 * requestState to tell the replies apart: 2 is a CSRF token reply, 3 a list page, 4 a delete
 * reply. A token reply stores the token on the shared ApiClient and then asks for page pageNo. A
 * delete reply clears the lists and starts again from the token request. The lists and loadMode
 * are static, so they outlive one instance, and loadMode picks how a fetched page is merged into
 * them.
 */
package com.seldanix.mobilely;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldanix.app.RecommendApplication;
import com.seldanix.adapter.DeleteListener;
import com.seldanix.adapter.FavoriteAdapter;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.DateFormatter;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.fragment.RecommendFragment;
import com.seldanix.model.CollectionNews;
import com.seldanix.model.MessageItem;
import com.seldanix.model.RecommendChannelItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Title: CollectionActivity.java
 * @Description: 我的收藏
 */
public class CollectionActivity extends BaseTitleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, DeleteListener,
		JsonResultCallback {
	// 正常列表数据
	static ArrayList favorites = new ArrayList();
	// 刷新列表数据
	static ArrayList newFavorites = new ArrayList();
	// 消息列表
	static ArrayList messages = new ArrayList();
	static ArrayList newMessages = new ArrayList();
	/**
	 * Merge rule for the next list page, read in onResult: 0 or 1 appends and sets the adapter
	 * again, 2 appends and notifies the adapter, and 3 clears the list first. It is static, so a
	 * value set on leaving carries over to the next instance.
	 */
	static int loadMode = 0;
	private View titleBar;
	private TextView titleLeft;
	private TextView titleText;
	private TextView rightText;
	private TextView  emptyHint;
	private LinearLayout deleteLayout;
	private PullToRefreshListView listView;
	private FavoriteAdapter adapter;
	private Dialog dialog;
	private Button sureButton;
	private Button cancelButton;
	/**
	 * Sent as "curpage". A delete reply resets it to 1, and an unsuccessful reply empties the
	 * screen only when it is 1.
	 */
	int pageNo = 1;
	/**
	 * Read once from the "isMessage" extra. It selects the list, the endpoints, the dialog text
	 * and the id sent on delete.
	 */
	boolean messageMode = false;
	String[] extraParams = null;
	private LayoutInflater inflater = null;
	ImageView loadingImage;
	private LinearLayout collectionLayout;
	private LinearLayout contentLayout;

	/**
	 * Index of the item whose delete dialog is open, read when the confirm button is pressed.
	 */
	int selectedPosition;
	/**
	 * 1 for the normal view, 2 for the edit view. It is toggled by the title's right text, which
	 * rebuilds the adapter with the new value.
	 */
	int editMode = 1;
	/**
	 * Which confirm dialog is open: 2 deletes the item at selectedPosition, 3 deletes everything.
	 */
	private int dialogAction = 1;
	/**
	 * Tells onResult what the pending reply is: 2 a token, 3 a list page, 4 a delete result. 1 is
	 * only the value before the first token request.
	 */
	private int requestState = 1;
	/**
	 * Application-wide client holding the token name and value that every list and delete request
	 * sends.
	 */
	private ApiClient cookie;
	private String tokenName;
	private String tokenValue;

	/**
	 * @return 转换后的时间戳
	 * @title 转换时间格式
	 * @param sdf
	 *            : 时间格式
	 * @param strTime
	 *            : 时间字符串
	 * @param defaultDate
	 *            : 解析失败时使用的默认时间
	 */
	public static long parseTime(SimpleDateFormat sdf, String strTime,
			Date defaultDate) {
		// The parameter is overwritten only on a successful parse, so a string that does not fit
		// the pattern returns defaultDate's milliseconds.
		try {
			defaultDate = sdf.parse(strTime);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		return defaultDate.getTime();
	}

	/**
	 * @Description: 获取传递的数据
	 */
	private void readIntent() {
		// A missing extra gives false, so the screen shows saved articles by default.
		messageMode = getIntent().getBooleanExtra("isMessage", false);
		cookie = ((RecommendApplication) getApplication()).getApiClient();
		Log.e("是否是消息：", new StringBuilder(String.valueOf(messageMode)).toString());
	}

	/**
	 * @Description: 删除后台数据库对应数据
	 */
	private void sendDeleteRequest(HashMap params) {
		HttpRequestTask httpRequest;
		// Both endpoints take the params built by deleteItem. The reply reaches onResult, which
		// reloads the list only if requestState is already 4.
		if (messageMode) {
			httpRequest = new HttpRequestTask(
					this,
					"https://portal.example/tools/msg/delUserMsg",
					params, this, false);
		} else {
			httpRequest = new HttpRequestTask(
					this,
					"https://portal.example/tools/user/delFavorite",
					params, this, false);
		}
		httpRequest.execute("Post");
	}

	/**
	 * @Description: 获取令牌
	 */
	void requestToken(String[] extraParams) {
		// Set before sending so onResult handles the reply as a token. Every first load and every
		// reload after a delete starts here.
		requestState = 2;
		HttpRequestTask request = new HttpRequestTask(this,
				"https://portal.example/tools/user/getCsrfToken/",
				extraParams, this, false);
		request.execute(new String[] {});
	}

	/**
	 * @Description: 初始化组件
	 */
	private void initViews() {
		titleBar = findViewById(R.id.include_mall_shopcar_titles);
		titleLeft = ((TextView) titleBar.findViewById(R.id.title_left));
		rightText = ((TextView) titleBar.findViewById(R.id.tv_title_right));
		titleText = ((TextView) titleBar.findViewById(R.id.tv_title_content));
		emptyHint = ((TextView) findViewById(R.id.tishi));

		rightText.setText(R.string.edit);
		rightText.setTextColor(getResources().getColor(R.color.white));
		rightText.setTextSize(18);
		rightText.setOnClickListener(this);
		titleLeft.setOnClickListener(this);

		deleteLayout = ((LinearLayout) findViewById(R.id.delete_collection));
		// Hidden until the first token reply makes the content visible.
		deleteLayout.setVisibility(View.GONE);
		
		collectionLayout = (LinearLayout) findViewById(R.id.collection);
		contentLayout = (LinearLayout) findViewById(R.id.lin);
		
		listView = ((PullToRefreshListView) findViewById(R.id.collection_list));
		if (messageMode) {
			titleText.setText(getResources().getString(R.string.con_xx));
			emptyHint.setText(getResources().getString(R.string.wuxx));
			// In message mode the third adapter argument is requestState, which is still 1 here
			// because requestToken runs later in this method.
			adapter = new FavoriteAdapter(this, messages, requestState, true);
			adapter.setListener(this);
		} else {
			titleText.setText(getResources().getString(R.string.my_collection));
			emptyHint.setText(getResources().getString(R.string.no_collection));
			adapter = new FavoriteAdapter(this, favorites, editMode);
			adapter.setListener(this);
		}

		// BOTH enables the pull-down and pull-up gestures. What they trigger is up to
		// CollectionRefreshListener.
		listView.setMode(Mode.BOTH);
		deleteLayout.setOnClickListener(this);
		// Sent after the adapter exists, because the reply leads to a list load that sets this
		// adapter on the list.
		requestToken(extraParams);
		listView.setOnRefreshListener(new CollectionRefreshListener(this));
		listView.setOnItemClickListener(new CollectionItemClickListener(this));
	}
	/**
	 * @Description: 请求收藏夹数据
	 */
	private void requestFavorites(HashMap params) {
		// The reply reaches onResult with requestState already 3 from the token step.
		HttpRequestTask httpRequest = new HttpRequestTask(this,
				"https://portal.example/tools/user/getFavoriteList",
				params, this);
		httpRequest.execute("Post");
	}

	/**
	 * @Description: 获取消息列表
	 */
	private void requestMessages(HashMap params) {
		HttpRequestTask httpRequest = new HttpRequestTask(this,
				"https://portal.example/tools/user/getUserMsgList",
				params, this);
		httpRequest.execute("Post");
	}

	/**
	 * @Description: 显示删除确认对话框
	 */
	@Override
	public void onCollectionItemDelete(int position) {
		// The next reply is marked as a delete result as soon as the dialog opens, before the user
		// confirms.
		requestState = 4;
		dialog = new Dialog(this, R.style.MyDialog);
		inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.item_dialog_collection,
				new LinearLayout(this), false);
		TextView dialogText = (TextView) view.findViewById(R.id.text);
		if (messageMode) {
			// Prompt text is the resource prefix, then the message body, then a closing quote and
			// question mark.
			dialogText.setText(new StringBuilder(String
					.valueOf(getResources().getString(R.string.delete_msg)))
					.append(((MessageItem) messages.get(position)).getMbody())
					.append("”？").toString());
		} else {
			dialogText
					.setText(new StringBuilder(
							String.valueOf(getResources().getString(
									R.string.delete_collectiondan)))
							.append(((CollectionNews) favorites.get(position))
									.getTitle()).append("”？").toString());
		}

		sureButton = ((Button) view.findViewById(R.id.btn_dialog_orderdetail_sure));
		sureButton.setOnClickListener(this);
		cancelButton = ((Button) view.findViewById(R.id.btn_dialog_orderdetail_cancel));
		cancelButton.setOnClickListener(this);
		dialog.setContentView(view);
		// Stored so the confirm button can find the item later. dialogAction 2 marks a single
		// delete.
		selectedPosition = position;
		dialogAction = 2;

		// 90% of the screen width in pixels: 1080 gives 972, and integer division drops any
		// fraction.
		int dialogWidth = getWindowManager().getDefaultDisplay().getWidth() * 9 / 10;
		dialog.show();
		// The width is written back through setAttributes after show().
		WindowManager.LayoutParams dialogParams = dialog.getWindow()
				.getAttributes();
		dialogParams.width = dialogWidth;
		dialog.getWindow().setAttributes(dialogParams);
	}

	/**
	 * @Description: 移除一项数据
	 */
	public void deleteItem(String position) {
		// The argument is a server id or "all", not a list index. It is sent as "mid" for messages
		// or "fid" for articles, together with the stored token and the "Uid" preference.
		HashMap params = new HashMap();
		params.put(cookie.getTokenName(), cookie.getTokenValue());
		String userId = AppUtils.getPreference(this, "Uid");
		if (messageMode) {
			params.put("uid", userId);
			params.put("mid", position);
			sendDeleteRequest(params);
		} else {
			params.put("uid", userId);
			params.put("fid", position);
			sendDeleteRequest(params);
		}
	}

	/**
	 * A reply is interpreted by the current requestState, not by which request produced it. Each
	 * branch moves the state on.
	 */
	@Override
	public void onResult(JSONObject response) {
		if (requestState == 2) {
			// Moves to 3 first, so the list reply that follows is parsed as a page even if this
			// token reply was null or malformed.
			requestState = 3;
			// A null reply keeps the loading views. The list request below is still sent with
			// whatever token the client holds.
			if (response != null) {
				loadingImage = (ImageView) findViewById(R.id.ima);
				loadingImage.setVisibility(View.GONE);
				emptyHint.setVisibility(View.GONE);
				collectionLayout.setVisibility(View.VISIBLE);
				deleteLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.VISIBLE);
				try {
					JSONObject jsonObject = new JSONObject(response.toString());
					String result = jsonObject.get("result").toString();
					if (result.equals("success")) {
						String data = jsonObject.get("data").toString();
						JSONObject jsontoken = new JSONObject(data.toString());
						tokenName = jsontoken.get("token_name").toString();
						tokenValue = jsontoken.get("token_value").toString();
						// Kept on the shared client, where deleteItem and the list requests read
						// it back.
						cookie.setToken(tokenName, tokenValue);
					} else {
						result.equals("error");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (messageMode) {
				HashMap params = new HashMap();
				String userId = AppUtils.getPreference(this, "Uid");
				params.put("uid", userId);
				// A page size of 10 matches the ten-entry cap in parseFavorites.
				params.put("pagesize", "10");
				params.put("curpage", new StringBuilder(String.valueOf(pageNo))
						.append("".trim()).toString());
				params.put(cookie.getTokenName(), cookie.getTokenValue());
				Log.e("cookie.getTokenName()", cookie.getTokenName());
				requestMessages(params);
			} else {
				HashMap params = new HashMap();
				params.put("curpage", new StringBuilder().append(
						String.valueOf(pageNo)).append("".trim()).toString());
				params.put("pagesize", "10");
				params.put(cookie.getTokenName(), cookie.getTokenValue());
				Log.e("cookie.getTokenName()", cookie.getTokenName());
				String userId = AppUtils.getPreference(this, "Uid");
				params.put("uid", userId);
				requestFavorites(params);
			}
		} else if (requestState == 4) {
			// After a delete the list restarts from page 1: pageNo resets, loadMode 1 appends into
			// the cleared lists, and a fresh token is fetched first.
			pageNo = 1;
			loadMode = 1;
			favorites.clear();
			messages.clear();
			newFavorites.clear();
			requestToken(extraParams);
		} else if (requestState == 3) {
			// Stops the refresh indicator whether or not the reply is usable.
			listView.onRefreshComplete();
			if (response != null) {
				try {
					JSONObject json = new JSONObject(response.toString());
					String result = json.get("result").toString();
					if (result.equals("success")) {
						if (messageMode) {
							Log.e("rest", response.toString());
							// Fills newMessages, which each branch below merges into messages and
							// then empties.
							parseMessages(response);
							// 0 is the initial value and 1 the value after a delete. Both append
							// and set the adapter again.
							if (loadMode == 1 || loadMode == 0) {
								if (newMessages != null && listView != null) {
									Log.e("remesslist1", newMessages.toString());
									messages.addAll(newMessages);
									adapter.notifyDataSetChanged();
								}
								listView.setAdapter(adapter);
								newMessages.clear();
							} else if (loadMode == 2) {
								if (newMessages != null && listView != null) {
									Log.e("remesslist2", newMessages.toString());
									messages.addAll(newMessages);
									adapter.notifyDataSetChanged();
								}
								newMessages.clear();
							} else if (loadMode == 3) {
								// Mode 3 replaces the list, dropping entries left in the static
								// list by an earlier instance.
								messages.clear();
								if (newMessages != null && listView != null) {
									Log.e("remesslist3", newMessages.toString());
									messages.addAll(newMessages);
									listView.setAdapter(adapter);
									adapter.notifyDataSetChanged();
								}
								newMessages.clear();
							}
						} else {
							parseFavorites(response);
							// Same merge rules as for messages. The 0/1 branch relies on
							// setAdapter to redraw rather than notifyDataSetChanged.
							if (loadMode == 1 || loadMode == 0) {
								if (newFavorites != null && listView != null) {
									Log.e("reNewsList1", newFavorites.toString());
									favorites.addAll(newFavorites);
								}
								listView.setAdapter(adapter);
								newFavorites.clear();
							} else if (loadMode == 2) {
								if (newFavorites != null && listView != null) {
									Log.e("reNewsList2", newFavorites.toString());
									favorites.addAll(newFavorites);
									adapter.notifyDataSetChanged();
								}
								newFavorites.clear();
							} else if (loadMode == 3) {
								favorites.clear();
								if (newFavorites != null && listView != null) {
									Log.e("reNewsList3", newFavorites.toString());
									favorites.addAll(newFavorites);
									listView.setAdapter(adapter);
								}
								newFavorites.clear();
							}
						}
					} else {
						// A non-success reply on page 1 means there is nothing to show, so the
						// empty hint replaces the list. On later pages the loaded items stay.
						if (pageNo == 1){
							Log.e("rest", response.toString());
							emptyHint.setVisibility(View.VISIBLE);
							deleteLayout.setVisibility(View.GONE);
							contentLayout.setVisibility(View.GONE);
							collectionLayout.setVisibility(View.GONE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Turns data.favlist into CollectionNews items appended to newFavorites. A JSON error stops
	 * the loop and keeps the items added so far.
	 */
	public void parseFavorites(JSONObject response) {
		new String();
		try {
			JSONObject json = response.getJSONObject("data");
			JSONArray array = json.getJSONArray("favlist");
			for (int i = 0; i < array.length(); i++) {
					RecommendChannelItem channelItem = new RecommendChannelItem();
					JSONObject object = array.getJSONObject(i);
					// get() throws JSONException for a missing key, which ends the whole parse.
					String fid = object.get("fid").toString();
					String nsid = object.get("nsid").toString();
					String stime = object.get("ftime").toString();
					// Only checks that ftime parses. The parsed value is not kept, and a failure
					// is just logged.
					try {
						DateFormatter.parseDate(stime);
					} catch (Exception e) {
						e.printStackTrace();
					}
					String ftype = object.get("ftype").toString();
					String stime_desc = object.get("stime_desc").toString();
					String url = object.get("nsurl").toString();
					String title = object.get("stitle").toString();
					String source = object.get("source").toString();
					String image = object.get("simage").toString();
					// Entries with an empty nsurl are skipped.
					if(!url.equals("")){
						CollectionNews news = new CollectionNews();
						news.setSimage(image);
						news.setMtime(stime_desc);
						// An empty source is replaced: ftype "1" and "2" take their string
						// resources, and any other type keeps the unknown-source text.
						if(source.equals("")){
							getResources().getString(R.string.wzly);
							source="来源未知";
							if(ftype.equals("1")){
								source = getResources().getString(R.string.wzly);
							}else if(ftype.equals("2")){
								source = getResources().getString(R.string.dzb);
							}
						}
						news.setSource(source);
						news.setTitle(title);
						news.setFid(fid);
						news.setNsurl(url);
						news.setNsid(nsid);
						news.setFtype(ftype);
						// stime is today at midnight, not ftime. Today is formatted as yyyy-MM-dd
						// and parsed back, so 15:30 becomes 00:00 of the same day, with curDate as
						// the fallback.
						Date curDate = new Date(System.currentTimeMillis());
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
								Locale.getDefault());
						news.setStime(parseTime(sdf, sdf.format(new Date()), curDate));
						// Only array indexes 0 to 9 are added, counting skipped entries too, so a
						// page yields at most ten items.
						if(i<10){
							channelItem.setSelected(1);
							newFavorites.add(news);
						}else{
							channelItem.setSelected(0);
							
						}
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns data.msglist into MessageItem objects appended to newMessages. mtitle is stored as the
	 * item's source.
	 */
	public void parseMessages(JSONObject response) {
		try {
			JSONObject object = response.getJSONObject("data");
			JSONArray array = object.getJSONArray("msglist");
			Log.e("msglist", array.toString());
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				MessageItem msg = new MessageItem();
				// A missing key makes getString throw, which ends the loop at the catch below with
				// the earlier items already added.
				if (o.getString("isopen") != null) {
					msg.setIsopen(o.getString("isopen"));
					Log.e("msg.isopen()", o.getString("isopen"));
				}
				if (o.getString("mbody") != null) {
					msg.setMbody(o.getString("mbody"));
					Log.e("msg.mbody()", o.getString("mbody"));
				}
				if (o.getString("mid") != null) {
					// mid must be numeric. Integer.valueOf throws NumberFormatException otherwise,
					// and the JSONException handler below does not catch it.
					msg.setMid(Integer.valueOf(o.getString("mid")));
					Log.e("msg.mid()", o.getString("mid"));
				}
				if (o.getString("mtime") != null) {
					msg.setMtime(o.getString("mtime"));
					Log.e("msg.mtime()", o.getString("mtime"));
				}
				if (o.getString("mtime_desc") != null) {
					msg.setMtimeDesc(o.getString("mtime_desc"));
					Log.e("msg.mtime_desc()", o.getString("mtime_desc"));
				}
				if (o.getString("mtitle") != null) {
					msg.setSource(o.getString("mtitle"));
					Log.e("msg.mtitle()", o.getString("mtitle"));
				}
				newMessages.add(msg);
				Log.e("remesslist.get(i).toString();",
						((MessageItem) newMessages.get(i)).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 监听返回键
	 */
	@Override
	public void onBackPressed() {
		// Returns result code 10, with an intent naming RecommendFragment, to the caller, then
		// closes with a slide-right animation.
		Intent it = new Intent(getApplicationContext(),
				RecommendFragment.class);
		setResult(10, it);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onClick(View v) {
		// Taps that ClickGuard.isRapidClick() flags are ignored before any branch runs.
		if (ClickGuard.isRapidClick()) {
			return;
		}
		// The adapter is rebuilt because the edit mode reaches it only through the constructor.
		if (v == rightText) {
			if (this.editMode == 1) {
				rightText.setText(R.string.finish);
				editMode = 2;
			} else if (editMode == 2) {
				editMode = 1;
				rightText.setText(R.string.edit);
			}
			if (messageMode) {
				adapter = new FavoriteAdapter(this, messages, this.editMode,
						true);
				adapter.setListener(this);
				listView.setAdapter(adapter);
			} else {
				adapter = new FavoriteAdapter(this, favorites, this.editMode);
				adapter.setListener(this);
				listView.setAdapter(adapter);
			}
		} else if (v == deleteLayout) {
			// 全部删除
			dialog = new Dialog(this, R.style.MyDialog);
			// Delete-all dialog: same layout and buttons as the single delete, but with
			// dialogAction 3.
			inflater = LayoutInflater.from(this);
			View dialogView = inflater.inflate(R.layout.item_dialog_collection,
					new LinearLayout(this), false);
			TextView dialogText = (TextView) dialogView.findViewById(R.id.text);
			if (messageMode) {
				dialogText.setText(getResources()
						.getString(R.string.delete_msgss));
			} else {
				dialogText.setText(getResources().getString(
						R.string.delete_prompts));
			}
			sureButton = ((Button) dialogView
					.findViewById(R.id.btn_dialog_orderdetail_sure));
			sureButton.setOnClickListener(this);
			cancelButton = ((Button) dialogView
					.findViewById(R.id.btn_dialog_orderdetail_cancel));
			cancelButton.setOnClickListener(this);
			dialog.setContentView(dialogView);

			dialogAction = 3;

			int dialogWidth = getWindowManager().getDefaultDisplay().getWidth() * 9 / 10;
			dialog.show();
			WindowManager.LayoutParams dialogParams = dialog.getWindow()
					.getAttributes();
			dialogParams.width = dialogWidth;
			dialog.getWindow().setAttributes(dialogParams);

		} else if (v == sureButton) {
			// The same confirm button serves both dialogs, and dialogAction says which one is
			// open.
			if (dialogAction == 2) {
				// 移除一项
				dialog.dismiss();
				// Deletes by server id from the item at selectedPosition. requestState was already
				// set to 4 when the dialog opened.
				if (messageMode) {
					deleteItem(String
							.valueOf(((MessageItem) messages.get(this.selectedPosition))
									.getMid()));
				} else {
					deleteItem(((CollectionNews) favorites
							.get(this.selectedPosition)).getFid());
				}
			} else if (dialogAction == 3) {
				// Delete-all sets the reply state here, on confirm, rather than when the dialog
				// opens.
				requestState = 4;
				dialog.dismiss();
				deleteItem("all");
			}
		} else if (v == cancelButton) {
			// Cancel only closes the dialog. dialogAction and requestState keep their values.
			dialog.dismiss();
		} else if (v == titleLeft) {
			// loadMode 3 makes the next instance clear the static lists before adding its first
			// page.
			loadMode = 3;
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection);
		super.initTitleView();
		// readIntent must run before initViews, which reads messageMode and starts requests that
		// use the client.
		readIntent();
		initViews();
	}

	/**
	 * Empty. List taps go to the CollectionItemClickListener set in initViews.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key leaves the same way as the title back button, setting loadMode 3 first.
			loadMode = 3;
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}
		// Returns false even for the back key after finishing.
		return false;
	}

}
