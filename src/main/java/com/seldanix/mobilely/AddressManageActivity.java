/*
 * Lists the user's delivery addresses from the server in a pull-to-refresh list whose footer holds
 * an add-address bar. The token-and-uid params built once in initData are reused by every reload:
 * onCreate, onResume and either pull direction. The title's right button toggles mode between 1
 * and 2 and rebuilds the adapter. In mode 2 the adapter calls onAddressDelete, which opens a
 * confirmation dialog whose confirm button posts the delete. In mode 1 a row tap opens that
 * address in AddNewAddressActivity, and the footer opens the same activity with an empty entry for
 * adding.
 */
package com.seldanix.mobilely;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldanix.adapter.AddressListAdapter;
import com.seldanix.adapter.AddressDeleteCallback;
import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.model.AddressEntity;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

public class AddressManageActivity extends BaseTitleActivity implements
		View.OnClickListener,AdapterView.OnItemClickListener,AddressDeleteCallback,
		OnRefreshListener2 {

	PullToRefreshListView listView;
	private View footerView;
	private LinearLayout addLayout;
	AddressListAdapter adapter;
	private ApiClient session;
    private final int stateNormal = 1;
    private final int stateEdit = 2;   
    private final int stateDelete = 3;   
    private final int maxAddresses = 10 ;
    
    ArrayList addressList = null;
    ArrayList pendingList = null;
    // 删除时候弹出的Dialog
  	private Dialog deleteDialog;	
  	// 删除时候弹出客户确认或取消动作
  	private Button confirmButton;
  	private Button cancelButton;
  	private HashMap params = null;
  	private LayoutInflater inflater;
  	LinearLayout noAddressLayout;
  	/**
  	 * Passed to the add screen as "addressExist"; it starts empty and is set back to empty on
  	 * RESULT_OK.
  	 */
  	String addressExist = "";
	private int loadCount = 0;
	private int refreshCount = 0;
	private int pageIndex = 0;
	private int pageSize = 0;
	private ArrayList addresses = new ArrayList();
	private ArrayList provinces = new ArrayList();
	private ArrayList cities = new ArrayList();
	/**
	 * 1 is the normal list and 2 the edit list; the right title button switches between them.
	 */
	int mode = 1;
	private int listMode = 1;
	private String uid;
	/**
	 * Set to 1 after a list load starts and 2 after a delete starts; both requests share
	 * AddressListCallback.
	 */
	int requestType;
  	
  	String result;
  	/**
  	 * Index into addressList of the entry shown in the open delete dialog.
  	 */
  	int deletePosition ;
  	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_manage);
		super.initTitleView();
		title.setText(R.string.address_manage);
		initTitleView();
		initViews();
		initData();

	}
	protected void initTitleView() {
		super.initTitleView();
	}
	
	/**
	 * 该方法的概述为:初始化所有需要设置的数据
	 * 为 void
	 */
	private void initData()
	{		
		addressList = new ArrayList();
		pendingList = new ArrayList();
		uid = AppUtils.getPreference(AddressManageActivity.this, "Uid");
		session = ((RecommendApplication) getApplication()).getApiClient();
		params = new HashMap();
		params.put(session.getTokenName(), session.getTokenValue());
		//必须有uid这个参数，应该是用户id
		params.put("uid", uid);
		// The first load starts here, and onResume issues the same request again.
		loadAddresses(params);	
	}

	private void loadAddresses(HashMap params) 
	{
		HttpRequestTask task = new HttpRequestTask(AddressManageActivity.this,
				"https://api.news.example//tools/address/getall", params, new AddressListCallback(AddressManageActivity.this));
		task.execute("Post");
		requestType = 1;
	}

	/**
	 * 该方法的概述为:加载地址管理底部的添加地址栏
	 * 为 void
	 */
	private void initViews() 
	{
		listView = (PullToRefreshListView) findViewById(R.id.lv_address_manage_show);			
		footerView = LayoutInflater.from(AddressManageActivity.this).inflate(R.layout.activity_add_address, null);
		addLayout = (LinearLayout) footerView.findViewById(R.id.lay_add_new_address);	
		// 点击添加新地址后提示无地址信息消失
		noAddressLayout = (LinearLayout) footerView.findViewById(R.id.lay_no_address_prompt);
		//右边管理按钮
		right.setText(R.string.edit);
		right.setTextSize(18);
		// 设置刷新模式
		listView.setMode(Mode.PULL_FROM_START);
		listView.getRefreshableView()
				.setOnItemClickListener(this);
		// 刷新和加载更多数据的的监听
		listView.setOnRefreshListener(this);
		refreshFooter();	
		addLayout.setOnClickListener(this);
		right.setOnClickListener(this);
	}

	/**
	* 该方法的概述为:删除指定的地址信息
	* HashMa<String,String>params 请求的参数和其对应的值
	* 为 void
	 */
	private void deleteAddress(HashMap params) 
	{
		HttpRequestTask task = new HttpRequestTask(AddressManageActivity.this,
				"https://api.news.example//tools/address/del", params, new AddressListCallback(AddressManageActivity.this));
		task.execute("Post");
		requestType = 2;
	}	
	
	private void refreshFooter() 
	{
		// Removing first keeps repeated calls from stacking a second footer.
		listView.getRefreshableView()
				.removeFooterView(footerView);
		// Not selectable: a tap on the footer outside its add button is no address row.
		listView.getRefreshableView().addFooterView(footerView, null, false);
	}

	@Override
	public void onClick(View v) 
	{
		if (v == addLayout) 
		{
			Intent intent = new Intent(AddressManageActivity.this,AddNewAddressActivity.class);
			AddressEntity address = new AddressEntity();
			Bundle bundle = new Bundle();
			bundle.putSerializable("userAddr", address);
			// Tells the add screen whether to send the new address with usage "0" (empty string)
			// or as default.
			bundle.putString("addressExist", addressExist);
			intent.putExtras(bundle);
			// Request code 10. onActivityResult looks only at resultCode and hides the no-address
			// prompt on RESULT_OK.
			startActivityForResult(intent, 10);
		}		
		else if (v == right)
		{
			System.out.println("right被点击");
			// Toggles 1 to 2 and back; the adapter is rebuilt with the new mode so the rows are
			// drawn for that mode.
			if (mode == 1)
			{
				right.setText(R.string.finish);			
				mode = 2;												
			}
			else if (mode == 2)
			{
				mode = 1;
				right.setText(R.string.manage);
			}			
			adapter = new AddressListAdapter(this,addressList,mode);
			// Registers this activity as the delete listener the adapter calls.
			adapter.setDeleteListener(this);
			listView.setAdapter(adapter);	
		}
		else if (v == confirmButton)
		{
			deleteDialog.dismiss();
			// deletePosition is set in onAddressDelete, so the confirm button always deletes the
			// entry the dialog was opened for.
			deleteAddressById(((AddressEntity)addressList.get(deletePosition)).getId());
		}
		else if ( v == cancelButton)
		{
			deleteDialog.dismiss();
		}
	}
	
	public void deleteAddressById(String id) 
	{
		// Builds fresh params instead of reusing the shared list params, adding "aid" for the
		// address to delete.
		HashMap params = new HashMap();
		params.put(session.getTokenName(), session.getTokenValue());
		// 这里默认为用户ID
		params.put("uid", uid);
		params.put("aid", id);
		deleteAddress(params);	
		
	}
		
	
	/**
	 * 此方法用于显示悬浮对话弹窗
	 * position-点击的某条对象的位置
	 * 为 void
	 */
	@Override
	public void onAddressDelete(int position)
	{
		deleteDialog = new Dialog(AddressManageActivity.this, R.style.MyDialog);
		inflater = LayoutInflater.from(AddressManageActivity.this);
		View dialogView = inflater.inflate(R.layout.item_dialog_collection,
				new LinearLayout(AddressManageActivity.this), false);
		TextView message_content = (TextView) dialogView.findViewById(R.id.text);
		String str = getResources().getString(R.string.delete_address);
		// The dialog text is the delete prompt followed by the entry's street address and a
		// closing quote.
		message_content.setText(str+((AddressEntity)addressList.get(position)).getAddr()+"”？");

		confirmButton = (Button) dialogView.findViewById(R.id.btn_dialog_orderdetail_sure);
		confirmButton.setOnClickListener(this);
		cancelButton = (Button) dialogView.findViewById(R.id.btn_dialog_orderdetail_cancel);
		cancelButton.setOnClickListener(this);
		
		deleteDialog.setContentView(dialogView);
		this.deletePosition = position;
		
		// The dialog width is nine tenths of the display width, e.g. 1080 gives 972 pixels,
		// applied after show.
		int startwidth = getWindowManager().getDefaultDisplay().getWidth();
		int ww = startwidth*9/10;
		
		deleteDialog.show();
		
		// 设置对话框的大小
		WindowManager.LayoutParams params = deleteDialog.getWindow().getAttributes();      
		params.width = ww;    
		deleteDialog.getWindow().setAttributes(params);	
	}	
		
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) 
	{
		System.out.println("biao"+mode);
		// Rows open the detail only in normal mode, and only when the click guard does not report
		// a rapid repeat.
		if ((mode != 2)&&!ClickGuard.isRapidClick()) 
		{
			Intent intent = new Intent(AddressManageActivity.this,
					AddNewAddressActivity.class);
			// The list position counts the refresh header row first, so the first address arrives
			// as position 1 and index 0.
			AddressEntity address = (AddressEntity) addressList.get(arg2-1);
			Bundle bundle = new Bundle();
			bundle.putSerializable("userAddr", address);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}



	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) 
	{
		// Empties the shared address list before requesting it again.
		addressList.clear();
		loadAddresses(params);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) 
	{
		// Same reload as pulling down.
		addressList.clear();
		loadAddresses(params);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case RESULT_OK:
			noAddressLayout.setVisibility(View.GONE);
			addressExist = "";
			break;
		default:

			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to this screen, including right after onCreate, using the params
		// from initData, which must already exist.
		loadAddresses(params);
	}

	/**
	 * 为返回键重写该方法
	 */
	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		// Closes this screen after the base class handles the title tap.
		onBackPressed();
	}
	
}
