/*
 * Handles the reply to a voice question submit. On a "success" result, the returned qid and queurl
 * go into a VoicePost, passed as the "entity" extra to SubmitVoiceFinishActivity as this screen
 * closes. A null or non-success reply resets the publish state and shows a long upload failure
 * toast; an exception resets it without a toast.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.seldanix.core.JsonResultCallback;
import com.seldanix.model.VoicePost;

import org.json.JSONObject;

/**
 * 声音上传回调
 */
class VoiceUploadCallback implements JsonResultCallback {

	final SubmitVoiceContentActivity activity;
	
	VoiceUploadCallback(SubmitVoiceContentActivity submitVoiceContentActivity){
		activity = submitVoiceContentActivity;
	}
	
	@Override
	public void onResult(JSONObject jsonData) {
		try {
			if (jsonData != null	&& (jsonData.getString("result")).equals("success")) {
				JSONObject data = jsonData.getJSONObject("data");
				
				Log.e("data", data.toString());
				
				VoicePost voicePost = new VoicePost();
				voicePost.setId(data.getString("qid"));
				voicePost.setQueUrl(data.getString("queurl"));
				
				Intent intent = new Intent(activity,
						SubmitVoiceFinishActivity.class);
				intent.putExtra("entity",
						voicePost);
				activity.finish();
				activity.startActivity(intent);
			} else {
				activity.resetPublishState();
				Toast.makeText(activity, activity.getString(R.string.uplord_fail),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception e) {
			activity.resetPublishState();
			e.printStackTrace();
		}
	}
}
