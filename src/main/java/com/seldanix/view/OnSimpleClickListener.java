package com.seldanix.view;

/**
 * Notified with the pager's current (looping) index when a page is tapped.
 */
public interface OnSimpleClickListener
{
    /**
     * index is the pager's getCurrentItem() when the tap happened.
     */
    public abstract void onSimpleClick(int index);
}
