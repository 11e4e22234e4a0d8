package com.cn.dallevio.base;

import android.os.CountDownTimer;

/**
 * A CountDownTimer whose tick and finish do nothing; subclasses override what they need.
 */
public class BaseCountTime extends CountDownTimer {

    /**
     * Both times are in milliseconds, e.g. 60000 and 1000 give one minute with a tick each second.
     */
    public BaseCountTime(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
    }
}
