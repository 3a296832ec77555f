/*
 * Shows the user's account page. initViews wires each menu row to a screen, fills in the phone
 * number and any stored cash and voucher amounts, and turns on pull-down refresh. Every HTTP
 * request here (version check, money info, logout) replies to the same onResult, so requestType is
 * set before a request to say how the reply is read: 2 for the version check, 4 for money info. A
 * newer server version code opens an update dialog whose confirm button opens the download URL
 * with ACTION_VIEW; otherwise a toast appears. Money info is fetched in onStart and on every
 * pull-down, then saved to preferences and signalled to RefreshHandler as message 1.
 */
package com.seldanix.mobilely;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.fragment.RecommendFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的Activity
 * 
 *
 */

public class MyActivity extends BaseTitleActivity implements View.OnClickListener, JsonResultCallback, OnRefreshListener2{

	// 消息Layout
	private RelativeLayout messageLayout;
	// 收藏Layout
	private RelativeLayout collectionLayout;
	// 关于我们
	private RelativeLayout aboutLayout;
	// 意见反馈
	private RelativeLayout feedbackLayout;
	// 检查更新
	private RelativeLayout updateLayout;
	//订单管理
	private RelativeLayout orderLayout;
	//收货地址管理
	private RelativeLayout addressLayout;
	//退出登录按钮
	private Button logoutButton;
	//检查更新时弹出的Dialog
	private Dialog updateDialog;
	// 显示手机号码
	private TextView phoneTextView;
	
	/**
	 * Filled in from stored preferences by initViews. userCash and userVoucher hold the values
	 * from the latest type-4 reply.
	 */
	TextView cashTextView,voucherTextView;
	String userCash,userVoucher;
	// 版本更新的取消按钮
	private Button updateCancelButton;
	// 版本更新的确认按钮
	private Button updateConfirmButton;
	// 最新版本的版本号
	private String latestVersionCode;
	// 最新版本的信息
	private String latestVersionInfo;
	// 下载新版本的地址
	private String downloadUrl;
	// 最新版本的名字
	private String latestVersionName;
	// 控件实例化
	private LayoutInflater inflater = null;
	// 左侧的返回，始终存在
	private TextView titleLeftText;

	//标题Layout
	private View titleView;
	
