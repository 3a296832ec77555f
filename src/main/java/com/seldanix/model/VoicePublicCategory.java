/*
 * Parses the shared department list from a response's "deptlist" array into objects with name,
 * pinyin and pinyin key, and saves each one as a row in VoicePublicCategoryEntity through
 * ModelDao. The table is not cleared first. Parsing stops at the first entry missing a key,
 * keeping earlier ones.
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
 * 公用科室分类实体
 */
public class VoicePublicCategory {

	private int categoryId; //ID
	private String name; //名称
	private String pinyin; //拼音
	private String pinyinKey;
	
	public static ArrayList parseList(JSONObject json,Context context){
		ArrayList list = new ArrayList();
		try {
			// Same array key as VoiceCategory, but each entry here must also carry "pinyin" and
			// "py_key".
			JSONArray jsonArray = json.getJSONArray("deptlist");
			// The catch is outside the loop: with four entries where the third lacks "py_key", two
			// items are returned and two rows are saved.
			for (int i = 0; i < jsonArray.length(); i++) {
				VoicePublicCategory item = new VoicePublicCategory();
				JSONObject json1 = jsonArray.getJSONObject(i);
				item.setCategoryId(json1.getInt("departmentid"));
				item.setName(json1.getString("department"));
				item.setPinyin(json1.getString("pinyin"));
				item.setPinyinKey(json1.getString("py_key"));
				
				// Column mapping: departmentid goes to categoryID as a string, department to
				// categoryName, pinyin to categoryPinyin, and py_key to categoryPinyinKey.
				HashMap map = new HashMap();
				map.put("categoryID", String.valueOf(json1.getInt("departmentid")));
				map.put("categoryName", json1.getString("department"));
				map.put("categoryPinyin", json1.getString("pinyin"));
				map.put("categoryPinyinKey", json1.getString("py_key"));
				ModelDao.getInstance(context).saveRecord(map, "VoicePublicCategoryEntity", "categoryID");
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
	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}
	public void setPinyinKey(String pinyinKey) {
		this.pinyinKey = pinyinKey;
	}
}
