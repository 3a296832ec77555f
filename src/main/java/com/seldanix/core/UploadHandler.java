package com.seldanix.core;

import android.os.Handler;
import android.os.Message;

class UploadHandler extends Handler {
    final AudioRecorder recorder;

    UploadHandler(AudioRecorder recorderP) {
        super();
        recorder = recorderP;
    }

    @Override
    public void handleMessage(Message message) {
        recorder.listener.onPathReady((String) message.obj);
    }
}
