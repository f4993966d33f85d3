/*
 * Each call passes its tag and message unchanged to the same-named android.util.Log level, so the
 * output lands in logcat under the caller's tag.
 */
package com.calverex.smart.onappailogger.toolkit.impl;

import android.util.Log;

import com.calverex.smart.onappailogger.toolkit.api.ILog;

/**
 * The default logger, over android.util.Log.
 */
public class LogImpl implements ILog {
    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
