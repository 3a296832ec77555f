/*
 * Parses channel categories from a response's "deptCate" array into objects and saves each one as
 * a row in the VoiceChannelEntity table through ModelDao. Unlike VoiceCategory, it does not clear
 * the table first, so rows are added or saved alongside what is already stored. Several JSON keys
 * are stored under different column names.
 */
package com.seldanix.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.seldanix.db.ModelDao;

/**
 * "问同道"科室实体
 */
public class VoiceChannel {

	private int categoryId; //分类ID
	private String name; //名称
	private String description; //描述
	private String todayAddedNum; //今日新增
	private String todayFinishedNum; //已完成
	private String iconUrl; //图标URL
	/**
	 * Raw "color" string, kept as text and not converted.
	 */
	private String textColor;
	
	/**
	 * context is used only to reach ModelDao.
	 */
	public static ArrayList parseList(JSONObject json,Context context){
		ArrayList list = new ArrayList();
		try {
			JSONArray array = json.getJSONArray("deptCate");
			// The catch is outside the loop. If the fourth entry lacks "color", three items are
			// returned and three rows are saved; the fourth fails before its map is built, so it
			// is neither saved nor listed.
			for (int i = 0; i < array.length(); i++) {
				VoiceChannel item = new VoiceChannel();
				JSONObject json1 = array.getJSONObject(i);
				item.setCategoryId(json1.getInt("dcateId"));
				item.setName(json1.getString("dcateName"));
				item.setDescription(json1.getString("dcateDesc"));
				item.setTodayAddedNum(json1.getString("newques"));
				item.setTodayFinishedNum(json1.getString("replies"));
				item.setIconUrl(json1.getString("image"));
				item.setTextColor(json1.getString("color"));
				
				// JSON keys map to columns as follows: dcateId to dcateID (stored as a string, so
				// 12 becomes "12"), dcateDesc to introduction, image to dcateIconUrl, and color to
				// textColor. newques, replies and dcateName keep their meaning under the column
				// names shown.
				HashMap map = new HashMap();
				map.put("dcateID", String.valueOf(json1.getInt("dcateId")));
				map.put("dcateName", json1.getString("dcateName"));
				map.put("introduction", json1.getString("dcateDesc"));
				map.put("todayAddedNum", json1.getString("newques"));
				map.put("todayFinishedNum", json1.getString("replies"));
				map.put("dcateIconUrl", json1.getString("image"));
				map.put("textColor", json1.getString("color"));
				ModelDao.getInstance(context).saveRecord(map, "VoiceChannelEntity", "dcateID");
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDescription() {
		return description;
	}
	public void setTodayAddedNum(String todayAddedNum) {
		this.todayAddedNum = todayAddedNum;
	}
	public String getTodayAddedNum() {
		return todayAddedNum;
	}
	public void setTodayFinishedNum(String todayFinishedNum) {
		this.todayFinishedNum = todayFinishedNum;
	}
	public String getTodayFinishedNum() {
		return todayFinishedNum;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setTextColor(String color) {
		this.textColor = color;
	}
	public String getTextColor() {
		return textColor;
	}
}
