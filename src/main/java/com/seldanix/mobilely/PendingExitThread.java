/*
 * Marks the main screen as waiting for a second exit press, then clears the flag after two
 * seconds, sleeping on this background thread rather than the UI thread.
 */
package com.seldanix.mobilely;

class PendingExitThread extends Thread {
    final MainActivity activity;

    PendingExitThread(MainActivity activity) {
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
