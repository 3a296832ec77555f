/*
 * Applies one JSON response to the host fragment according to the request type fixed at
 * construction. News pages are parsed into the host's pending list and announced to its handler
 * with message 1 or 2. Advert responses are parsed into the host's banners.
 */
package com.seldanix.fragment;

import com.seldanix.core.ContentParser;
import com.seldanix.core.JsonResultCallback;

import org.json.JSONObject;

/**
 * 新闻和广告请求的回调方法
 * 
 */
class ColumnResponseHandler implements JsonResultCallback {

	final ColumnFragment host;

	private int type;

	/**
	 * @param type
	 *            1：请求第一页新闻，会先清除新闻列表；
	 *            2：请求非第一页新闻；3：请求广告
	 */
	public ColumnResponseHandler(ColumnFragment host, int type) {
		this.host = host;
		this.type = type;
	}

	@Override
	public void onResult(JSONObject response) {
		switch (type) {
		case 1:
			// Clearing comes before parsing, so the old items are dropped even when parsing yields
			// null and no message is sent.
			host.newsList.clear();
			host.pendingNews = ContentParser.parseNews(
					response, host.getActivity(), host.page, host.categoryId);
			if (host.pendingNews != null) {
				host.handler.sendEmptyMessage(1);
			}
			break;
		case 2:
			host.pendingNews = ContentParser.parseNews(
					response, host.getActivity(), host.page, host.categoryId);
			host.handler.sendEmptyMessage(2);
			break;
		case 3:
			// 新闻广告数据
			if (null != response) {
				host.banners = ContentParser.parseAds(response, host.getActivity(),
						host.category);
				// Banners are only set up while hasBanners is false.
				if (host.hasBanners == false) {
					host.setupBanner();
				}
			}
			break;
		default:
			break;
		}
	}
}
