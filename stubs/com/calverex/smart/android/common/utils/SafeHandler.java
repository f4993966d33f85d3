// Stand-in for the device SDK's SafeHandler: a Handler whose callback errors are caught and logged instead of ending the app.
package com.calverex.smart.android.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class SafeHandler extends Handler {

    public SafeHandler() {
        this(Looper.getMainLooper());
    }

    /** Drops every pending callback and message. */
    public void destroy() {
        removeCallbacksAndMessages(null);
    }

    public SafeHandler(Looper looper) {
        super(looper);
    }

    public SafeHandler(Looper looper, Handler.Callback callback) {
        super(looper, callback);
    }

    @Override
    public void dispatchMessage(Message msg) {
        try {
            super.dispatchMessage(msg);
        } catch (Exception e) {
            L.e("SafeHandler", "dispatchMessage: " + e);
        }
    }
}
