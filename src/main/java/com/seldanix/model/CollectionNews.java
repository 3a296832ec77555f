/*
 * Holds one collected news entry: title, source, image and link text plus identifiers and times,
 * as a Serializable bean with a getter and setter for each field except stimeDesc. stime is a long
 * that stays 0 until set, while mtime is kept as text.
 */
package com.seldanix.model;

import java.io.Serializable;

public class CollectionNews implements Serializable {
	private String title;
	private String source;
	private String mtime;
	/**
	 * Has no getter or setter here; only toString reads it.
	 */
	private String stimeDesc;
	private String fid;
	private String nsid;
	private String simage;
	private String ftype;
	private long stime;
	private String nsurl;

	public long getStime() {
		return stime;
	}

	public void setStime(long stime) {
		this.stime = stime;
	}

	public void setFtype(String ftype) {
		this.ftype = ftype;
	}

	public String getFtype() {
		return ftype;
	}

	public void setNsid(String nsid) {
		this.nsid = nsid;
	}

	public String getNsid() {
		return nsid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFid() {
		return fid;
	}

	public void setNsurl(String nsurl) {
		this.nsurl = nsurl;
	}

	public String getNsurl() {
		return nsurl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public void setMtime(String mtime) {
		this.mtime = mtime;
	}

	public String getMtime() {
		return mtime;
	}

	public void setSimage(String simage) {
		this.simage = simage;
	}

	public String getSimage() {
		return simage;
	}

	/**
	 * Lists every field, stimeDesc included, after the label CollectionNewsEntity; unset strings
	 * print as null.
	 */
	@Override
	public String toString() {
		return "CollectionNewsEntity [Title=" + title + ", source=" + source
				+ ", mtime=" + mtime + ", stime_desc=" + stimeDesc + ", fid="
				+ fid + ", nsid=" + nsid + ", simage=" + simage + ", ftype="
				+ ftype + ", stime=" + stime + ", nsurl=" + nsurl + "]";
	}

}
