/*
 * Holds one selectable area and parses a response's "arealist" array into a raw ArrayList of Area
 * objects.
 */
package com.seldanix.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Area {

	private String name;
	private String id;
	/**
	 * Starts as false; only setSelected changes it.
	 */
	private boolean selected;
	private String code;
	private String remark;

	/**
	 * Only id (from "aid") and name (from "aname") are filled; code and remark stay null and
	 * selected stays false. A missing key stops the loop and returns the areas read before it.
	 */
	public static ArrayList parseAreas(JSONObject jsonObject) {
		ArrayList list = new ArrayList();
		try {
			JSONArray areas = jsonObject.getJSONArray("arealist");
			for (int i = 0; i < areas.length(); i++) {
				Area area = new Area();
				JSONObject temp = areas.getJSONObject(i);
				area.setId(temp.getString("aid"));
				area.setName(temp.getString("aname"));
				list.add(area);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public String getName() {
		return name;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
