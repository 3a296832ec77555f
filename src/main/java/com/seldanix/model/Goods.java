/*
 * Models one goods entry and parses a response's "content" array into a raw ArrayList of Goods.
 * Prices (price, cprice), quantities (num, remainder) and status are kept as the server's strings,
 * so callers must convert them before doing arithmetic.
 */
package com.seldanix.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Goods {
	private String smallPic;
	private String price;
	private String name;
	private String num;
	private String cprice;
	private String id;
	private String gid;
	private String remainder;
	private String status;
	
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getRemainder() {
		return remainder;
	}

	public void setRemainder(String remainder) {
		this.remainder = remainder;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}
	


	public String getCprice() {
		return cprice;
	}

	public void setCprice(String cprice) {
		this.cprice = cprice;
	}
	/**
	 * Reads nine keys per entry; a missing one throws JSONException and ends the loop, so with
	 * entries A, B and C where B lacks "remainder", the result holds only A. The list is never
	 * null, and is empty when "content" is missing.
	 */
	public static ArrayList parseGoodsList(JSONObject jsonObject) {
		ArrayList list = new ArrayList();

		try {
			JSONArray jsData = jsonObject.getJSONArray("content");
			for (int i = 0; i < jsData.length(); i++) {
				JSONObject temp = jsData.getJSONObject(i);
				Goods goodsEntity = new Goods();
				goodsEntity.setStatus(temp.getString("status"));
				goodsEntity.setName(temp.getString("name"));
				goodsEntity.setId(temp.getString("id"));
				goodsEntity.setNum(temp.getString("num"));
				goodsEntity.setGid(temp.getString("gid"));

				goodsEntity.setSmallPic(temp.getString("smallPic"));
				goodsEntity.setPrice(temp.getString("price"));
				
				goodsEntity.setCprice(temp.getString("cprice"));
				goodsEntity.setRemainder(temp.getString("remainder"));

				// Added only after every key was read, so no partly filled Goods reaches the list.
				list.add(goodsEntity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getSmallPic() {
		return smallPic;
	}

	public void setSmallPic(String smallPic) {
		this.smallPic = smallPic;
	}

	public String getName() {
		return name;
	}

	public void setPrice(String price) {
		this.price = price;
	}
	
	public String getNum() {
		return num;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNum(String num) {
		this.num = num;
	}


}
