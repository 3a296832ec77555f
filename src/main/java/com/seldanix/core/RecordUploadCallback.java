/*
 * Handles the server reply to an AudioRecorder upload. On a success result it stores
 * data.file_path in remoteFilePath and calls notifyUploadDone, which routes the path to the page
 * or the listener.
 */
package com.seldanix.core;

import android.widget.Toast;

import com.seldanix.mobilely.R;
import com.seldanix.mobilely.net.http.UploadCallback;

import org.json.JSONException;
import org.json.JSONObject;

class RecordUploadCallback extends UploadCallback {
    final AudioRecorder recorder;

    RecordUploadCallback(AudioRecorder recorder) {
        super();
        this.recorder = recorder;
    }

    @Override
    public void onSuccess(Object obj) {
        onUploadResponse((String) obj);
    }

    public void onUploadResponse(String result) {
        JSONObject json;
        try {
            System.out.println("录音取消时t："+result);
            json = new JSONObject(result);
            // Any other result, or JSON that fails to parse, delivers nothing and shows no toast.
            if (json.getString("result").equals("success")) {
                json = json.getJSONObject("data");
                recorder.remoteFilePath = json.getString("file_path");
                System.out.println("filepath:" +recorder.remoteFilePath);
                recorder.notifyUploadDone();
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    @Override
    public void onFailure(Throwable error, int whichURL, String errorContent) {
		if(errorContent != null && errorContent.equals("recvfrom failed: ETIMEDOUT (Connection timed out)")) {
			Toast.makeText(recorder.context, recorder.context.getString(R.string.network_notrespond), Toast.LENGTH_SHORT).show();
		}else {
			Toast.makeText(recorder.context, recorder.context.getString(R.string.uplord_exception), Toast.LENGTH_SHORT).show();
		}
    	
    }
}
