/*
 * Drives the resend countdown on the login screen: each tick shows the whole seconds left, and at
 * the end the hint reads 0 seconds and is hidden while the resend button reappears.
 */
package com.seldanix.mobilely;

import android.os.CountDownTimer;
import android.view.View;

/**
 * 验证码计时器
 *
 */
class VerifyCodeTimer extends CountDownTimer {
    final LoginActivity activity;

    public VerifyCodeTimer(LoginActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        System.out.println("**********************");
        // 完成后处理
        activity.timeHint.setText("0" + activity.getResources().getString(R.string.second));
        activity.resendButton.setText(activity.getResources().
                getString(R.string.register_validation_hint_time_return));
        activity.resendButton.setVisibility(View.VISIBLE);
        activity.timeHint.setVisibility(View.GONE);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // 剩余秒数
        String counsDown = millisUntilFinished / 1000 + "";
        activity.timeHint.setText(counsDown
                + activity.getResources().getString(R.string.second));
    }
}
