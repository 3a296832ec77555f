/*
 * Switches the main screen's tab host to match the checked bottom radio button and sets the title
 * text. The five buttons map in order to tabNames entries 0 through 4, so tabNames must hold at
 * least five tags in that order.
 */
package com.seldanix.mobilely;

import android.widget.RadioGroup;

class MainTabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity activity;

    MainTabCheckListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside these cases, such as the -1 RadioGroup reports when cleared, leaves the
        // tab and title unchanged.
        switch (checkedId) {
            case R.id.rbtn_main_recommend://推荐
                activity.tabHost.setCurrentTabByTag(activity.tabNames[0]);
                activity.title.setText(activity.getString(R.string.main_recommend));
                break;
            case R.id.rbtn_main_epaper://电子报刊
                activity.tabHost.setCurrentTabByTag(activity.tabNames[1]);
                activity.title.setText(activity.getString(R.string.main_epaper));
                break;
            case R.id.rbtn_main_voice://语音
                activity.tabHost.setCurrentTabByTag(activity.tabNames[2]);
                activity.title.setText(activity.getString(R.string.main_voice));
                break;
            case R.id.rbtn_main_mall://便民商城
                activity.tabHost.setCurrentTabByTag(activity.tabNames[3]);
                activity.title.setText(activity.getString(R.string.main_mall));
                break;
            case R.id.rbtn_main_pay://生活缴费
                activity.tabHost.setCurrentTabByTag(activity.tabNames[4]);
                // The fifth tab takes its title from R.string.facilitate.
                activity.title.setText(activity.getString(R.string.facilitate));
                break;
        }
    }
}
