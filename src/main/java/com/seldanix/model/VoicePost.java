/*
 * Parses question posts from a response into objects, each with its list of image URLs, and saves
 * each as a row in the VoicePostEntity table through ModelDao. The array comes from "searchdata"
 * when present, otherwise from "quelist". A sort flag is stored when the response carries
 * "quelist" and "order". A JSONException ends the loop, keeping the posts parsed and saved before
 * it.
 */
package com.seldanix.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.seldanix.db.ModelDao;

/**
 * "问同道"问题实体
 */
public class VoicePost implements Serializable{

	private String id; //ID
	private String title; //标题
	private String username; //用户名
	private String enterDate; //时间
	private String replies; //回复数
	private String hits; //点击数
	/**
	 * Filled from the "isreply" int; the table row stores the same key's string form.
	 */
	private int isReply; //状态
	private String queUrl; //问题详细内容URL
	private String department; //问题的详细分类
	private int isCheck;
	private String stime;
	/**
	 * Raw List of image URL strings. parseList always sets it, to an empty list when "imglist" is
	 * empty; it stays null on objects built another way.
	 */
	private List imgList;
	
	public static ArrayList parseList(JSONObject json,Context context){
		ArrayList list = new ArrayList();
		try {
			// If neither key exists, array stays empty and the list comes back empty.
			JSONArray array = new JSONArray();
			// "searchdata" wins when both keys exist. With neither key, the empty array is looped
			// over and an empty list is returned.
			if(json.has("searchdata")){
				array = json.getJSONArray("searchdata");
			}else if (json.has("quelist")) {
				array = json.getJSONArray("quelist");
			}
			for (int i = 0; i < array.length(); i++) {
				VoicePost item = new VoicePost();
				// A new list for each post, so posts never share image lists.
				ArrayList imgList = new ArrayList();
				JSONObject json1 = array.getJSONObject(i);
				item.setId(json1.getString("id"));
				item.setTitle(json1.getString("title"));
				item.setEnterDate(json1.getString("enterdate"));
				item.setUsername(json1.getString("username"));
				item.setIsReply(json1.getInt("isreply"));
				item.setReplies(json1.getString("replies"));
				item.setHits(json1.getString("hits"));
				item.setQueUrl(json1.getString("queurl"));
				item.setDepartment(json1.getString("department"));
				item.setStime(json1.getString("stime"));
				item.setIsCheck(json1.getInt("ischeck"));
				// getJSONArray throws when "imglist" is absent, so the key is required even when
				// empty. An empty array leaves imgList empty.
				if(json1.getJSONArray("imglist").length() != 0){
					JSONArray array_img = json1.getJSONArray("imglist");
					for (int j = 0; j < array_img.length(); j++) {
						imgList.add(array_img.getString(j));
					}
				}
				item.setImgList(imgList);
				
				// Keys are VoicePostEntity column names; ids and counts are stored as strings.
				HashMap map = new HashMap();
				map.put("voicePostID", json1.getString("id"));
				map.put("voicePostTitle", json1.getString("title"));
				map.put("voicePostUser", json1.getString("username"));
				map.put("voicePostDate", json1.getString("enterdate"));
				map.put("voiceCommentNum", json1.getString("replies"));
				map.put("voiceReadNum", json1.getString("hits"));
				map.put("voicePostState", json1.getString("isreply"));
				map.put("voiceForCategory", json1.getString("department"));
				map.put("voiceDetailUrl", json1.getString("queurl"));
				map.put("isCheck", String.valueOf(json1.getInt("ischeck")));
				map.put("postStime", json1.getString("stime"));
				// ArrayList's toString form is stored, so ["a.jpg","b.jpg"] becomes "[a.jpg,
				// b.jpg]".
				map.put("imglist", imgList.toString());
				
				// Optional: stored only when present, and never copied onto the VoicePost object.
				if(json1.has("r_hits")){
					map.put("r_hits", json1.getString("r_hits"));
				}
				// The test checks the response's keys, not which array was read. A response with
				// both "searchdata" and "quelist" still gets a flag. "hot" becomes "1", "new"
				// becomes "-1", and any other value adds no flag.
				if(json.has("quelist") && json.has("order")){
					if(json.getString("order").equals("hot")){
						map.put("order_flag", "1");
					}else if (json.getString("order").equals("new")) {
						map.put("order_flag", "-1");
					}
				}
				// Each row is saved before the next entry is read.
				ModelDao.getInstance(context).saveRecord(map, "VoicePostEntity", "voicePostID");
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	public void setIsReply(int isReply) {
		this.isReply = isReply;
	}
	public List getImgList() {
		return imgList;
	}
	public void setStime(String stime) {
		this.stime = stime;
	}
	public void setImgList(List imgList) {
		this.imgList = imgList;
	}

	public String getStime() {
		return stime;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsCheck(int isCheck) {
		this.isCheck = isCheck;
	}

	public String getId() {
		return id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setEnterDate(String enterDate) {
		this.enterDate = enterDate;
	}

	public String getEnterDate() {
		return enterDate;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public String getReplies() {
		return replies;
	}

	public void setHits(String hits) {
		this.hits = hits;
	}

	public String getHits() {
		return hits;
	}

	public void setQueUrl(String queUrl) {
		this.queUrl = queUrl;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public int getIsReply() {
		return isReply;
	}

	public String getQueUrl() {
		return queUrl;
	}

	public String getDepartment() {
		return department;
	}

	public int getIsCheck() {
		return isCheck;
	}
}