	//抽取出来的innerScrollView与PullToRefreshScrollView控件
	PullToRefreshScrollView scrollView;
	private ScrollView innerScrollView;
	/**
	 * Read once in initViews from the Uid preference. onStart and pull-down send it as the only
	 * request argument.
	 */
	private String uid;//用户id
	//区分当前请求的类型
	int requestType=1;
	/**
	 * Receives message 1 after fresh amounts are stored; onResult does not touch those views
	 * itself.
	 */
	private RefreshHandler handler = new RefreshHandler(this);

	
	//版本号查询
	public static int getVersionCode(Context context) { 
		// Stays 0 when the package lookup fails, so any positive server version counts as newer.
		int versionCode = 0; 
		try { 
		//获取软件版本号，对应AndroidManifest.xml下android:versionCode 
			versionCode = context.getPackageManager(). 
			getPackageInfo(context.getPackageName(), 0).versionCode; 
		} catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace(); 
		} 
		return versionCode; 
	} 
	
	
	// 请求版本信息
	private void requestVersionInfo(String[] args) {
		// Called with null args from the update row. onClick sets requestType to 2 first, so
		// onResult reads the reply as version data.
		new HttpRequestTask(MyActivity.this,
				"https://news.example/tools/client/version/android",
				args, this).execute();
	}

	/**
	 * 退出登录时弹出的Dialog
	 */
	private void showLogoutDialog() {
		//自定义一个Dialog
		Dialog logoutDialog = new Dialog(this, R.style.MyDialog);
		// A throwaway LinearLayout parent with attach set to false lets the layout parameters
		// resolve without adding the view anywhere.
		View view = LayoutInflater.from(getBaseContext()).inflate(
				R.layout.item_dialog_cancel, new LinearLayout(getBaseContext()),
				false);
		logoutDialog.setContentView(view);
		Button dialog_sure = (Button) view
				.findViewById(R.id.btn_dialog_my_sure);
		Button dialog_cancel = (Button) view
				.findViewById(R.id.btn_dialog_my_cancel);
		// The dialog is shown before its listeners are set. Both listener objects receive this
		// activity and the dialog.
		logoutDialog.show();
		//取消按钮点击事件
		dialog_cancel.setOnClickListener(new DialogCancelListener(this, logoutDialog));
		//退出登录
		dialog_sure.setOnClickListener(new DialogSureListener(this, logoutDialog));
	}

	
	/**
	 * 调用退出登录接口
	 * @param args　传递给HttpRequestTask中的参数，类型为String
	 */
	final void logout(String[] args) {
		// Posts args to the logout endpoint. As with every request here, the reply arrives in
		// onResult.
		new HttpRequestTask(MyActivity.this, "https://news.example/tools/user/loginOut",args, this).execute();
	}

	public void initViews() {
		// 获得到标题左侧的返回按钮，样式自定义Layout中的内容
		titleView = findViewById(R.id.title);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.sv_my_show);
		// Views inside the scroll area are looked up through the inner ScrollView returned by the
		// pull-to-refresh wrapper.
		innerScrollView = scrollView.getRefreshableView();
		// Only pull-down is enabled, so onPullDownToRefresh is the refresh path in use.
		scrollView.setMode(Mode.PULL_FROM_START);
		scrollView.setOnRefreshListener(this);
		titleLeftText = (TextView) titleView.findViewById(R.id.title_left);
		cashTextView=(TextView) innerScrollView.findViewById(R.id.tv_user_cash_amount);
		voucherTextView=(TextView) innerScrollView.findViewById(R.id.tv_user_voucher_amount);
		// Stored amounts are shown only when both preferences are non-empty. Otherwise the layout
		// keeps its own text until a refresh arrives.
		if (!"".equals(AppUtils.getPreference(this, "userCash")) && !"".equals(AppUtils.getPreference(this, "userVoucher"))) {
			cashTextView.setText(AppUtils.getPreference(this, "userCash"));
			voucherTextView.setText(AppUtils.getPreference(this, "userVoucher"));
		}
		// 将左侧的文字“返回”绑定监听器
		titleLeftText.setOnClickListener(MyActivity.this);

		messageLayout = (RelativeLayout) findViewById(R.id.lay_wdxx);
		collectionLayout = (RelativeLayout) findViewById(R.id.lay_wdsc);
		aboutLayout = (RelativeLayout) findViewById(R.id.lay_gywm);
		feedbackLayout = (RelativeLayout) findViewById(R.id.lay_yjfk);
		updateLayout = (RelativeLayout) findViewById(R.id.lay_jcgx);
		orderLayout = (RelativeLayout) findViewById(R.id.layout_order_managment);
		addressLayout = (RelativeLayout) findViewById(R.id.layout_reciever_address);
		logoutButton = (Button) findViewById(R.id.register_validation_btn_register);

		messageLayout.setOnClickListener(this);
		collectionLayout.setOnClickListener(this);
		aboutLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		updateLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		addressLayout.setOnClickListener(this);
		logoutButton.setOnClickListener(this);

		String phoneString = AppUtils.getPreference(MyActivity.this, "LoginName");
		System.out.println("LoginName: " + phoneString);
		phoneTextView = (TextView) findViewById(R.id.cellphone_num);
		phoneTextView.setText(phoneString);

		
		uid = AppUtils.getPreference(this, "Uid");//获取用户id
	}
	
	
	@Override
	public void onResult(JSONObject result) {
		
		try {
			if (result != null) {
				// The reply is parsed again into a new object, and result is read as text. The
				// requestType left by the last request decides which branch applies.
				JSONObject obj = new JSONObject(result.toString());
				String msg = obj.get("result").toString();
				if(requestType==2){
				if (msg.equals("success")) {
					String data = obj.get("data").toString();
					JSONObject object = new JSONObject(data.toString());
					latestVersionName = object.get("versionName").toString();
					latestVersionInfo = object.get("versionInfo").toString();
					downloadUrl = object.get("versionPack").toString();
					latestVersionCode = object.get("versionCode").toString();

				} else if (msg.equals("error")) {

				}
				// Example: installed code 12 and server versionCode 13 give 12 < 13 and the update
				// dialog. A server code of 12 or lower gives the up-to-date toast.
				int latestCode=Integer.parseInt(latestVersionCode);
				if(getVersionCode(this)<latestCode){
					
				updateDialog = new Dialog(this, R.style.MyDialog);
				inflater = LayoutInflater.from(this);
				View view = inflater.inflate(R.layout.item_dialog_jcgx,
						new LinearLayout(this), false);

				updateCancelButton = (Button) view
						.findViewById(R.id.btn_dialog_orderdetail_cancel);
				updateConfirmButton = (Button) view
						.findViewById(R.id.btn_dialog_orderdetail_sure);
				// Both dialog buttons use this activity as click listener, so onClick tells them
				// apart by comparing with these stored fields.
				updateCancelButton.setOnClickListener(this);
				updateConfirmButton.setOnClickListener(this);

				updateDialog.setContentView(view);
				updateDialog.show();
				}else{
					Toast.makeText(this, getResources().getString(R.string.new_bb), Toast.LENGTH_SHORT).show();
				}
				}else if(requestType==4){//下拉刷新
					if (msg.equals("success")) {
						String data = obj.get("data").toString();
						JSONObject object = new JSONObject(data.toString());
						userCash = object.getString("userCash");
						userVoucher = object.getString("userVoucher");
						AppUtils.savePreference(this, "PersonInfo", "userCash", userCash);
						AppUtils.savePreference(this, "PersonInfo", "userVoucher", userVoucher);
						// View updates are left to RefreshHandler through message 1.
						handler.sendEmptyMessage(1);
					} else if (msg.equals("error")) {

					}
				}
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		

	}	
	@Override
	public void onBackPressed() {
		// Returns result code 10 to the caller with an intent naming RecommendFragment, then
		// finishes with the back slide animation.
		Intent intent = new Intent(getApplicationContext(), RecommendFragment.class);
		setResult(10, intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 监听点击事件
	 * @param v 视图
	 */
	@Override
	public void onClick(View v) {
		
		// Returns early when ClickGuard.isRapidClick reports true, so none of the branches below
		// run for that tap.
		if(ClickGuard.isRapidClick()){
			return;
		}

		// 左侧的"返回"点击
		if (v == titleLeftText) {
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}

		if (v == messageLayout) {
			Intent intent = new Intent(MyActivity.this, CollectionActivity.class);
			intent.putExtra("isMessage", true);
			startActivity(intent);
			
		} else if (v == collectionLayout) {
			startActivity(new Intent(MyActivity.this, CollectionActivity.class));
		} else if (v == aboutLayout) {
			startActivity(new Intent(MyActivity.this, AboutActivity.class));
		} else if (v == feedbackLayout) {
			startActivity(new Intent(MyActivity.this, FeedBackActivity.class));
		} else if (v == updateLayout) {
			// requestType must be set before the request so that onResult reads the reply as
			// version data.
			requestType=2;
			requestVersionInfo(null);
		}else if (v == orderLayout) {
			Intent intent = new Intent(MyActivity.this, MyOrderActivity.class);
			startActivity(intent);
		}else if (v == addressLayout) {
			Intent intent = new Intent(MyActivity.this, AddressManageActivity.class);
			startActivity(intent);
		}else if (v == logoutButton) {
			showLogoutDialog();
		}else if (v == updateCancelButton) {
			updateDialog.dismiss();
		} else if (v == updateConfirmButton) {
			updateDialog.dismiss();
			// Type 3 has no branch in onResult.
			requestType=3;
			String url = downloadUrl;
			Toast.makeText(this, getResources().getString(R.string.update_bbs), Toast.LENGTH_SHORT).show();
			Uri uri = Uri.parse(url);
			// Opens downloadUrl from the last version reply with ACTION_VIEW, leaving the download
			// to whichever app handles the link.
			startActivity(new Intent(Intent.ACTION_VIEW, uri));
			
		}
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my);
		super.initTitleView();
		title.setText("我的");
		right.setVisibility(View.INVISIBLE);
		initViews();

	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase refreshView) {
		// Same money-info request as onStart. Type 4 routes its reply to the cash and voucher
		// branch.
		requestType=4;
		String[] args = { uid };
		new HttpRequestTask(this, "https://news.example//tools/user/moneyInfo", args, this).execute();
		System.out.println("下拉刷新");
		
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase refreshView) {
		
	}


	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, so returning from another screen also refreshes the amounts.
		requestType=4;
		String[] args = { uid };
		new HttpRequestTask(this, "https://news.example//tools/user/moneyInfo", args, this).execute();
	}
	
	@Override
	protected void titleLeftOnClick() {
		// Runs the base handling and then finishes this activity.
		super.titleLeftOnClick();
		finish();
	}
	
}
