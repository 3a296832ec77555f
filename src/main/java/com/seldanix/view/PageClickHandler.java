/*
 * Completes a hotspot tap for EpaperPageView: on message 2 it opens NewsDetailsActivity for the
 * selected area, then clears the selection so the page accepts taps again.
 */
package com.seldanix.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.seldanix.model.PageArea;
import com.seldanix.mobilely.NewsDetailsActivity;

@SuppressLint("HandlerLeak")
class PageClickHandler extends Handler {

	private final EpaperPageView pageView;

	PageClickHandler(EpaperPageView epaperPageView) {
		// The no-argument Handler binds to the looper of the creating thread, which here is the
		// thread that builds the view.
		super();
		pageView = epaperPageView;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 2:
			// Checked again because the selection may have changed in the 300 ms since the message
			// was posted.
			if (pageView.selectedIndex > -1) {
				PageArea pageArea = (PageArea) pageView.hotspots
						.get(pageView.selectedIndex);
				// Redraws without the highlight, since drawHighlight has already cleared its flag.
				pageView.invalidate();
				Intent intent = new Intent(pageView.getContext(),
						NewsDetailsActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("isEpaper", true);
				intent.putExtra("nId", pageArea.getNsid());
				intent.putExtra("url", pageArea.getArticleUrl());
				intent.putExtra("paperId", pageView.getPaperId());
				intent.putExtra("stitle", "");
				pageView.getContext().startActivity(intent);

				// Reset after the activity starts; onTouchEvent accepts new taps only at -1.
				pageView.selectedIndex = -1;
			}
			break;
		}
	}
}
