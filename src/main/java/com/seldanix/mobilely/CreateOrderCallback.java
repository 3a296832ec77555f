/*
 * Handles server replies for order confirmation, with callbackType choosing the step: 0 for the
 * create-order reply and 3 for the cart-delete reply. A successful create with activity type "0"
 * opens the order detail at once. Any other type stores the order id and calls deleteCart with 3,
 * and a successful reply in the case-3 branch then opens the detail. Both paths pass status "02"
 * when payWayIndex is 0 and "01" otherwise, then finish the activity.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.widget.Toast;

import com.seldanix.core.JsonResultCallback;
import com.seldanix.model.NewsRecord;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CreateOrderCallback implements JsonResultCallback {
	final MallSureOrderActivity activity;
	int callbackType;

	public CreateOrderCallback(MallSureOrderActivity activity,
			int initialType) {
		this.activity = activity;
		this.callbackType = initialType;
	}

	@Override
	public void onResult(JSONObject response) {
		switch (callbackType) {
		case 0: {
			try {
				// The "nohas" and "shixiao" results both only show the server's content text. Any
				// other result except "success" is ignored.
				if ("nohas".equals(response.getString("result"))) {
					Toast.makeText(activity, response.getString("content"),
							Toast.LENGTH_SHORT).show();
				} else if ("shixiao".equals(response.getString("result"))) {
					Toast.makeText(activity, response.getString("content"),
							Toast.LENGTH_SHORT).show();
				} else if ("success".equals(response.getString("result"))) {
					if ("0".equals(activity.type)) {
						activity.intent = new Intent(activity, MallOrderDetailActivity.class);
						activity.intent.putExtra("order_id", response.getString("order_id"));
						if (activity.payWayIndex == 0) {
							activity.intent.putExtra("status", "02");
						} else {
							activity.intent.putExtra("status", "01");
						}
						activity.startActivity(activity.intent);					    
					    activity.finish();
					} else {				
						// The order id is kept in orderId so the case-3 branch can open the
						// detail after the cart delete returns.
						activity.orderId = response.getString("order_id");					
						HashMap<String, String> map = new HashMap<String, String>();
						JSONArray reqArray = new JSONArray();
						JSONObject reqObject;
						// Each good becomes an object {"id": value}, where the value comes from
						// NewsRecord.getImage. The whole list is sent as one JSON array string
						// under "ids".
						for(int i=0;i<activity.goods.size();i++){
						reqObject = new JSONObject();
						reqObject.put("id", ((NewsRecord) activity.goods.get(i)).getImage());
						reqArray.put(i,reqObject);
						}
						map.put("ids",reqArray.toString());
						activity.deleteCart(map, 3);
					}					
				}

			} catch (JSONException e) {
				// A missing key such as result or order_id ends the step here with a stack trace,
				// and no screen is opened.
				e.printStackTrace();
			}
			break;
		}		
		case 3: {
			   try {
			    // A non-success reply leaves the activity open and shows no message.
			    if ("success".equals(response.getString("result"))) { 
			    	activity.intent = new Intent(activity, MallOrderDetailActivity.class);
			    	if (activity.payWayIndex == 0) {
						activity.intent.putExtra("status", "02");
					} else {
						activity.intent.putExtra("status", "01");
					}		
			    	activity.intent.putExtra("order_id", activity.orderId);
			    	activity.startActivity(activity.intent);
			    	activity.finish();
			       } 		    
			  } catch (JSONException e) {        
				  e.printStackTrace();
			  }
			   break;
		 }

		}

	}

}
