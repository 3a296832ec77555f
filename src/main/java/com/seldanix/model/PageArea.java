/*
 * Parses a response's "areamaplist" array into page regions and saves each one as a row of the
 * EpagerPageAreaEntity table through ModelDao. Each region ties a coords string and an article URL
 * to an nsid value and to the layoutId of its page.
 */
package com.seldanix.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.seldanix.db.ModelDao;

public class PageArea {
	private String coords;
	private int nsid;
	private int layoutId;
	//间接文章url
	private String articleUrl;
	
	/**
	 * Returns an empty list when "areamaplist" is missing; a bad entry ends the loop, and regions
	 * read before it are already saved.
	 */
	public static ArrayList parseAreaMaps(JSONObject jsonObject, Context context) {
		ArrayList list = new ArrayList();

		try {
			JSONArray areaLists = jsonObject.getJSONArray("areamaplist");
			for (int i = 0; i < areaLists.length(); i++) {
				PageArea pageArea = new PageArea();
				JSONObject temp = areaLists.getJSONObject(i);
				pageArea.setNsid(temp.getInt("nsid"));
				pageArea.setCoords(temp.getString("coords"));
				pageArea.setArticleUrl(temp.getString("articleUrl"));
				pageArea.setLayoutId(temp.getInt("layoutId"));
				
				// Table columns differ from the JSON keys: nsid is stored as "nid" and articleUrl
				// as "articleURL", and the values read with getInt above are read again here as
				// strings.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("nid", temp.getString("nsid"));
				map.put("layoutId", temp.getString("layoutId"));
				map.put("coords", temp.getString("coords"));
				map.put("articleURL", temp.getString("articleUrl"));
				
				ModelDao.getInstance(context).saveRecord(map, "EpagerPageAreaEntity", "nid");
				
				list.add(pageArea);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public int getNsid() {
		return nsid;
	}

	
	
	public void setNsid(int nsid) {
		this.nsid = nsid;
	}

	

	public void setCoords(String coords) {
		this.coords = coords;
	}
	public String getCoords() {
		return coords;
	}
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}
	public void setArticleUrl(String articleUrl) {
		this.articleUrl = articleUrl;
	}
	public String getArticleUrl() {
		return articleUrl;
	}

	
}
