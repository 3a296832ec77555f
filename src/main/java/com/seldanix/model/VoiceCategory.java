/*
 * Parses department categories from a response's "deptlist" array into objects and mirrors each
 * one as a row in the VoiceCategoryEntity table through ModelDao. The table is cleared before the
 * loop, so each successful call replaces the stored set. A category counts as hot when its weight
 * is positive. Rows are tagged with the session string passed in.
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
 * "问医生"科室分类实体
 */
public class VoiceCategory {

	private int categoryId; //科室ID
	private String categoryName; //科室名称
	private String todayAddedNum; //今日新增
	private String todayFinishedNum; //已完成
	
	private int weight;
	
	public static ArrayList parseList(JSONObject json,Context context,String session){
		ArrayList list = new ArrayList();
		try {
			JSONArray array = json.getJSONArray("deptlist");
			// Clearing runs only after "deptlist" has been found, so a response without it leaves
			// stored rows alone. If a later entry lacks a key, the table keeps only the rows saved
			// before that entry.
			ModelDao.getInstance(context).clearTable("VoiceCategoryEntity");
			for (int i = 0; i < array.length(); i++) {
				VoiceCategory item = new VoiceCategory();
				JSONObject json1 = array.getJSONObject(i);
				item.setCategoryId(json1.getInt("departmentid"));
				item.setCategoryName(json1.getString("department"));
				item.setTodayAddedNum(json1.getString("newques"));
				item.setTodayFinishedNum(json1.getString("replies"));
				item.setWeight(json1.getInt("weight"));
				
				// For example, weight 3 marks the item hot, while 0 or a negative weight leaves
				// hot at its default false.
				if(item.getWeight() > 0){
					item.setHot(true);
				}
				
				// Keys are table column names and every value is a string; the session goes under
				// serialNumber.
				HashMap map = new HashMap();
				map.put("serialNumber", session);
				map.put("categoryID", String.valueOf(json1.getInt("departmentid")));
				map.put("categoryName", json1.getString("department"));
				map.put("todayAddedNum", json1.getString("newques"));
				map.put("todayFinishedNum", json1.getString("replies"));
				if(item.getWeight() > 0){
					// "isHot" is added only for hot rows, so the other rows omit the column rather
					// than storing "false".
					map.put("isHot", "true");
				}
				map.put("weight", String.valueOf(json1.getInt("weight")));
				
				// Each row is written as soon as its entry parses, before the next entry is read.
				ModelDao.getInstance(context).saveRecord(map, "VoiceCategoryEntity", "categoryID");
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Defaults to false; parseList sets it true only when weight > 0.
	 */
	private boolean hot;
	
	public int getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}
	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
	
	public void setHot(boolean hot){
		this.hot = hot;
	}
	
	public String getCategoryName() {
		return categoryName;
	}

	public void setWeight(int weight) {
		this.weight = weight;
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
	
	public boolean isHot(){
		return hot;
	}
	
	public int getWeight(){
		return weight;
	}
}
