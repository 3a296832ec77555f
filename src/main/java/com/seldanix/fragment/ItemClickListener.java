/*
 * Opens NewsDetailsActivity for a tapped news row when the device is online, and shows a network
 * toast otherwise. The list position is turned into a news index by subtracting the header rows
 * that sit in front of the items. The item is then marked through setDetailUrl("true"), and its
 * hit number and the category id are saved as the latest record before the activity starts with
 * request code 19.
 */
package com.seldanix.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.seldanix.core.AppUtils;
import com.seldanix.db.ModelDao;
import com.seldanix.model.ConsultRecord;
import com.seldanix.mobilely.ClickGuard;
import com.seldanix.mobilely.NewsDetailsActivity;
import com.seldanix.mobilely.R;

import java.util.HashMap;

class ItemClickListener implements AdapterView.OnItemClickListener{
	final RecommendHandler outer;
	ItemClickListener(RecommendHandler outer) {
		this.outer = outer;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// ClickGuard drops rapid repeated taps, so a fast double tap does not open the detail
		// screen twice.
		if (!ClickGuard.isRapidClick()) {
		if (!AppUtils.isNetworkAvailable(outer.outer.activity)) {
			Toast.makeText(outer.outer.getActivity(), R.string.network_notrespond,Toast.LENGTH_SHORT).show();
		} else {
		Intent intent = new Intent(outer.outer.activity,NewsDetailsActivity.class);
		Integer hitNum;
		if(position==0){
			intent.putExtra("news", outer.outer.newsAdapter.getItemAt(position));
			hitNum = ((ConsultRecord) outer.outer.newsList.get(position)).getHitNum();
			outer.outer.newsAdapter.getItemAt(position).setDetailUrl("true");
		}else if(outer.outer.bannerList.size()==0){//没有广告图片时列表只多出一个头部
			intent.putExtra("news", outer.outer.newsAdapter.getItemAt(position-1));
			hitNum = ((ConsultRecord) outer.outer.newsList.get(position-1)).getHitNum();
			outer.outer.newsAdapter.getItemAt(position-1).setDetailUrl("true");
		}else{
			intent.putExtra("news", outer.outer.newsAdapter.getItemAt(position-2));  
			hitNum = ((ConsultRecord) outer.outer.newsList.get(position-2)).getHitNum();	
			outer.outer.newsAdapter.getItemAt(position-2).setDetailUrl("true");
		}
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("NewId", String.valueOf(hitNum));
			map.put("NewTypeId", String.valueOf(outer.outer.categoryId));
			ModelDao.getInstance(outer.outer.activity).saveRecord(map,"RecommendQuery","NewId");//保留最新查阅记录
			outer.outer.startActivityForResult(intent, 19);
			outer.outer.activity.overridePendingTransition(
					R.anim.slide_in_right, 
					R.anim.slide_out_left);
		 }
		}
	}
}
