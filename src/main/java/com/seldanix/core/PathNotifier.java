package com.seldanix.core;

import android.os.Handler;
import android.os.Message;

class PathNotifier implements Runnable {
    final AudioRecorder recorder;
    private final Handler handler;

    PathNotifier(AudioRecorder recorder, Handler handler2) {
        super();
        this.recorder = recorder;
        handler = handler2;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        message.obj = recorder.remoteFilePath;
        handler.sendMessage(message);
    }
}
