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

/**
 * Turns server JSON into model objects and mirrors each item into a local table so the list can be
 * shown again offline.
 */
public class ContentParser {
	public static ArrayList parseNews(JSONObject json, Context context,
			int requestType, Integer appendId) {
		ArrayList list = new ArrayList();
		JSONObject data;
		JSONArray children;
		try {
			data = json.getJSONObject("data");
			children = data.getJSONArray("news_list");
			// For request type 3 the cached rows of this category are dropped first, but only when
			// the response has items, so an empty reply keeps the old cache.
			if (children.length() > 0 && requestType == 3) {
				ModelDao.getInstance(context).deleteRows("RecommendNewsEntity",
						"newsCategoryId", appendId.toString());
			}
			for (int i = 0; i < children.length(); i++) {
				JSONObject idx = null;
				ConsultRecord consult = new ConsultRecord();
				idx = children.getJSONObject(i);
				// detailUrl 字段在这里用来存放 "true"/"false" 标记
				if (ModelDao.getInstance(context).isRecommended(
						idx.getString("id"), String.valueOf(appendId))) {
					consult.setDetailUrl("true");
				} else {
					consult.setDetailUrl("false");
				}
				consult.setTitle(idx.getString("subTitle"));
				consult.setDate(idx.getString("source").trim());
				consult.setDepartment(idx.getString("resubImage"));
				// Integer.valueOf throws NumberFormatException on a non-numeric value; that is not
				// a JSONException, so it escapes this method.
				consult.setReplyNum(Integer.valueOf(idx.getString("replies")));
				consult.setUserName(idx.getString("mtime"));
				consult.setPostId(Integer.valueOf(idx.getString("cateId")));
				consult.setHitNum(Integer.valueOf(idx.getString("id")));
				consult.setTimestamp(Long.valueOf(idx.getString("pubTime"))); // 发布时间
				// "uid" comes from the data object, not the item, so every record gets the same
				// value.
				consult.setPicUrl(data.getString("uid"));
				consult.setState(Integer.valueOf(idx.getString("views")));
				list.add(consult);

				HashMap map = new HashMap();
				map.put("id", idx.getString("id"));
				map.put("newsId", idx.getString("id"));
				map.put("commentNum", idx.getString("replies"));
				map.put("source", idx.getString("source").trim());
				map.put("title", idx.getString("subTitle"));
				map.put("picOne", idx.getString("resubImage"));
				map.put("mtime", idx.getString("mtime"));
				map.put("newsCategoryId", idx.getString("cateId"));
				map.put("publishTime", idx.getString("pubTime")); // 发布时间
				map.put("uid", data.getString("uid"));
				map.put("views", idx.getString("views"));
				// Saved with "id" as the key column, so an item seen twice is stored as one row.
				ModelDao.getInstance(context).saveRecord(map,
						"RecommendNewsEntity", "id");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return list;
	}

	/**
	 * Parses the ad image list and replaces the whole cached ad table with it.
	 */
	public static ArrayList parseAds(JSONObject json, Context context,
			String mImga) {
		ArrayList advList = new ArrayList();
		JSONObject children = null;
		JSONArray imgList = null;
		try {
			children = json.getJSONObject("data");
			imgList = children.getJSONArray("imglist");
			// The table is cleared only when new ads arrived, so an empty list keeps the previous
			// ads.
			if (imgList.length() > 0) {
				ModelDao.getInstance(context).clearTable("RecommendAdvEntiyt");
			}
			for (int m = 0; m < imgList.length(); m++) {
				JSONObject idx = null;
				RecommendAdv recommendAdv = new RecommendAdv();
				idx = imgList.getJSONObject(m);
				recommendAdv.setAppUrl(idx.getString("appurl"));
				recommendAdv.setImage(idx.getString("image"));
				recommendAdv.setImgTitle(idx.getString("title"));
				recommendAdv.setWebUrl(idx.getString("weburl"));
				recommendAdv.setExtra(idx.getString("id"));

				HashMap adv = new HashMap();
				adv.put("appurl", idx.getString("appurl"));
				adv.put("image", idx.getString("image"));
				adv.put("imgTitle", idx.getString("title"));
				adv.put("weburl", idx.getString("weburl"));
				adv.put("id", idx.getString("id"));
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
