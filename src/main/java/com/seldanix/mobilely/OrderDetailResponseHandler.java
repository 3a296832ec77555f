/*
 * Fills the order detail screen from the server's JSON, with requestType fixed per request: 1
 * loads and displays an order, 2 reports the result of changing it. For type 1 the reply is parsed
 * once into activity.orderInfo, and each label is then built as a resource prefix plus one Order
 * field. Amounts go through the activity's priceFormat, and numeric status and payment-mode codes
 * pick a resource string. A successful change leaves the screen through onBackPressed.
 */
package com.seldanix.mobilely;

import android.widget.Toast;

import com.seldanix.adapter.OrderDetailAdapter;
import com.seldanix.core.AppUtils;
import com.seldanix.core.JsonResultCallback;
import com.seldanix.model.Order;

import org.json.JSONException;
import org.json.JSONObject;

class OrderDetailResponseHandler implements JsonResultCallback {
    final MallOrderDetailActivity activity;
    private int requestType;

    public OrderDetailResponseHandler(MallOrderDetailActivity activity, int requestType) {
        this.activity = activity;
        this.requestType = requestType;
    }

    @Override
    public void onResult(JSONObject json) {
        switch (requestType) {
            case 1:
                try {
                    // Only an explicit non-success result stops here with the timeout message; if
                    // "result" is missing, the exception is printed and display still goes ahead.
                    if (!"success".equals(json.getString("result"))) {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.request_timeout),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The whole reply object is handed to Order.parseOrder, and its result replaces
                // any earlier orderInfo before any label is set.
                activity.orderInfo = Order.parseOrder(json);
                activity.orderListView.setAdapter(new OrderDetailAdapter(activity,
                        activity.orderInfo));
                activity.orderNumberText.setText(activity.getResources()
                        .getString(R.string.order_number) + activity.orderInfo.getOrderNo());
                // Amounts arrive as strings; Double.valueOf turns "12.5" into 12.5 for
                // priceFormat, and a null or non-numeric value throws here, outside any try block.
                activity.priceText.setText(activity.getResources().getString(R.string.moneysigns) +
                        activity.priceFormat.format(Double.valueOf(activity.orderInfo.getPayment()))
                        + activity.getResources().getString(R.string.yuan));
                activity.nameText.setText(activity.getResources()
                        .getString(R.string.names) + activity.orderInfo.getPerson());
                // 判断订单状态
                switch (Integer.valueOf(activity.orderInfo.getStatus())) {
                    case 1:
                        activity.orderStateText.setText(
                                activity.getResources().getString(R.string.order_status) +
                                        activity.getResources().getString(R.string.generation_payment));
                        break;
                    case 2:
                        activity.orderStateText.setText(
                                activity.getResources().getString(R.string.order_status) +
                                        activity.getResources().getString(R.string.to_be_shipped));
                        break;
                    case 3:
                        activity.orderStateText.setText(
                                activity.getResources().getString(R.string.order_status) +
                                        activity.getResources().getString(R.string.shipped));
                        break;
                    case 4:
                        activity.orderStateText.setText(
                                activity.getResources().getString(R.string.order_status) +
                                        activity.getResources().getString(R.string.completed));
                        break;
                    case 5:
                        activity.orderStateText.setText(
                                activity.getResources().getString(R.string.order_status) +
                                        activity.getResources().getString(R.string.close_the_order));
                        break;
                    case 6:
                        activity.orderStateText.setText(
                                activity.getResources().getString(R.string.order_status) +
                                        activity.getResources().getString(R.string.cancel_order));
                        break;
                    case 7:
                        activity.orderStateText.setText(
                                activity.getResources().getString(R.string.order_status) +
                                        activity.getResources().getString(R.string.have_refund));
                        break;

                }
                // Only payment mode 1 (cash_on_delivery string) and 2 (alipay string) are handled;
                // any other code leaves payWayText as it was.
                switch (Integer.valueOf(activity.orderInfo.getModePayment())) {
                    case 1:
                        activity.payWayText.setText(
                                activity.getResources().getString(R.string.cash_on_delivery));
                        break;
                    case 2:
                        activity.payWayText.setText(
                                activity.getResources().getString(R.string.alipay));
                        break;
                }
                activity.phoneText.setText(activity.getResources()
                        .getString(R.string.contact_information) + activity.orderInfo.getPhone());
                activity.orderDateText.setText(activity.getResources()
                        .getString(R.string.place_order_time) + activity.orderInfo.getCreateDate());
                // The region part comes from AppUtils.buildAddress given the province, city and
                // area ids, followed by a space and the address field.
                activity.addressText.setText(activity.getResources()
                        .getString(R.string.address)
                        + AppUtils.buildAddress(activity,
                        activity.orderInfo.getProvinceId(), activity.orderInfo.getCityId(),
                        activity.orderInfo.getAreaId()) + " " + activity.orderInfo.getAddr());
                // allPriceText shows getPayable, while priceText and payablesText both show
                // getPayment, so payable, freight and payment appear as separate figures.
                activity.allPriceText.setText(activity.getResources().getString(R.string.moneysigns)
                        + activity.priceFormat.format(Double.valueOf(activity.orderInfo.getPayable())));

                activity.freightText.setText(activity.getResources()
                        .getString(R.string.moneysigns) + activity.priceFormat.format(
                        Double.valueOf(activity.orderInfo.getFreight())));

                activity.payablesText.setText(
                        activity.getResources().getString(R.string.moneysigns)
                                + activity.priceFormat.format(
                                Double.valueOf(activity.orderInfo.getPayment())));
                break;
            case 2:
                try {
                    // On success the screen closes via onBackPressed after the toast; on failure
                    // the user stays on the detail screen.
                    if ("success".equals(json.getString("result"))) {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.change_order_success),
                                Toast.LENGTH_SHORT).show();
                        activity.onBackPressed();
                    } else {
                        Toast.makeText(activity,
                                activity.getResources().getString(R.string.change_order_failure),
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // A missing result key is only printed, so no toast appears and the screen
                    // stays open.
                    e.printStackTrace();
                }
                break;
        }
    }
}
