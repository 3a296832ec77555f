package com.seldanix.core;

import android.os.Handler;
import android.os.Message;

/**
 * Runs on the thread that created it, so WebView calls stay on that thread.
 */
class UploadHandler extends Handler {
    final AudioRecorder recorder;

    UploadHandler(AudioRecorder recorderP) {
        super();
        recorder = recorderP;
    }

    @Override
    public void handleMessage(Message message) {
        if (recorder.webView != null) {
            // a page's getRecord: the path goes to its callback as the request-20 answer does
            recorder.webView.loadUrl("javascript:" + recorder.jsCallback + "('[\"" + message.obj + "\"]')");
        } else {
            // Without a WebView, the path goes to the listener given at construction.
            recorder.listener.onPathReady((String) message.obj);
        }
    }
}
