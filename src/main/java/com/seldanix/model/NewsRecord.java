/*
 * Serializable bean for one news record: title, source, image, the identifiers id and nsid, a
 * type, and both a date and a time, each a String with a getter and setter. Nothing checks or
 * converts the values, so date and time keep whatever format the setter received.
 */
package com.seldanix.model;

import java.io.Serializable;

public class NewsRecord implements Serializable {
	private String date;
	private String title;
	private String source;
	private String time;
	private String id;
	private String nsid;
	private String type;
	private String image;
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}

	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getNsid() {
		return nsid;
	}
	public void setNsid(String nsid) {
		this.nsid = nsid;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	


}
