/*
 * Receives the server path of an uploaded recording when no WebView is waiting for it.
 */
package com.seldanix.core;

public abstract interface PathListener {

    public abstract void onPathReady(String path);
}
