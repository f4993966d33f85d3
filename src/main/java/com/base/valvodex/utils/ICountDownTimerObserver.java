package com.base.valvodex.utils;

/**
 * Hears a TimeCount countdown: each tick with the milliseconds left, then its end.
 */
public interface ICountDownTimerObserver {
    void onTick(long millisUntilFinished);

    void onFinish();
}
