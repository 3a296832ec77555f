/*
 * Shows an order confirmation screen for the goods passed in the launching Intent, then posts the
 * order to the shop server. onCreate reads the goods list. initData turns each item into a summary
 * row and sums the amounts and postage, and initViews binds those rows and amounts to the layout.
 * The saved delivery address is fetched asynchronously into onResult, which switches between the
 * no-address prompt and the address panel, and it is fetched again in onRestart. The pay-way
 * dialog and the submit button share payWay and payWayIndex, and submit posts only once an address
 * is shown and a pay way has been confirmed.
 */
package com.seldanix.mobilely;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldanix.adapter.ConfirmOrderAdapter;
import com.seldanix.adapter.DialogChoiceAdapter;
import com.seldanix.core.AppUtils;
import com.seldanix.core.HttpRequestTask;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.model.Area;
import com.seldanix.model.AddressEntity;
import com.seldanix.model.NewsRecord;
import com.seldanix.model.NewsSummary;
import com.seldanix.view.ListViewForScrollView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallSureOrderActivity extends BaseActivity implements View.OnClickListener, JsonResultCallback {

	/*
         1：未设置地址页面  2：已设置地址页面
         */
    private int addressState;
    /*
         用户id
         */
    private String uid;

    /*
         用户信息实体类
         */
    private AddressEntity address;

    /*
         获取上一个界面传过的数据
         */
    Intent intent;
    /*
         未设置收货地址时显示的提示
         */
    private TextView chooseView;
    /*
         显示用户信息的页面
         */
    private LinearLayout newsLayout;
    /*
         用户地址
         */
    private TextView addressView;
    /*
         用户联系方式
         */
    private TextView phoneView;
    /*
         送货人姓名
         */
    private TextView nameView;
    /*
         送货方式
         */
    private TextView sendWayView;
    /*
         展示所下订单的listView
         */
    private ListViewForScrollView goodsList;
    /*
         确认订单list数据
         */
    private ArrayList orderItems;
    /*
         确认提交按钮
         */
    private Button submitButton;

    /*
         收货人信息条
         */
    private LinearLayout sendeeLayout;

    //商品数组
    ArrayList goods;

    String type;
    String orderId;
    private long lastClickTime;
    private AlertDialog dialog;

    /*
         支付方式
         */
    private TextView payWayView;
    /**
     * payWay is the label the dialog's sure button copies into payWayView, and payWayIndex becomes
     * the modePayment code on submit; both start at the first payway entry.
     */
    String payWay = null;
    DialogChoiceAdapter payWayAdapter;
    private String[] payWays;
    ArrayList payWayItems = new ArrayList();
    int payWayIndex = 0;
    /*
         备注描述
         */
    private EditText descEdit;
    /*
         总额
         */
    private double total = 0;
    private TextView totalView;
    /*
         总计  = 总金额  + 邮费
         */
    private double payment = 0;
    private TextView amountView;
    /*
         设置金额显示的数据格式
         */
    DecimalFormat moneyFormat = new DecimalFormat("#0.00");
    /*
         邮费
         */
    private Double postage;
    private TextView postageView;

    /**
     * 计算ListView所有子项的总高度
     */
    private int getListViewHeight(ListView list) {
        // 获取ListView对应的Adapter
        ListAdapter adapter = list.getAdapter();
        // Sums the measured height of every row plus the dividers between them, so a list can be
        // sized to show all rows.
        int totalHeight = 0;

        if (adapter != null) {
            // listAdapter.getCount()返回数据项的数目
            for (int i = 0, len = adapter.getCount(); i < len; i++) {
                // 计算子项View 的宽高
                View listItem = adapter.getView(i, null, list);
                // Each row is inflated fresh and measured with UNSPECIFIED specs, so its height is
                // what its content asks for, not what the list allows.
                listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                // 统计所有子项的总高度
                totalHeight += listItem.getMeasuredHeight();
            }

            // There is one divider fewer than rows; for example three rows of 40 px with 2 px
            // dividers give 120 + 2 * 2 = 124.
            return totalHeight + list.getDividerHeight() * (adapter.getCount() - 1);
        } else {
            return totalHeight;
        }
    }

    private void initData() {
        // The stored Uid is used both for the address query and for the uid parameter of the
        // order.
        uid = AppUtils.getPreference(this, "Uid");
        queryAddress(uid);
        title.setText(getResources().getText(R.string.sure_order));
        orderItems = new ArrayList();
        //所有商品
        for (int i = 0; i < goods.size(); i++) {
            NewsSummary summary = new NewsSummary();
            // Each NewsRecord is copied into a NewsSummary row. getTime goes into source, which
            // submit later sends as num, and getNsid goes into cover, which submit sends as id.
            summary.setSource(((NewsRecord) goods.get(i)).getTime());
            summary.setTitle(((NewsRecord) goods.get(i)).getSource());
            summary.setSubtitle(((NewsRecord) goods.get(i)).getId());
            // getTime must parse as an integer here, or Integer.valueOf throws and the screen
            // fails to start.
            summary.setSummary(String.valueOf(Integer.valueOf(((NewsRecord) goods.get(i)).getTime())));
            summary.setCover(((NewsRecord) goods.get(i)).getNsid());
            summary.setPicPath(((NewsRecord) goods.get(i)).getTitle());
            // content holds the row amount, getTime times getDate; for example "2" and "3.5" give
            // "7.0".
            summary.setContent(String.valueOf(Double.valueOf(Double.valueOf(((NewsRecord) goods.get(i)).getTime()) * Double.valueOf(((NewsRecord) goods.get(i)).getDate()))));
            // total accumulates the same row amounts, so two rows of 7.0 and 3.0 give 10.0.
            total = Double.valueOf(total) + Double.valueOf(((NewsRecord) goods.get(i)).getTime()) * Double.valueOf(((NewsRecord) goods.get(i)).getDate());
            // postage is overwritten on every pass, so after the loop it holds the last item's
            // getId value.
            postage = Double.valueOf(((NewsRecord) goods.get(i)).getId());
            orderItems.add(summary);
        }
        // payment adds postage to the goods total; with total 10.0 and postage 5.0 it is 15.0.
        payment = total + Double.valueOf(postage);
        payWays = getResources().getStringArray(R.array.payway);
        payWay = payWays[0];
        for (int i = 0; i < payWays.length; i++) {
            Area payWaysArea = new Area();
            payWaysArea.setName(payWays[i]);
            // Only the first entry is marked selected, matching the default payWay set just above.
            if (i == 0) {
                payWaysArea.setSelected(true);
            } else {
                payWaysArea.setSelected(false);
            }
            payWayItems.add(payWaysArea);
        }

    }

    private void queryAddress(String uid) {
        // The response for this uid arrives in this activity's onResult.
        HttpRequestTask request = new HttpRequestTask(this, "https://shop-api.example/MobileLY/index.php/phone_addr/queryform/", new String[]{uid}, this);
        request.execute();
    }


    private void createOrder(HashMap parameters, int value) {
        // The response goes to a CreateOrderCallback carrying value, which submit passes as 0.
        HttpRequestTask request = new HttpRequestTask(this, "https://shop-api.example/MobileLY/index.php/phone_order/create_order?", parameters, new CreateOrderCallback(this, value));
        request.execute("Post");
    }


    private void initViews() {
        //未设置收货地址时的提示
        chooseView = (TextView) findViewById(R.id.tv_mall_sure_order_choose);
        //送货信息
        newsLayout = (LinearLayout) findViewById(R.id.ll_mall_sure_order_news);
        addressView = (TextView) findViewById(R.id.tv_mall_sure_order_address);
        phoneView = (TextView) findViewById(R.id.tv_mall_sure_order_phone);
        nameView = (TextView) findViewById(R.id.tv_mall_sure_order_name);
        sendWayView = (TextView) findViewById(R.id.tv_mall_sure_order_sendway);

        //所下商品数据
        goodsList = (ListViewForScrollView) findViewById(R.id.lvfs_mall_order_show);
        // orderItems must already be filled by initData, which onCreate calls first.
        goodsList.setAdapter(new ConfirmOrderAdapter(this, orderItems));
        //确认提交
        submitButton = (Button) findViewById(R.id.btn_mall_sure_order_submit);
        submitButton.setOnClickListener(this);
        //送货人信息
        sendeeLayout = (LinearLayout) findViewById(R.id.rl_mall_sure_order_sendee);
        sendeeLayout.setOnClickListener(this);
        //选择支付方式
        payWayView = (TextView) findViewById(R.id.tv_mall_sure_order_payway);
        payWayView.setOnClickListener(this);
        //总额
        totalView = (TextView) findViewById(R.id.tv_mall_order_sure_total);
        //总金额
        amountView = (TextView) findViewById(R.id.tv_mall_order_sure_amount);
        descEdit = (EditText) findViewById(R.id.edit_mall_sure_order_des);
        //邮费
        postageView = (TextView) findViewById(R.id.tv_mall_order_sure_postage);

        // moneyFormat always shows two decimals, so 10 becomes "10.00" and 0.5 becomes "0.50".
        totalView.setText(getResources().getString(R.string.moneysigns) + moneyFormat.format(total));
        amountView.setText(getResources().getString(R.string.moneysigns) + moneyFormat.format(payment));
        // With zero postage the text is a fixed "0.00", and the send-way text below keeps its
        // layout default.
        if (0.0 != postage) {
            postageView.setText(getResources().getString(R.string.moneysigns) + moneyFormat.format(postage));
        } else {
            postageView.setText(getResources().getString(R.string.moneysigns) + "0.00");
        }

        if (0.0 != postage) {
            sendWayView.setText(
                    getResources().getString(R.string.send_way_hint_one) +
                            getResources().getString(R.string.freight_one) + moneyFormat.format(postage) +
                            getResources().getString(R.string.yuan_one));
        }
    }

    final void deleteCart(HashMap parameters, int value) {
        // Uses the same CreateOrderCallback class as createOrder, with the caller's value.
        HttpRequestTask request = new HttpRequestTask(this, "https://shop-api.example/MobileLY/index.php/phone_cart/del_cart?", parameters, new CreateOrderCallback(this, value));
        request.execute("Post");
    }

    private void showPayWayDialog() {
        // The dialog is shown first so that its window exists before the custom content is set
        // into it.
        dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        // 设置窗口的内容页面
        window.setContentView(R.layout.dialog_choose);
        dialog.getWindow().setLayout(AppUtils.getScreenWidth(getResources()) - 20, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 为确认和取消按钮添加事件
        Button sureButton = (Button) window.findViewById(R.id.btn_dialog_choose_sure);
        Button cancelButton = (Button) window.findViewById(R.id.btn_dialog_choose_cancel);
        // Both buttons are routed to this activity's onClick, which dismisses the dialog.
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // 弹出框标题
        TextView titleView = (TextView) window.findViewById(R.id.tv_dialog_choose_title);
        titleView.setText(getResources().getString(R.string.pay_way));
        Drawable dt = getResources().getDrawable(R.drawable.pay_way);// 获取资源图片
        dt.setBounds(0, 0, dt.getMinimumWidth(), dt.getMinimumHeight());
        titleView.setCompoundDrawables(dt, null, null, null);
        // 弹出框列表
        ListView choiceList = (ListView) window.findViewById(R.id.lv_dialog_choose_show);
        // A new adapter is made on each opening, but it wraps the same payWayItems list, so any
        // selected flags set on those items carry over.
        payWayAdapter = new DialogChoiceAdapter(this, payWayItems);
        //----------此句添加更具item的增多动态改变listView的高度---------
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) choiceList.getLayoutParams();
        choiceList.setLayoutParams(params);
        //----------此句添加更具item的增多动态改变listView的高度---------
        choiceList.setAdapter(payWayAdapter);
        // params is the object already attached to the list, so setting its height here makes the
        // list tall enough for every pay-way row.
        params.height = getListViewHeight(choiceList);
        // The listener receives this activity, and the sure button reads payWay and payWayIndex
        // from it.
        choiceList.setOnItemClickListener(new SureOrderItemClickListener(this));
    }

    @Override
    public void onResult(JSONObject result) {
        try {
            // A result value of "error" means no saved address, which sets state 1 and shows the
            // choose prompt; anything else sets state 2 and fills the panel.
            if ("error".equals(result.getString("result"))) {
                addressState = 1;
                chooseView.setVisibility(View.VISIBLE);
                newsLayout.setVisibility(View.GONE);
            } else {
                addressState = 2;
                chooseView.setVisibility(View.GONE);
                newsLayout.setVisibility(View.VISIBLE);
                if (null != result) {
                    // The parsed address is kept so that tapping the sendee bar can pass it on for
                    // editing.
                    address = AddressEntity.parseOne(result);
                    nameView.setText(address.getPerson());
                    phoneView.setText(address.getPhone());
                    addressView.setText(AppUtils.buildAddress(this, address.getProvinceId(), address.getCityId(), address.getAreaId())
                            + " " + address.getAddr());
                }
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order of setup matters: initTitleView provides the title that initData sets, and
        // initData builds orderItems and the amounts that initViews displays.
        setContentView(R.layout.activity_mall_sure_order);
        intent = getIntent();

        //首页跳转
        type = intent.getStringExtra("type");
        //所有商品列表
        goods = (ArrayList) intent.getSerializableExtra("goods");
        initTitleView();
        initData();
        initViews();
    }

    @Override
    protected void titleLeftOnClick() {
        super.titleLeftOnClick();
        this.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            //点击收货人信息栏要跳转修改当前收货人信息
            case R.id.rl_mall_sure_order_sendee:
                // State 1 opens address management with type "0" and no address, and state 2 opens
                // it with type "1" plus the current address. Before any response arrives the state
                // is 0, so nothing opens.
                if (!ClickGuard.isRapidClick()) {
                    intent = new Intent(this, AddressManageActivity.class);
                    switch (addressState) {
                        case 1:
                            intent.putExtra("type", "0");
                            startActivity(intent);
                            break;
                        case 2:
                            intent.putExtra("type", "1");
                            intent.putExtra("user", address);
                            startActivity(intent);
                            break;
                    }
                }
                break;
            //点击选择支付方式
            case R.id.tv_mall_sure_order_payway:
                // 一段时间内  防止重复点击
                if (System.currentTimeMillis() - lastClickTime > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    showPayWayDialog();
                }
                break;

            //确认提交
            case R.id.btn_mall_sure_order_submit:
                // Submitting needs a shown address and a pay-way label other than the hint, which
                // only the dialog's sure button replaces.
                if (chooseView.getVisibility() == View.VISIBLE) {
                    Toast.makeText(MallSureOrderActivity.this, getResources().getString(R.string.please_select_the_delivery_address), Toast.LENGTH_SHORT).show();
                } else if (getResources().getString(R.string.pay_way_hint).equals(payWayView.getText().toString())) {
                    Toast.makeText(MallSureOrderActivity.this, getResources().getString(R.string.please_choose_the_payment_method), Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        HashMap parameters = new HashMap();
                        JSONArray goodsArray = new JSONArray();
                        JSONObject goodObject;
                        for (int i = 0; i < orderItems.size(); i++) {
                            goodObject = new JSONObject();
                            // Each item is sent as an id from cover and a num from source, both
                            // set in initData.
                            goodObject.put("id", ((NewsSummary) orderItems.get(i)).getCover());
                            goodObject.put("num", ((NewsSummary) orderItems.get(i)).getSource());
                            // The items go out as a single JSON array string under the ids
                            // parameter.
                            goodsArray.put(i, goodObject);
                        }
                        parameters.put("ids", goodsArray.toString());
                        JSONObject info = new JSONObject();
                        // payable is the goods total, payment adds postage, and all three amounts
                        // are sent as two-decimal strings.
                        info.put("payable", moneyFormat.format(total));

                        info.put("payment", moneyFormat.format(payment));
                        info.put("freight", moneyFormat.format(postage));
                        info.put("logistics", "01");

                        // The payment code is one-based with a leading zero, so index 0 gives "01"
                        // and index 2 gives "03".
                        info.put("modePayment", "0" + (payWayIndex + 1));
                        info.put("desc", descEdit.getText().toString());
                        parameters.put("info", info.toString());
                        parameters.put("uid", uid);
                        // Any JSON or other exception while building the request is printed, and
                        // no order is sent.
                        createOrder(parameters, 0);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
            case R.id.btn_dialog_choose_cancel:
                dialog.dismiss();
                break;
            case R.id.btn_dialog_choose_sure:
                // An index of -1 is reset to the first pay way before the label is shown.
                if (payWayIndex == -1)
                    payWayIndex = 0;
                payWayView.setText(payWay);
                dialog.dismiss();
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Queries the address again so that changes made in address management appear when the
        // user comes back.
        queryAddress(uid);
    }
}
