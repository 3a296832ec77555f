/*
 * Lists the user's orders page by page. loadOrders sets status 0, page 1 and page size 10, then
 * requests the first page. Each request sends uid, status, page index and page size, in that
 * order, to the order-list endpoint, and OrdersResponseListener handles the reply. Pull-down goes
 * back to page 1 and pull-up asks for the next page. Tapping a row opens BreakActivity with that
 * order's id and URL taken from orders.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.seldanix.adapter.OrderAdapter;
import com.seldanix.app.RecommendApplication;
import com.seldanix.core.ApiClient;
import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.model.OrderSummary;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

/**
 * 订单管理
 */
public class MyOrderActivity extends BaseTitleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, OnRefreshListener2 {
	private View titleView;
	PullToRefreshListView listView;
	private TextView titleLeftView;
	private TextView emptyView;
	OrderAdapter adapter;
	private ApiClient apiClient;
	private String uid; 
	/**
	 * Kept as text because it is sent as a request argument. Pull-up parses and increments it, so
	 * 1 becomes 2.
	 */
	String pageIndex;
	private String status;
	private String pageSize;
	String result;
	/**
	 * Both lists are created empty in loadOrders, which onCreate calls, and onItemClick reads from
	 * orders.
	 */
	ArrayList orders = null, cachedOrders = null;

	private void initViews() {
		titleView = findViewById(R.id.title);
		listView = (PullToRefreshListView) findViewById(R.id.lv_my_order_show);
		listView.setOnItemClickListener(this);
		listView.setOnRefreshListener(this);

		emptyView = (TextView) findViewById(R.id.tv_my_order_noorder);

		titleLeftView = (TextView) titleView.findViewById(R.id.title_left);

		titleLeftView.setOnClickListener(this);

	}

	private void requestOrders(String args[]) {
		new HttpRequestTask(this, "https://news.example//tools/order/getUserOrderList", args,
				new OrdersResponseListener(this)).execute();
	}

	private void loadOrders() {

		apiClient = ((RecommendApplication) getApplication()).getApiClient();
		uid = AppUtils.getPreference(this, "Uid");
		status = "0";
		pageIndex = "1";
		pageSize = "10";
		orders = new ArrayList<OrderSummary>();
		cachedOrders = new ArrayList<OrderSummary>();

		requestOrders(new String[] { uid,status, pageIndex,pageSize});
	}

	@Override
	public void onClick(View v) {
		if(ClickGuard.isRapidClick()){
			return;
		}
		if (v == titleLeftView) {
			this.finish();
			overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		super.initTitleView();
		title.setText("订单管理");
		right.setVisibility(View.INVISIBLE);
		initViews();
		loadOrders();

	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase refreshView) {
		// Only the paging is reset; the same listener receives page 1 again.
		pageIndex = "1";
		requestOrders(new String[] {uid,status, pageIndex,pageSize});
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// The page index is incremented before the request is built, so the request asks for the
		// new page.
		pageIndex = String.valueOf(Integer.parseInt(pageIndex) + 1);
		requestOrders(new String[] {uid,status, pageIndex,pageSize});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(MyOrderActivity.this, BreakActivity.class);
		// List positions are offset by one from orders, so position 1 maps to orders.get(0).
		intent.putExtra("orderId", ((OrderSummary) orders.get(position - 1))
				.getId());
		intent.putExtra("url", ((OrderSummary) orders.get(position - 1)).getUrl());
		startActivity(intent);
	}

}
