package com.seldanix.view;

/**
 * Notified with the new index when the current index changes.
 */
public interface OnIndexChangedListener
{
    public abstract void onIndexChanged(int index);
}
