/*
 * Parses the "imglist" array of a response into carousel items and writes each one as a row of the
 * CarouselEntityVoice table through ModelDao, tagged with the caller's depId. The table is cleared
 * before the first row is written, so after a full parse the stored rows match the latest
 * non-empty list.
 */
package com.seldanix.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.seldanix.db.ModelDao;

public class CarouselItem{
	private String image;
	private String weburl;
	private String title;
	private String appUrl;

	/**
	 * Parses "imglist" and mirrors each item into the CarouselEntityVoice table, tagged with
	 * depId.
	 */
	public static ArrayList parseCarousels(JSONObject jsonObject, Context context, int depId) {
		ArrayList list = new ArrayList();
		try {
			JSONArray jsonArray = jsonObject.getJSONArray("imglist");
			
				// An empty "imglist" leaves the stored rows untouched; clearing happens only when
				// there are items to write in their place.
				if (jsonArray.length() >0)
				ModelDao.getInstance(context).clearTable("CarouselEntityVoice");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				CarouselItem carouselEntity = new CarouselItem();
				JSONObject temp = jsonArray.getJSONObject(i);
				carouselEntity.setImage(temp.getString("image"));
				carouselEntity.setWeburl(temp.getString("weburl"));
				carouselEntity.setTitle(temp.getString("title"));
				
				// The row also carries "id" and "appurl", which the returned CarouselItem does not
				// receive; if either key is missing, the loop ends with this item neither saved
				// nor returned, after the table was already cleared.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("id", temp.getString("id"));
				map.put("title",  temp.getString("title"));
				map.put("image",  temp.getString("image"));
				map.put("weburl", temp.getString("weburl"));
				map.put("appurl", temp.getString("appurl"));
				map.put("depId", String.valueOf(depId));
				ModelDao.getInstance(context).saveRecord(map, "CarouselEntityVoice", "id");
				
				list.add(carouselEntity);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getWeburl() {
		return weburl;
	}
	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}
	
	
	public String getImage() {
		return image;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}
	public void setImage(String image) {
		this.image = image;
	}
	

}
