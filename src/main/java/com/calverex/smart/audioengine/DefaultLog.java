package com.calverex.smart.audioengine;

import android.util.Log;

import com.calverex.smart.audioengine.toolkit.api.ILog;

/** The log used when none is set on the Builder: the platform log. */
class DefaultLog implements ILog {
    @Override
    public void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    @Override
    public void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    @Override
    public void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
