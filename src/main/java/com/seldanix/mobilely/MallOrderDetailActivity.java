/*
 * Shows one order's details and lets the user pay for it or change its status. onCreate reads the
 * order id and status from the launching intent, sends a type 1 detail query whose reply goes to
 * OrderDetailResponseHandler, and then wires the views. The pay button and the title's right
 * control are shown only for status "01". The pay button opens MallPayActivity with the same order
 * id. The right control opens a confirm dialog, and its sure button sends a type 2 update with
 * status "06". Back always returns to MainActivity.
 */
package com.seldanix.mobilely;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.model.Order;
import com.seldanix.view.ListViewForScrollView;

import java.text.DecimalFormat;

/*
 * 订单详情
 */

public class MallOrderDetailActivity extends BaseTitleActivity implements
		View.OnClickListener {

	/**
	 * Reused as the launch intent in onCreate and as the MallPayActivity intent in onClick.
	 */
	private Intent intent;

	/**
	 * Order id from the "order_id" extra, sent with both request types and passed on to payment.
	 */
	private String orderId;
	Order orderInfo;
	/**
	 * Status code from the "status" extra; it decides which pay and cancel controls initViews
	 * shows.
	 */
	private String status;

	private ScrollView scrollView;
	ListViewForScrollView orderListView;
	private Button letGoButton;
	/**
	 * Set by showCancelDialog. The two dialog-button cases in onClick dismiss it, so those cases
	 * only run after the dialog exists.
	 */
	private AlertDialog dialog;

	TextView orderNumberText;
	TextView priceText;
	TextView addressText;
	TextView nameText;

	TextView orderDateText;
	TextView orderStateText;
	TextView payWayText;
	TextView phoneText;
	TextView allPriceText;
	TextView payablesText;
	TextView freightText;
	/**
	 * Prints at least one integer digit and exactly two decimals, e.g. 5 gives "5.00" and 0.5
	 * gives "0.50".
	 */
	DecimalFormat priceFormat = new DecimalFormat("#0.00");

	private void initViews() {
		letGoButton = (Button) findViewById(R.id.btn_order_detail_letgo);
		letGoButton.setOnClickListener(this);

		// 订单详情列表
		orderListView = (ListViewForScrollView) findViewById(R.id.lvfs_order_detial_show);

		scrollView = (ScrollView) findViewById(R.id.sv_order_detail_view);
		orderNumberText = (TextView) findViewById(R.id.tv_mall_order_detail_ordernumber);
		priceText = (TextView) findViewById(R.id.tv_mall_order_detail_price);
		addressText = (TextView) findViewById(R.id.tv_mall_order_detail_address);
		nameText = (TextView) findViewById(R.id.tv_mall_order_detail_name);

		orderDateText = (TextView) findViewById(R.id.tv_mall_order_detail_orderdata);
		payWayText = (TextView) findViewById(R.id.tv_mall_order_detail_orderpayway);
		orderStateText = (TextView) findViewById(R.id.tv_mall_order_detail_orderstate);
		phoneText = (TextView) findViewById(R.id.tv_mall_order_detail_phone);

		payablesText = (TextView) findViewById(R.id.tv_mall_order_detail_payables);
		freightText = (TextView) findViewById(R.id.tv_mall_order_detail_freight);
		allPriceText = (TextView) findViewById(R.id.tv_mall_order_detail_allprice);

		// 启动activity，使得ScrollView 的滚动条一开始显示在最上方
		scrollView.smoothScrollTo(0, 0);

		Drawable drawable = getResources().getDrawable(R.drawable.delete);
		// 必须要设置Bounds，否则将不显示
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight()); // 设置他的范围，也就是大小
		// Puts the delete icon on the right edge of the title's right control; that control then
		// opens the cancel dialog through titleRightOnClick.
		right.setCompoundDrawables(null, null, drawable, null);

		// A null or unknown status falls through to the last branch, because "01".equals(null) is
		// false, so both controls stay hidden.
		if ("01".equals(status)) {
			letGoButton.setVisibility(View.VISIBLE);
			right.setVisibility(View.VISIBLE);
		} else if ("02".equals(status)) {
			letGoButton.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
			// Status "02" hides both controls and also shows a short toast.
			Toast.makeText(this, getResources().getString(R.string.the_delivery_of), Toast.LENGTH_SHORT)
					.show();
		} else {
			letGoButton.setVisibility(View.GONE);
			right.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The same listener serves the pay button and the cancel dialog's two buttons, which
		// showCancelDialog registers.
		case R.id.btn_order_detail_letgo:
			intent = new Intent(this, MallPayActivity.class);
			intent.putExtra("order_id", orderId);
			startActivity(intent);
			break;
		case R.id.btn_dialog_orderdetail_cancel:
			dialog.dismiss();
			break;
		case R.id.btn_dialog_orderdetail_sure:
			// The update is sent before the dialog closes; its result is handled by
			// OrderDetailResponseHandler as type 2.
			sendRequest(new String[] { orderId, "06" }, 2);
			dialog.dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_order_detail);
		intent = getIntent();
		orderId = intent.getStringExtra("order_id");
		status = intent.getStringExtra("status");
		initTitleView();

		loadOrderDetail();
		initViews();

	}

	private void loadOrderDetail() {
		sendRequest(new String[] { orderId }, 1);
		title.setText(getResources().getString(R.string.order_detail));
	}

	// type 1：查询订单详情；type 2：更新订单状态
	private void sendRequest(String[] values, int type) {
		HttpRequestTask httpRequestTask = null;
		// Type 1 queries the order and type 2 updates its status. Any other type leaves the task
		// null, and the guard below then skips execution.
		switch (type) {
		case 1:
			httpRequestTask = new HttpRequestTask(this,
					"https://api.shop.example/mobile/index.php/phone_order/queryform/",
					values, new OrderDetailResponseHandler(this, type));
			break;
		case 2:
			httpRequestTask = new HttpRequestTask(this,
					"https://api.shop.example/mobile/index.php/phone_order/update_phone_order/", values,
					new OrderDetailResponseHandler(this, type));
			break;

		default:
			break;
		}

		if (httpRequestTask != null) {
			httpRequestTask.execute();
		}

	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		onBackPressed();
	}

	@Override
	protected void titleRightOnClick() {
		super.titleRightOnClick();
		showCancelDialog();

	}

	private void showCancelDialog() {
		dialog = new AlertDialog.Builder(this).create();

		// The content view is set after show(), because AlertDialog installs its own layout when
		// it is first shown and would replace an earlier one.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_orderdeatil);
		// Width is the screen width from AppUtils minus 20 pixels; height wraps the content.
		dialog.getWindow().setLayout(
				AppUtils.getScreenWidth(getResources()) - 20,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		Button sureButton = (Button) window
				.findViewById(R.id.btn_dialog_orderdetail_sure);
		Button cancelButton = (Button) window
				.findViewById(R.id.btn_dialog_orderdetail_cancel);

		cancelButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.setClass(this, MainActivity.class);
		// CLEAR_TOP finishes any activities above an existing MainActivity. finish() then removes
		// this one, and a slide animation replaces the default transition.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
