/*
 * Handles the carousel image reply for the department reply list screen. The first entry of
 * data.imglist supplies the web link, image, app link and title. They are stored on the activity
 * and saved through ModelDao under "CarouselEntityVoice" with the department id, and the image is
 * loaded into the title view. A tap listener is attached only when the web link is not empty.
 */
package com.seldanix.mobilely;

import android.text.TextUtils;
import android.util.Log;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.seldanix.core.JsonResultCallback;
import com.seldanix.db.ModelDao;

/**
 * 获取轮播图片回调
 */
class CarouselImageCallback implements JsonResultCallback {

	/**
	 * Request kind given by the caller; only 7 is handled, and any other value makes onResult do
	 * nothing.
	 */
	private int type;
	final VoiceCategoryReplyListActivity activity;
	public CarouselImageCallback(VoiceCategoryReplyListActivity voiceCategoryReplyListActivity, int type){
		activity = voiceCategoryReplyListActivity;
		this.type = type;
	}
	

	@Override
	public void onResult(JSONObject baseData) {
		switch (type) {
		case 7: {
			Log.e("result---->img", baseData.toString());
			try {
				JSONArray dataArray = baseData.getJSONObject("data")
						.getJSONArray("imglist");
				// An empty imglist leaves the stored fields and the image as they were.
				if (dataArray.length() != 0) {
					JSONObject data = dataArray.getJSONObject(0);
					activity.linkUrl = data.getString("weburl");
					activity.imageUrl = data.getString("image");
					activity.appUrl = data.getString("appurl");
					activity.itemTitle = data.getString("title");

					HashMap<String, String> entity = new HashMap<String, String>();
					entity.put("id", data.getString("id"));
					entity.put("title", activity.itemTitle);
					entity.put("image", activity.imageUrl);
					entity.put("weburl", activity.linkUrl);
					entity.put("appurl", activity.appUrl);
					entity.put("depId", String.valueOf(activity.departmentId));

					ModelDao dao = ModelDao.getInstance(activity);
					dao.saveRecord(entity, "CarouselEntityVoice", "depId");

					activity.imageLoader.displayImage(activity.imageUrl,
							activity.titleImage, activity.imageOptions);
					if (!TextUtils.isEmpty(activity.linkUrl)) {
						activity.titleImage
								.setOnClickListener(new CarouselClickListener(this));
					}
					Log.e("image", activity.imageUrl);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

		default:
			break;
		}
	}
	
}
