package com.qualavia.httputils.ctrl;

import android.os.CountDownTimer;
import android.widget.TextView;

/** The SMS-code countdown: the TextView shows the seconds left and is not clickable until the end. */
public class CountDownTimerUtils extends CountDownTimer {
    private final TextView tv;

    public CountDownTimerUtils(TextView tv, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.tv = tv;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tv.setClickable(false);
        tv.setText((millisUntilFinished + 999) / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        tv.setText("重新获取验证码");
        tv.setClickable(true);
    }
}
