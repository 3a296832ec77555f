package com.seldanix.mobilely;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Opens the scanned url off the main thread and reports the status code through the activity's
 * handler.
 */
class ScanConnectionThread extends Thread{

	final ScanResultsActivity activity;
	ScanConnectionThread(ScanResultsActivity scanResultsActivity){
		activity = scanResultsActivity;
	}
	
	@Override
	public void run() {
		try {
			activity.connection = (HttpURLConnection) activity.url.openConnection();
			// Reading the content type makes the request go out before the status code is read.
			activity.connection.getContentType();
			activity.statusCode = activity.connection.getResponseCode();
			// Message 0 is sent only after statusCode is stored; on IOException it is sent with the
			// status code left at 0, so the result is shown as text.
			activity.handler.sendEmptyMessage(0);
		} catch (IOException e) {
			e.printStackTrace();
			activity.handler.sendEmptyMessage(0);
		}
		super.run();
	}

}
