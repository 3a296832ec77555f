package com.seldanix.mobilely;

class SplashDelayThread extends Thread {
    final MainActivity activity;

    SplashDelayThread(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.exitPending = true;
        try {
            Thread.sleep(2000);
            activity.exitPending = false;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
