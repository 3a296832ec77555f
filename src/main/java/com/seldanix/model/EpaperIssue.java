/*
 * Parses the "periodlist" array found under a response's "data" object into e-paper issues,
 * storing each as a row of the EpaperEntity table through ModelDao. The issue's type is not read
 * from JSON; it is the pid argument, used both on the returned object and as the row's type
 * column.
 */
package com.seldanix.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.seldanix.db.ModelDao;

public class EpaperIssue {
	private String date;
	private String id;
	private String type;
	private String image;

	/**
	 * page is the list page being loaded; for pages after the first, rows are saved with no
	 * deleteRows call first. A missing key ends the loop with the issues parsed so far, and rows
	 * already saved stay saved.
	 */
	public static ArrayList parseIssues(JSONObject jsonObject, String pid, Context context, int page) {
		ArrayList list = new ArrayList();
		try {
			JSONArray epapers = jsonObject.getJSONObject("data").getJSONArray(
					"periodlist");
			// the first page replaces all stored issues of this type
			if (epapers.length() > 0 && page==1)
			ModelDao.getInstance(context).deleteRows("EpaperEntity", "type", pid);
			
			for (int i = 0; i < epapers.length(); i++) {
				EpaperIssue epaperEntity = new EpaperIssue();
				JSONObject temp = epapers.getJSONObject(i);
				epaperEntity.setDate(temp.getString("periodDate"));
				epaperEntity.setId(temp.getString("periodId"));
				epaperEntity.setType(pid);
				epaperEntity.setImage(temp.getString("periodImage"));
				
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("url",  temp.getString("periodImage"));
				map.put("date",  temp.getString("periodDate"));
				map.put("id",  temp.getString("periodId"));
				map.put("type", pid);
				ModelDao.getInstance(context).saveRecord(map, "EpaperEntity", "id");
				
				list.add(epaperEntity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getImage() {
		return image;
	}
	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setId(String id) {
		this.id = id;
	}
	public void setImage(String image) {
		this.image = image;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
