/*
 * Serializable holder for one consultation record, set and read only through accessors, with no
 * parsing or checks. The numeric fields are boxed (Integer, Long), so any value never set is null.
 */
package com.seldanix.model;

import java.io.Serializable;

/**
 * 问诊记录实体
 */
public class ConsultRecord implements Serializable {
	
	private String date; //时间
	private Long timestamp; //时间戳
	/**
	 * Boxed, so getState returns null until setState is called; unboxing that into an int throws
	 * NullPointerException.
	 */
	private Integer state; //状态
	private Integer postId; //问题ID
	private Integer replyNum; //回复数
	private String title; //标题
	private String picUrl; //标签图
	private String department; //科室名称
	private String userName; //用户名称
	/**
	 * Also boxed: getHitNum returns null until setHitNum is called.
	 */
	private Integer hitNum; //点击数
	private String detailUrl;

	public Integer getState() {
		return state;
	}

	/**
	 * The parameter is named date but fills timestamp. The date string field is separate and is
	 * set only by setDate.
	 */
	public void setTimestamp(Long date) {
		this.timestamp = date;
	}
	
	public void setState(Integer state) {
		this.state = state;
	}

	public void setPicUrl(String pic) {
		this.picUrl = pic;
	}

	public Integer getHitNum() {
		return hitNum;
	}

	public void setPostId(Integer postid) {
		this.postId = postid;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setReplyNum(Integer replyNum) {
		this.replyNum = replyNum;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDate() {
		return date;
	}

	public void setHitNum(Integer hitNum) {
		this.hitNum = hitNum;
	}

	public void setDepartment(String department) {
		this.department = department;
	}
	
	public String getDepartment() {
		return department;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public String getDetailUrl() {
		return detailUrl;
	}
}
