/*
 * Shows the user's shopping cart and sends edits to the server. onCreate reads the "Uid"
 * preference and sends a type 1 cart query handled by ShopCartResponseHandler. adapter, cartItems
 * and freight are package-private and are not assigned in this class. Deletes are confirmed in a
 * dialog whose buttons use ShopCartClickListener with the row position. Count changes are posted
 * at once with ShopCartRefreshCallback. Checkout checks the adapter's flags and then passes the
 * cart as NewsRecord items to MallSureOrderActivity.
 */
package com.seldanix.mobilely;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.adapter.ShopCartAdapter;
import com.seldanix.adapter.ShopCartListener;
import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.model.Goods;
import com.seldanix.model.NewsRecord;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 购物车
 */

public class MallShopCarActivity extends BaseTitleActivity implements
		View.OnClickListener, ShopCartListener {
	/**
	 * Flipped by toggleEditMode and pushed to the adapter as its delete mode.
	 */
	private boolean editMode = false; // 编辑模式
	ShopCartAdapter adapter;
	ListView cartListView;
	TextView allPriceText;
	Button checkoutButton;
	/**
	 * Raw list of Goods; every access casts its elements to Goods.
	 */
	ArrayList cartItems;
	AlertDialog dialog;
	private String uid;
	/**
	 * Freight value copied unchanged into every order item that buildOrderItems creates.
	 */
	String freight;

	DecimalFormat priceFormat = new DecimalFormat("0.00");

	// 累加状态为 "01" 的商品的 单价 × 数量
	double sumSelectedPrice(ArrayList cartItems) {
		double price = 0;
		for (int i = 0; i < cartItems.size(); i++) {
			if ("01".equals(((Goods) cartItems.get(i)).getStatus())) {
				// Each product is computed in double, then it and the running total are turned
				// into BigDecimal through Double.toString before they are added. For example, 2.5
				// × 2 and 1.25 × 4 give 5.0 + 5.0 = 10.0. An empty list returns 0.
				price = new BigDecimal(
						Double.toString(
								Double.valueOf(
										((Goods) cartItems.get(i)).getCprice())
										* Double.valueOf(
												((Goods) cartItems.get(i))
														.getNum())))
						.add(new BigDecimal(Double.toString(price)))
						.doubleValue();
			}

		}
		return price;
	}

	private void loadCart() {
		uid = AppUtils.getPreference(
				this, "Uid");
		// position 0 and a null map are placeholders, because the type 1 query uses only the
		// values array.
		sendRequest(new String[] { uid }, 1, 0, null);
	}

	// type 1：查询购物车；type 2：删除购物车商品
	final void sendRequest(String[] values, int type, final int position,
			HashMap hashMap) {

		HttpRequestTask httpRequestTask = null;
		// Type 1 sends the values array and runs with no argument. Type 2 ignores values and posts
		// hashMap through a constructor with an extra false flag. Both pass position on to the
		// response handler.
		switch (type) {
		case 1:
			httpRequestTask = new HttpRequestTask(this,
					"https://api.shop.example/mobile/index.php/phone_cart/query_list/", values, new ShopCartResponseHandler(
							this, type, position));
			httpRequestTask.execute();
			break;
		case 2:
			httpRequestTask = new HttpRequestTask(this,
					"https://api.shop.example/mobile/index.php/phone_cart/del_cart?", hashMap, new ShopCartResponseHandler(
							this, type, position),false);
			httpRequestTask.execute("Post");
			break;

		default:
			break;
		}

	}

	private ArrayList buildOrderItems(ArrayList data) {
		ArrayList items = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			// Fields as GoodDetailResponseHandler uses them (nsid goods id, source name, title
			// smallPic, date price, id freight), plus image cart line id and time num.
			NewsRecord info = new NewsRecord();
			// Every cart line is copied whatever its status, so checkout carries all items, not
			// only the ones sumSelectedPrice counts.
			info.setImage(((Goods) data.get(i)).getId());
			info.setNsid(((Goods) data.get(i)).getGid());
			info.setSource(((Goods) data.get(i)).getName());
			info.setTime(((Goods) data.get(i)).getNum());
			info.setTitle(((Goods) data.get(i)).getSmallPic());
			info.setDate(((Goods) data.get(i)).getCprice());
			info.setId(freight);
			items.add(info);
		}

		return items;
	}

	private void initViews() {
		title.setText(R.string.shop_car);
		allPriceText = (TextView) findViewById(R.id.tv_mall_shopcar_allprice);
		checkoutButton = (Button) findViewById(R.id.btn_mall_shopcar_letgo);
		cartListView = (ListView) findViewById(R.id.lv_mall_shoppcar_show);

		// Starts with the edit label in white at size 20; toggleEditMode switches between edit and
		// finish.
		right.setText(R.string.edit);
		right.setTextColor(getResources().getColor(R.color.white));
		right.setTextSize(20);
		checkoutButton.setOnClickListener(this);
	}

	private void showDeleteDialog(int position) {

		dialog = new AlertDialog.Builder(this).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_orderdeatil);
		dialog.getWindow().setLayout(
				AppUtils.getScreenWidth(getResources()) - 20,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		Button sureButton = (Button) window
				.findViewById(R.id.btn_dialog_orderdetail_sure);
		TextView contentText = (TextView) window
				.findViewById(R.id.tv_dialog_orderdetail_content);
		Button cancelButton = (Button) window
				.findViewById(R.id.btn_dialog_orderdetail_cancel);
		contentText.setText(getResources().getString(R.string.sure_delete));

		// Both buttons share one listener class; it receives the row position so the sure button
		// can act on that row.
		cancelButton.setOnClickListener(new ShopCartClickListener(this,
				position));
		sureButton.setOnClickListener(new ShopCartClickListener(this, position));

	}

	private void toggleEditMode() {
		// Does nothing until an adapter exists. Each toggle marks the adapter purchasable, flips
		// editMode, refreshes the rows and swaps the title label.
		if (adapter != null) {
			adapter.setPurchasable(true);

			if (!editMode) {
				if (adapter != null) {
					editMode = true;
					adapter.setDeleteMode(editMode);
					adapter.notifyDataSetChanged();

					right.setText(R.string.finish);
				}
			} else {
				if (adapter != null) {
					editMode = false;
					adapter.setDeleteMode(editMode);
					adapter.notifyDataSetChanged();

					right.setText(R.string.edit);
				}
			}
		}
	}

	@Override
	public void onItemDeleted(int position) {
		showDeleteDialog(position);
	}

	@Override
	public void onCountChanged(int count, int position) {
		// Items whose status is not "01" only get a toast; their count is neither changed nor
		// sent.
		if (!((Goods) cartItems.get(position)).getStatus().equals("01")) {
			Toast.makeText(this,
					getResources().getString(R.string.product_failure), Toast.LENGTH_SHORT).show();
		} else {
			((Goods) cartItems.get(position)).setNum(String.valueOf(count));
			HashMap hashMap = new HashMap<>();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("gid", ((Goods) cartItems.get(position)).getGid());
				jsonObject.put("num", ((Goods) cartItems.get(position)).getNum());
				// If JSON building fails, "data" is left out, but the "id" cart line key is still
				// posted.
				hashMap.put("data", jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			hashMap.put("id", ((Goods) cartItems.get(position)).getId());
			new HttpRequestTask(this, "https://api.shop.example/mobile/index.php/phone_cart/up_cart?", hashMap,
					new ShopCartRefreshCallback(this)).execute("Post");
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_mall_shopcar_letgo:
			// The checks run in order: stock, then purchasability, then an empty cart. With a null
			// adapter, only the empty-cart check applies.
			if (adapter != null && !adapter.isAvailable()) {
				Toast.makeText(this,
						getResources().getString(R.string.inventory_shortage), Toast.LENGTH_SHORT).show();
				return;
			}
			if (adapter != null && !adapter.isPurchasable()) {
				Toast.makeText(this,
						getResources().getString(R.string.failure_to_delete), Toast.LENGTH_SHORT).show();
				return;
			}
			if (cartItems != null && !cartItems.isEmpty()) {
				Intent intent = new Intent(this, MallSureOrderActivity.class);
				intent.putExtra("goods", buildOrderItems(cartItems));
				// "1" is passed as the type to MallSureOrderActivity for orders started from the
				// cart.
				intent.putExtra("type", "1");
				startActivity(intent);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.add_product), Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mall_shopcar);

		initTitleView();
		// The cart query is sent before initViews looks up the views and sets the title.
		loadCart();
		initViews();
	}

	@Override
	protected void titleLeftOnClick() {
		super.titleLeftOnClick();
		onBackPressed();
	}

	@Override
	protected void titleRightOnClick() {
		super.titleRightOnClick();
		toggleEditMode();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
