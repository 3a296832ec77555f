/*
 * Applies the two VoiceFragment responses, chosen by the type given at construction. Type 1
 * replaces the channel list and pushes it into the adapter, and type 2 parses the carousel
 * adverts. A null or unsuccessful response shows a no-data toast. Any exception, including a
 * missing result or data key, is caught and printed.
 */
package com.seldanix.fragment;

import android.widget.Toast;

import com.seldanix.core.JsonResultCallback;
import com.seldanix.db.ModelDao;
import com.seldanix.model.CarouselItem;
import com.seldanix.model.VoiceChannel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 频道列表和广告轮播请求的回调方法
 * 
 */
class VoiceResponseHandler implements JsonResultCallback {

	private int type;
	final VoiceFragment host;

	/**
	 * @param type 1：列表数据，2：轮播广告
	 */
	public VoiceResponseHandler(VoiceFragment host, int type) {
		this.host = host;
		this.type = type;
	}

	@Override
	public void onResult(JSONObject response) {
		try {
			switch (type) {
			case 1:
				// 列表数据
				if (response != null && response.getString("result").equals("success")) {
					// 实例化列表数据
					JSONObject data = response.getJSONObject("data");
					host.categories = VoiceChannel
							.parseList(data, host.activity);
					host.adapter.updateItems(host.categories);
				} else {
					Toast.makeText(host.activity, "暂无数据",
							Toast.LENGTH_LONG).show();
				}
				break;
			case 2:
				// 轮播广告
				if (response != null && response.getString("result").equals("success")) {
					// 实例化广告数据
					JSONObject data = response.getJSONObject("data");
					// The cached voice carousel table is emptied on each successful advert
					// response, whether or not the fresh list is then shown.
					ModelDao.getInstance(host.activity).clearTable(
							"CarouselEntityVoice");
					if (host.adverts.size() == 0) {
						// 从空置为有数据时加入headerView
						host.channelList.getRefreshableView().addHeaderView(host.headerView);
					}
					// Parsed with the same 0 that loadAdverts passes to getCarousels.
					ArrayList adverts = CarouselItem.parseCarousels(
							data, host.activity, 0);
					// 在广告控件没有初始化的时候才去进行初始化
					if (!host.hasAdverts) {
						// Runs only when there were no cached adverts. Otherwise the pager keeps
						// showing the cached ones, and taps keep opening those.
						host.adverts = adverts;
						host.setupAdverts();
					}
				} else {
					Toast.makeText(host.activity, "暂无数据",
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
