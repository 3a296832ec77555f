/*
 * Holds one delivery address and builds instances from two JSON shapes. parseOne reads a single
 * address nested under a "content" object. parseList reads an array whose entries use different
 * key names (aid, userid, rname, mobile, areadesc, ause). Both fill fields through the setters,
 * print the stack trace on a JSONException and still return, so a missing key leaves later fields
 * null instead of failing the call. parseOne never reads postcode or usage, so those stay null on
 * its result.
 */
package com.seldanix.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressEntity implements Serializable{
	private String uid;// 用户ID
	private String provinceId; // 省ID
	private String cityId;
	private String areaId;
	private String postcode;
	private String addr;// 详细地址
	private String person; // 收货人姓名
	private String phone; // 收货人联系方式
	private String id; // 地址ID
	private String usage;
	
	/**
	 * Fields are read in order and the first missing key stops the rest. For example, if "addr" is
	 * absent, uid, provinceId, areaId and cityId are set while addr, person, phone and id stay
	 * null. If "content" itself is missing, every field stays null. In each case the item is still
	 * returned.
	 */
	public static AddressEntity parseOne(JSONObject json){
		AddressEntity item = new AddressEntity();
		try {
			JSONObject content = json.getJSONObject("content");
			item.setUid(content.getString("uid"));
			item.setProvinceId(content.getString("provinceId"));
			item.setAreaId(content.getString("areaId"));
			item.setCityId(content.getString("cityId"));
			item.setAddr(content.getString("addr"));
			item.setPerson(content.getString("person"));
			item.setPhone(content.getString("phone"));
			item.setId(content.getString("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return item;
	}
	
	/**
	 * Returns a raw ArrayList of AddressEntity. The catch sits outside the loop, so the first
	 * entry missing any key ends parsing: earlier entries are kept and the broken one is never
	 * added. For three entries where the second lacks "postcode", the list holds one item.
	 */
	public static ArrayList parseList(JSONArray array){
		ArrayList list = new ArrayList();
		try {
			// A null array throws NullPointerException, which this catch does not handle.
			for (int i = 0; i < array.length(); i++) {
				AddressEntity item = new AddressEntity();
				JSONObject json = array.getJSONObject(i);
				item.setId(json.getString("aid"));
				item.setUid(json.getString("userid"));
				item.setPerson(json.getString("rname"));
				item.setPhone(json.getString("mobile"));
				item.setPostcode(json.getString("postcode"));
				item.setProvinceId(json.getString("provId"));
				item.setCityId(json.getString("cityId"));
				item.setAreaId(json.getString("areaId"));
				item.setAddr(json.getString("areadesc"));
				item.setUsage(json.getString("ause"));
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * 地址ID
	 * @return
	 */
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 用户ID
	 * @return
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * 省ID
	 * @return
	 */
	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	/**
	 * 市ID
	 * @return
	 */
	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/**
	 * 区ID
	 * @return
	 */
	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	/**
	 * 邮编
	 * @return
	 */
	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	/**
	 * 详细地址
	 * @return
	 */
	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	/**
	 * 收货人姓名
	 * @return
	 */
	public String getPerson() {
		return person;
	}
	
	public void setPerson(String person) {
		this.person = person;
	}

	/**
	 * 收货人联系方式
	 * @return
	 */
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 使用
	 * @return
	 */
	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}
	
	
}
