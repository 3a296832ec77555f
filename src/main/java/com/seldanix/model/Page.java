/*
 * Parses a response's "layoutlist" array into e-paper pages and writes each page as a row of the
 * EpagerPageEntity table through ModelDao. Each entry is read twice: once into the typed Page
 * fields, with pageId, layoutId and the image size as ints, and once into a string map whose keys
 * are the table's columns. The map also takes lid and paperId, which Page does not hold, and the
 * paperDate passed in by the caller.
 */
package com.seldanix.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.seldanix.db.ModelDao;

public class Page {
	private int pageId;
	private String pageNumber;
	private String pageName;
	//完整页面URL
	private String layoutImageBig;
	private int layoutId;
	private int pageImgWidth;
	private int pageImgHeight;
	
	/**
	 * A missing or non-numeric key ends the loop, and pages read before it stay saved and
	 * returned; with three entries where the second lacks "lid", one page comes back and the third
	 * is never read.
	 */
	public static ArrayList parsePages(JSONObject jsonObject, Context context, String paperDate) {
		ArrayList list = new ArrayList();

		try {
			JSONArray epPages = jsonObject.getJSONArray("layoutlist");
			for (int i = 0; i < epPages.length(); i++) {
				Page page = new Page();
				JSONObject temp = epPages.getJSONObject(i);
				page.setPageId(temp.getInt("pageId"));
				page.setPageNumber(temp.getString("pageNumber"));
				page.setPageName(temp.getString("pageName"));
				page.setLayoutImageBig(temp.getString("layoutImageBig"));
				page.setLayoutId(temp.getInt("layoutId"));
				page.setPageImgWidth(temp.getInt("pageImgWidth"));
				page.setPageImgHeight(temp.getInt("pageImgHeight"));
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("pageId",  temp.getString("pageId"));
				map.put("lid",  temp.getString("lid"));
				map.put("pageNumber", temp.getString("pageNumber"));
				map.put("pageName",  temp.getString("pageName"));
				// The JSON key layoutImageBig is stored under the column name paperImageURL.
				map.put("paperImageURL",  temp.getString("layoutImageBig"));
				map.put("layoutId", temp.getString("layoutId"));
				
				map.put("paperDate",  paperDate);
				map.put("paperId",  temp.getString("paperId"));
				map.put("pageImgWidth",  temp.getString("pageImgWidth"));
				map.put("pageImgHeight",  temp.getString("pageImgHeight"));
				
				// Saving happens only after every read for this entry succeeded, so each saved row
				// has a matching Page in the returned list.
				ModelDao.getInstance(context).saveRecord(map, "EpagerPageEntity", "layoutId");
				
				list.add(page);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	public int getPageId() {
		return pageId;
	}
	
	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}
	public void setPageId(int pageId) {
		this.pageId = pageId;
	}
	public String getPageNumber() {
		return pageNumber;
	}
	
	public void setLayoutId(int layoutId) {
		this.layoutId = layoutId;
	}
	
	public void setPageName(String pageName) {
		this.pageName = pageName;
	}
	
	public String getPageName() {
		return pageName;
	}
	public void setPageImgWidth(int pageImgWidth) {
		this.pageImgWidth = pageImgWidth;
	}
	
	public void setLayoutImageBig(String layoutImageBig) {
		this.layoutImageBig = layoutImageBig;
	}
	public String getLayoutImageBig() {
		return layoutImageBig;
	}
	public void setPageImgHeight(int pageImgHeight) {
		this.pageImgHeight = pageImgHeight;
	}

	public int getLayoutId() {
		return layoutId;
	}
	public int getPageImgWidth() {
		return pageImgWidth;
	}
	public int getPageImgHeight() {
		return pageImgHeight;
	}
	

}
