/*
 * On a tap of the more-columns button, guarded against rapid repeats, opens
 * RecommendChannelActivity for result with request code 1, or only shows a toast asking to connect
 * when offline. RecommendFragment.onActivityResult handles that code, rebuilding the columns when
 * the result code is 10.
 */
package com.seldanix.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.seldanix.core.AppUtils;
import com.seldanix.mobilely.ClickGuard;
import com.seldanix.mobilely.R;
import com.seldanix.mobilely.RecommendChannelActivity;

class MoreColumnsClickListener implements View.OnClickListener {
	MoreColumnsClickListener(RecommendFragment recommendFragment) {
		fragment = recommendFragment;
	}

	@Override
	public void onClick(View view) {
		if (!ClickGuard.isRapidClick()) {

			if (!AppUtils.isNetworkAvailable(fragment.activity)) {

				Toast.makeText(fragment.activity, "请链接网络!", Toast.LENGTH_SHORT).show();

			} else {
				Intent intent = new Intent(fragment.getActivity().getApplicationContext(),
						RecommendChannelActivity.class);
				fragment.startActivityForResult(intent, 1);
				fragment.getActivity().overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		}
	}

	final RecommendFragment fragment;
}
