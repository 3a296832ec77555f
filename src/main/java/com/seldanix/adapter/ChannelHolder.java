/*
 * Holds the title view of one channel grid cell.
 */
package com.seldanix.adapter;

import android.widget.TextView;

class ChannelHolder{
    TextView titleView;
    
}
