/*
 * Relays a CountDownTimer's ticks and its finish to the ICountDownTimerObserver passed to the
 * constructor. Each callback checks the observer first and does nothing when it is null.
 */
package com.base.valvodex.utils;

import android.os.CountDownTimer;

public class TimeCount extends CountDownTimer {

    public ICountDownTimerObserver observer;

    public TimeCount(long millisInFuture, long countDownInterval, ICountDownTimerObserver observer) {
        super(millisInFuture, countDownInterval);
        this.observer = observer;
    }

    @Override
    public void onFinish() {//计时完毕时触发
        if (observer != null) {
            observer.onFinish();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程中触发
        if (observer != null) {
            observer.onTick(millisUntilFinished);
        }
    }
}
