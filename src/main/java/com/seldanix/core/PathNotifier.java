/*
 * Runnable that wraps the recorder's remoteFilePath in a Message and sends it to the handler, so
 * the path is delivered on the handler's thread.
 */
package com.seldanix.core;

import android.os.Handler;
import android.os.Message;

class PathNotifier implements Runnable {
    final AudioRecorder recorder;
    private final Handler handler;

    PathNotifier(AudioRecorder recorder, Handler handler) {
        super();
        this.recorder = recorder;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = Message.obtain();
        message.obj = recorder.remoteFilePath;
        handler.sendMessage(message);
    }
}
