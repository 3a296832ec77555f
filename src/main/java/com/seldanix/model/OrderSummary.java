/*
 * Holds one order row with every value kept as a string, and builds a list of them from a response
 * object holding an "orderlist" array. parseList reads each entry's order_* keys through the
 * setters, prints the array to standard output first, and returns whatever it built before any
 * JSONException.
 */
package com.seldanix.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSummary implements Serializable{
	
	private String name;
	private String id;
	private String image;
	/**
	 * Raw string from "order_money"; no numeric parsing or formatting happens here.
	 */
	private String money;
	
	private String statusStr;
	/**
	 * Raw "order_status" value. statusStr holds the "order_status_str" text; the two are set
	 * independently and never checked against each other.
	 */
	private String status;
	private String time;
	private String url;

	
	/**
	 * Returns a raw list of OrderSummary built from the "orderlist" array; every key per entry is
	 * required.
	 */
	public static ArrayList parseList(JSONObject data){
		ArrayList list = new ArrayList();
		// The catch is outside the loop. A missing "orderlist" gives an empty list, and an entry
		// missing any of its eight keys ends parsing, keeping only earlier entries. With five
		// entries and the third lacking "order_url", two items come back.
		try {
			JSONArray orderArray = data.getJSONArray("orderlist");
			System.out.println("orderArray==>"+orderArray);
			
			
			for (int i = 0; i < orderArray.length(); i++) {
				OrderSummary item = new OrderSummary();
				JSONObject json = orderArray.getJSONObject(i);
				item.setImage(json.getString("order_image"));
				item.setId(json.getString("order_id"));
				item.setName(json.getString("order_name"));
				item.setMoney(json.getString("order_money"));
				item.setStatus(json.getString("order_status"));
				item.setStatusStr(json.getString("order_status_str"));
				item.setTime(json.getString("order_time"));
				item.setUrl(json.getString("order_url"));
				list.add(item);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 商品id
	 * @return 
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 商品图片
	 * @return
	 */
	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * 商品钱
	 * @return
	 */
	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	/**
	 * 商品显示的名字
	 * @return
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * 状态字符串
	 * @return 
	 */
	public String getStatusStr() {
		return statusStr;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	/**
	 * 状态
	 * @return
	 */
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 订单时间
	 * @return
	 */
	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * 跳转页面
	 * @return
	 */
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
}
