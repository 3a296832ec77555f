/*
 * Holds the text of one news item (title, subtitle, source, summary and full content) plus two
 * picture references, cover and picPath. Values are stored as given with no checks; subtitle has a
 * setter but no getter here.
 */
package com.seldanix.model;

public class NewsSummary {
	private String title;
	private String source;
	private String summary;
	private String content;
	private String subtitle;
	private String cover;
	private String picPath;

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTitle() {
		return title;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getSource() {
		return source;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getContent() {
		return content;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

}
