/*
 * Models one activity and builds lists of them from a server JSON response whose "actilist" array
 * holds the entries. The two static parsers share one field mapping and differ only in where each
 * entry's fields sit: directly in the entry, or inside its "acti_info" object. Both return a raw
 * ArrayList of ActivityItem objects in array order, and both swallow JSON errors so callers always
 * get a list back. Every field, including money and the three times, is kept as the text the
 * server sent, with no parsing or validation.
 */
package com.seldanix.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityItem {
	private String id;
	private String name;
	private String desc;
	private String money;
	private String pic;

	private String status;

	private String statusStr;

	private String url;

	private String createTime;

	private String startTime;

	private String endTime;

	/**
	 * Parses each entry of "actilist" into an ActivityItem. Every key is read with getString, so a
	 * missing key throws JSONException; the catch stops the loop and returns the entries parsed so
	 * far, never null.
	 */
	public static ArrayList parseActivities(JSONObject jsonObject) {
		ArrayList list = new ArrayList();
		try {
			JSONArray activArray = jsonObject.getJSONArray("actilist");
			// Writes the whole array to standard output on every call, so large responses produce
			// long output lines.
			System.out.println("activArray" + activArray);
			for (int i = 0; i < activArray.length(); i++) {
				ActivityItem activ = new ActivityItem();
				JSONObject temp = activArray.getJSONObject(i);
				activ.setDesc(temp.getString("acti_desc"));
				activ.setId(temp.getString("acti_id"));
				activ.setMoney(temp.getString("acti_money"));
				activ.setName(temp.getString("acti_name"));
				activ.setPic(temp.getString("acti_pic"));
				activ.setStatus(temp.getString("acti_status"));
				activ.setStatusStr(temp.getString("acti_status_str"));
				activ.setUrl(temp.getString("acti_url"));
				activ.setCreateTime(temp.getString("create_time"));
				activ.setStartTime(temp.getString("start_time"));
				activ.setEndTime(temp.getString("end_time"));

				// The item is added only after all eleven keys were read, so an entry that fails
				// part way is never half-added.
				list.add(activ);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Same mapping as parseActivities, but each entry's fields come from its nested "acti_info"
	 * object. An entry lacking "acti_info" or any key inside it throws JSONException, which ends
	 * the loop; with three entries where the second lacks "acti_info", the result holds only the
	 * first. Returns an empty list, never null, when "actilist" itself is missing.
	 */
	public static ArrayList parseNestedActivities(JSONObject jsonObject) {
		ArrayList list = new ArrayList();
		try {
			JSONArray activArray = jsonObject.getJSONArray("actilist");
			System.out.println("activArray" + activArray);
			for (int i = 0; i < activArray.length(); i++) {
				ActivityItem activ = new ActivityItem();
				JSONObject temp = activArray.getJSONObject(i).getJSONObject("acti_info");
				activ.setDesc(temp.getString("acti_desc"));
				activ.setId(temp.getString("acti_id"));
				activ.setMoney(temp.getString("acti_money"));
				activ.setName(temp.getString("acti_name"));
				activ.setPic(temp.getString("acti_pic"));
				activ.setStatus(temp.getString("acti_status"));
				activ.setStatusStr(temp.getString("acti_status_str"));
				activ.setUrl(temp.getString("acti_url"));
				activ.setCreateTime(temp.getString("create_time"));
				activ.setStartTime(temp.getString("start_time"));
				activ.setEndTime(temp.getString("end_time"));

				list.add(activ);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getStatusStr() {
		return statusStr;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUrl() {
		return url;
	}

	public void setStatusStr(String statusStr) {
		this.statusStr = statusStr;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

}
