/*
 * Handles a download started in the scan result page. If the scanned text contains one fixed
 * address, the download URL opens through an ACTION_VIEW intent; otherwise a no-response toast
 * appears. The scan result screen closes in both cases.
 */
package com.seldanix.mobilely;

import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.Toast;

class ScanDownloadListener implements DownloadListener{

	final ScanResultsActivity activity;
	ScanDownloadListener(ScanResultsActivity scanResultsActivity){
		activity = scanResultsActivity;
	}
	@Override
	public void onDownloadStart(String url, String userAgent,
			String contentDisposition, String mimetype, long contentLength) {
		if (activity.scanResult.contains("http://app.qq.com/#id=detail&appid=100733732")) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			activity.startActivity(intent);
		} else {
			Toast.makeText(activity, R.string.webview_notrespond,
					Toast.LENGTH_SHORT).show();
		}
		activity.finish();
	}
	
}
