package com.seldanix.model;

/**
 * Fields are package-private, so classes in com.seldanix.model can set them directly; nid has no
 * setter.
 */
public class MessageItem {
	// 消息发布时间戳
	String mtime;
	// 消息编号
	Integer mid;
	// 文章编号
	Integer nid;
	// 消息内容
	String mbody;
	// 消息来源
	String source;
	// 消息发布显示时间
	String mtimeDesc;
	// 消息修订状态
	String isopen;

	/**
	 * Only mtime, mid and mbody have getters; the other fields show only in toString.
	 */
	public String getMtime() {
		return mtime;
	}

	/**
	 * mid is boxed, so it stays null until set.
	 */
	public void setMid(Integer mid) {
		this.mid = mid;
	}

	public void setMtime(String mtime) {
		this.mtime = mtime;
	}

	public Integer getMid() {
		return mid;
	}

	public void setMbody(String mbody) {
		this.mbody = mbody;
	}

	public String getMbody() {
		return mbody;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setMtimeDesc(String mtimeDesc) {
		this.mtimeDesc = mtimeDesc;
	}

	public void setIsopen(String isopen) {
		this.isopen = isopen;
	}

	/**
	 * Unset fields print as null.
	 */
	@Override
	public String toString() {
		// The label mtime_desc prints mtimeDesc.
		return "MessBean [mtime=" + mtime + ", mid=" + mid + ", nid=" + nid
				+ ", mbody=" + mbody + ", source=" + source + ", mtime_desc="
				+ mtimeDesc + ", isopen=" + isopen + "]";
	}

}
