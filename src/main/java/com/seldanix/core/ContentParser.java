/*
 * Turns server JSON for news lists and ad images into model objects and mirrors each entry into a
 * local table through ModelDao. Both methods read a top-level "data" object and may wipe cached
 * rows before the loop. Then, for each array element, they build a model and save a string map
 * keyed by "id". A JSONException stops parsing and returns whatever was collected so far, and rows
 * already deleted or saved stay that way.
 */
package com.seldanix.core;

import android.content.Context;

import com.seldanix.db.ModelDao;
import com.seldanix.model.ConsultRecord;
import com.seldanix.model.RecommendAdv;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentParser {
	/**
	 * Expects data.news_list and data.uid. With requestType 3 and a non-empty list, rows of the
	 * same category (appendId) are deleted first, so the saved items replace that category's
	 * cache; appendId must be non-null in that case. Number fields go through Integer.valueOf or
	 * Long.valueOf, whose NumberFormatException is not caught here.
	 */
	public static ArrayList parseNews(JSONObject json, Context context,
			int requestType, Integer appendId) {
		ArrayList list = new ArrayList();
		JSONObject data;
		JSONArray children;
		try {
			data = json.getJSONObject("data");
			children = data.getJSONArray("news_list");
			if (children.length() > 0 && requestType == 3) {
				ModelDao.getInstance(context).deleteRows("RecommendNewsEntity",
						"newsCategoryId", appendId.toString());
			}
			for (int i = 0; i < children.length(); i++) {
				JSONObject item = null;
				ConsultRecord consult = new ConsultRecord();
				item = children.getJSONObject(i);
				// detailUrl 字段在这里用来存放 "true"/"false" 标记
				if (ModelDao.getInstance(context).isRecommended(
						item.getString("id"), String.valueOf(appendId))) {
					consult.setDetailUrl("true");
				} else {
					consult.setDetailUrl("false");
				}
				// Fields land in differently named setters: source becomes the date, resubImage
				// the department, mtime the user name, cateId the post id, id the hit number and
				// views the state.
				consult.setTitle(item.getString("subTitle"));
				consult.setDate(item.getString("source").trim());
				consult.setDepartment(item.getString("resubImage"));
				consult.setReplyNum(Integer.valueOf(item.getString("replies")));
				consult.setUserName(item.getString("mtime"));
				consult.setPostId(Integer.valueOf(item.getString("cateId")));
				consult.setHitNum(Integer.valueOf(item.getString("id")));
				consult.setTimestamp(Long.valueOf(item.getString("pubTime"))); // 发布时间
				// uid comes from the data object, not the item, so every item in one response
				// shares it.
				consult.setPicUrl(data.getString("uid"));
				consult.setState(Integer.valueOf(item.getString("views")));
				list.add(consult);

				HashMap map = new HashMap();
				map.put("id", item.getString("id"));
				map.put("newsId", item.getString("id"));
				map.put("commentNum", item.getString("replies"));
				map.put("source", item.getString("source").trim());
				map.put("title", item.getString("subTitle"));
				map.put("picOne", item.getString("resubImage"));
				map.put("mtime", item.getString("mtime"));
				map.put("newsCategoryId", item.getString("cateId"));
				map.put("publishTime", item.getString("pubTime")); // 发布时间
				map.put("uid", data.getString("uid"));
				map.put("views", item.getString("views"));
				ModelDao.getInstance(context).saveRecord(map,
						"RecommendNewsEntity", "id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	public static ArrayList parseAds(JSONObject json, Context context,
			String mImga) {
		ArrayList advList = new ArrayList();
		JSONObject data = null;
		JSONArray imgList = null;
		try {
			data = json.getJSONObject("data");
			imgList = data.getJSONArray("imglist");
			// Only a non-empty imglist clears the table, so an empty reply leaves the cached ads
			// in place.
			if (imgList.length() > 0) {
				ModelDao.getInstance(context).clearTable("RecommendAdvEntiyt");
			}
			for (int m = 0; m < imgList.length(); m++) {
				JSONObject item = null;
				RecommendAdv recommendAdv = new RecommendAdv();
				item = imgList.getJSONObject(m);
				recommendAdv.setAppUrl(item.getString("appurl"));
				recommendAdv.setImage(item.getString("image"));
				recommendAdv.setImgTitle(item.getString("title"));
				recommendAdv.setWebUrl(item.getString("weburl"));
				recommendAdv.setExtra(item.getString("id"));

				HashMap adv = new HashMap();
				adv.put("appurl", item.getString("appurl"));
				adv.put("image", item.getString("image"));
				adv.put("imgTitle", item.getString("title"));
				adv.put("weburl", item.getString("weburl"));
				adv.put("id", item.getString("id"));
				adv.put("mImga", mImga);
				ModelDao.getInstance(context).saveRecord(adv,
						"RecommendAdvEntiyt", "id");
				advList.add(recommendAdv);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return advList;
	}
}
