/*
 * Parses one order from a JSON response into an Order whose line items are OrderItem objects. The
 * thumb_url value sits at the top level, the order fields in the first element of the "content"
 * array, and the line items in that element's "data" array. All amounts, ids, dates and status are
 * kept as strings exactly as received.
 */
package com.seldanix.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Order {
	private String id;
	private String orderNo;
	private String payment;
	/**
	 * Raw list of OrderItem; it stays null until parseOrder reaches setItems.
	 */
	private ArrayList items;
	private String person;
	private String phone;
	private String cityId;
	private String provinceId;
	private String areaId;
	private String addr;
	private String payable;
	private String status;
	private String thumbUrl; 
	private String createDate;
	private String modePayment;
	private String freight;

	/**
	 * Never returns null: on a JSONException it returns the Order filled up to the failing key.
	 * Because items is set only after the whole "data" array is read, any failure leaves
	 * getItems() returning null rather than a partial list. For example, a missing "freight" key
	 * leaves thumbUrl and the fields read before it set, and freight, payable and items null.
	 */
	public static Order parseOrder(JSONObject jsonObject) {
		Order order = new Order();
		try {
			ArrayList items = new ArrayList();
			order.setThumbUrl(jsonObject.getString("thumb_url"));
			// Only the first element of "content" is used and any further elements are ignored; an
			// empty array throws, leaving only thumbUrl set.
			JSONObject temp = jsonObject.getJSONArray("content").getJSONObject(0);
			order.setId(temp.getString("id"));
			order.setPayment(temp.getString("payment"));
			order.setOrderNo(temp.getString("orderNo"));

			order.setPerson(temp.getString("person"));
			order.setPhone(temp.getString("phone"));
			order.setAddr(temp.getString("addr"));
			order.setAreaId(temp.getString("areaId"));
			order.setProvinceId(temp.getString("provinceId"));
			order.setCityId(temp.getString("cityId"));

			order.setCreateDate(temp.getString("createDate"));
			order.setStatus(temp.getString("status"));
			order.setModePayment(temp.getString("modePayment"));
			order.setFreight(temp.getString("freight"));
			order.setPayable(temp.getString("payable"));
			JSONArray jsonArray = temp.getJSONArray("data");

			// Each entry of "data" becomes one OrderItem with name, smallPic, cprice and num, in
			// array order.
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject item = jsonArray.getJSONObject(i);
				OrderItem orderItem = new OrderItem();
				orderItem.setCprice(item.getString("cprice"));
				orderItem.setName(item.getString("name"));
				orderItem.setSmallPic(item.getString("smallPic"));
				orderItem.setNum(item.getString("num"));

				items.add(orderItem);
			}
			order.setItems(items);
			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return order;

	}
	
	public String getFreight() {
		return freight;
	}

	public void setFreight(String freight) {
		this.freight = freight;
	}
	
	public void setThumbUrl(String thumUrl) {
		this.thumbUrl = thumUrl;
	}
	public void setItems(ArrayList items) {
		this.items = items;
	}
	public String getPayable() {
		return payable;
	}
	
	public void setPayable(String payable) {
		this.payable = payable;
	}
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getModePayment() {
		return modePayment;
	}

	public void setModePayment(String modePayment) {
		this.modePayment = modePayment;
	}
	
	
	public String getPerson() {
		return person;
	}

	public void setPerson(String person) {
		this.person = person;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}
	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}
	
	public ArrayList getItems() {
		return items;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getPayment() {
		return payment;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getThumbUrl() {
		return thumbUrl;
	}

}
