/*
 * Serializable channel entry with an id, name, order position, selection state, flag and category.
 * id, name, orderId and selected are public fields that also have accessors, so callers can change
 * them either way. flag and cate are reachable only through their accessors.
 */
package com.seldanix.model;

import java.io.Serializable;

/**
 * 频道实体
 */
public class RecommendChannelItem implements Serializable {

	/* 频道ID */
	public Integer id;

	/* 频道NAME */
	public String name;

	/* 序列号 */
	public Integer orderId;

	/* 是否选中 */
	public Integer selected;
	
	/* 标记 */
	private Integer flag;
	
	/**
	 * Category text, read only through getCate and setCate and printed by toString.
	 */
	private String cate;
	
	public String getCate() {
		return cate;
	}

	/**
	 * 设置分类
	 * @param cate
	 */
	public void setCate(String cate) {
		this.cate = cate;
	}

	public RecommendChannelItem() {
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getId() {
		return this.id;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void setSelected(Integer selected) {
		this.selected = selected;
	}

	public Integer getOrderId() {
		return this.orderId;
	}

	public void setFlag(Integer flag) {
		this.flag = flag;
	}

	public Integer getSelected() {
		return this.selected;
	}

	public Integer getFlag() {
		return flag;
	}

	/**
	 * Prints id, name, orderId, selected and cate; flag is not included.
	 */
	@Override
	public String toString() {
		return "RecommendChannelItem [id=" + id + ", name=" + name
				+ ", orderId=" + orderId + ", selected=" + selected
				+ ", cate=" + cate + "]";
	}

}
