/*
 * Keeps the channel lists. parseCategories splits the server's category list into static selected
 * and unselected lists and saves each entry through ChannelDao. The getters prefer rows stored in
 * the database and fall back to those in-memory defaults. The DAO and both lists are static and
 * shared, so a CategoryManager must be constructed before parseCategories to create the DAO. Call
 * getSelectedCategories before getUnselectedCategories, because it sets hasSavedSelection, which
 * picks the latter's fallback.
 */
package com.seldanix.core;

import com.seldanix.database.ChannelDao;
import com.seldanix.db.ModelDatabaseHelper;
import com.seldanix.model.RecommendChannelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 频道管理
public class CategoryManager {

	public static CategoryManager instance = null;

	private static ChannelDao categoryDao;

	public static List selectedCategories = new ArrayList();
	public static List unselectedCategories = new ArrayList();

	private boolean hasSavedSelection = false;

	/**
	 * The helper matters only on the first call; later calls return the same instance whatever
	 * helper they pass.
	 */
	public static CategoryManager getInstance(ModelDatabaseHelper helper) {
		if (instance == null)
			instance = new CategoryManager(helper);
		return instance;
	}

	public CategoryManager() {
	}

	public CategoryManager(ModelDatabaseHelper helper) {
		if (categoryDao == null)
			categoryDao = new ChannelDao(helper.getContext());
	}

	/**
	 * Array position sets the defaults: entries 0 to 5 become selected and the rest unselected,
	 * and orderId is the index. For example, eight entries give six selected and two unselected.
	 * Both lists are cleared first. On a JSONException the loop stops, leaving only the entries
	 * read so far.
	 */
	public static void parseCategories(JSONObject json) {
		try {
			JSONArray categories = json.getJSONObject("data").getJSONArray(
					"cate_list");
			unselectedCategories.clear();
			selectedCategories.clear();
			for (int i = 0; i < categories.length(); i++) {
				RecommendChannelItem category = new RecommendChannelItem();
				JSONObject categoryJson = categories.getJSONObject(i);
				category.setCate(categoryJson.getString("cate"));
				category.setId(categoryJson.getInt("cateId"));
				category.setName(categoryJson.getString("cateName"));
				category.setFlag(categoryJson.getInt("status"));
				category.setOrderId(i);
				if (i < 6) {
					category.setSelected(1);
					selectedCategories.add(category);
				} else {
					category.setSelected(0);
					unselectedCategories.add(category);
				}
				categoryDao.saveChannel(category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void saveAll() {
		saveSelectedOrder(selectedCategories);
		saveUnselectedOrder(unselectedCategories);
	}

	/**
	 * Bubble sort by ascending id, not by orderId; for example, ids 7, 3, 5 become 3, 5, 7.
	 */
	private void sortByOrder(List categories) {
		RecommendChannelItem category = null;
		for (int i = 0; i < categories.size(); i++) {
			for (int j = 0; j < categories.size() - 1; j++) {
				if (((RecommendChannelItem) categories.get(j)).getId() > ((RecommendChannelItem) categories
						.get(j + 1)).getId()) {
					category = (RecommendChannelItem) categories.get(j);
					categories.set(j,
							categories.get(j + 1));
					categories.set(j + 1, category);
				}
			}
		}
	}

	/**
	 * Rebuilds items from rows with selected=1 and status=1, parsing the numeric columns from
	 * strings. If there are none, saveAll stores the parsed defaults with fresh order ids, and the
	 * shared static list itself is returned.
	 */
	public List getSelectedCategories() {
		// 本地没有已选频道时保存并返回默认的已选频道
		List list = this.categoryDao.queryChannels("selected= ? and status= ?",
				new String[] { String.valueOf(1), String.valueOf(1) });

		if (list != null && !list.isEmpty()) {
			hasSavedSelection = true;
			int size = list.size();
			List result = new ArrayList();
			for (int i = 0; i < size; i++) {
				RecommendChannelItem channel = new RecommendChannelItem();
				channel.setId(Integer.valueOf(
						(String) ((Map) list.get(i)).get("id")));
				channel.setCate((String) ((Map) list.get(i)).get("cate"));
				channel.setName((String) ((Map) list.get(i)).get("name"));
				channel.setOrderId(Integer.valueOf(
						(String) ((Map) list.get(i)).get("orderId")));
				channel.setSelected(Integer.valueOf(
						(String) ((Map) list.get(i)).get("selected")));
				channel.setFlag(Integer.valueOf(
						(String) ((Map) list.get(i)).get("status")));
				result.add(channel);
			}
			return result;
		} else {
			this.saveAll();

			return this.selectedCategories;
		}
	}

	/**
	 * Rewrites each item's orderId to its list position and marks it selected before upserting, so
	 * the stored order follows the caller's list.
	 */
	public void saveSelectedOrder(List categories) {
		RecommendChannelItem category = null;
		for (int i = 0; i < categories.size(); i++) {
			category = (RecommendChannelItem) categories.get(i);
			category.setOrderId(Integer.valueOf(i));
			category.setSelected(Integer.valueOf(1));
			this.categoryDao.upsertChannel(category);
		}
	}

	/**
	 * An empty query returns the static unselected list, sorted in place, only if
	 * hasSavedSelection is false. Once stored selections have been found, an empty query yields an
	 * empty list.
	 */
	public List getUnselectedCategories() {
		RecommendChannelItem category = null;

		List list = this.categoryDao.queryChannels("selected= ? and status= ?",
				new String[] { String.valueOf(0), String.valueOf(1) });

		List result = new ArrayList();
		if (list != null && !list.isEmpty()) {
			int size = list.size();
			for (int i = 0; i < size; i++) {
				category = new RecommendChannelItem();
				category.setId(Integer.valueOf(
						(String) ((Map) list.get(i)).get("id")));
				category.setCate((String) ((Map) list.get(i)).get("cate"));
				category.setName((String) ((Map) list.get(i)).get("name"));
				category.setOrderId(Integer.valueOf(
						(String) ((Map) list.get(i)).get("orderId")));
				category.setSelected(Integer.valueOf(
						(String) ((Map) list.get(i)).get("selected")));
				category.setFlag(Integer.valueOf(
						(String) ((Map) list.get(i)).get("status")));
				result.add(category);
			}
			return result;
		} else {
			if (!this.hasSavedSelection) {
				List defaultList = this.unselectedCategories;
				this.sortByOrder(defaultList);

				return defaultList;
			} else {
				return result;
			}
		}
	}

	/**
	 * Same as saveSelectedOrder, but marks each item unselected.
	 */
	public void saveUnselectedOrder(List categories) {
		RecommendChannelItem category = null;
		for (int i = 0; i < categories.size(); i++) {
			category = (RecommendChannelItem) categories.get(i);
			category.setOrderId(Integer.valueOf(i));
			category.setSelected(Integer.valueOf(0));
			this.categoryDao.upsertChannel(category);
		}
	}
}
