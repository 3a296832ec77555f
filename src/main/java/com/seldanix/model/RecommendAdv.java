/*
 * Serializable holder for one recommendation banner: a title, an image URL, a web link, an app
 * link and an extra value. All of it is set through setters with no checks.
 */
package com.seldanix.model;

import java.io.Serializable;

/**
 * 精品推荐广告条实体.
 */
public class RecommendAdv implements Serializable {

	private String img; //图片URL,已废弃
	private String imgTitle; //标题
	private String image; //图片URL
	private String webUrl; //推广URL
	private String appUrl; //AppURL
	private String extra;//备份转递参数
	
	public String getImgTitle() {
		return imgTitle;
	}
	
	public void setExtra(String extra){
		this.extra = extra;
	}

	public String getImage() {
		return image;
	}

	public void setImgTitle(String imgTitle) {
		this.imgTitle = imgTitle;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAppUrl() {
		return appUrl;
	}

	public void setWebUrl(String weburl) {
		this.webUrl = weburl;
	}

	public void setAppUrl(String appurl) {
		this.appUrl = appurl;
	}

	/**
	 * The labels differ from the field names: img is printed as mImga, and webUrl and appUrl are
	 * printed in lower case. extra is left out, so any log matching depends on these exact labels.
	 */
	@Override
	public String toString() {
		return "RecommendAdvEntiyt [mImga=" + img + ", image=" + image + ", weburl=" + webUrl + ", appurl=" + appUrl + ", imgTitle=" + imgTitle + "]";
	}
	
}
