/*
 * Volatile static Handler slot shared across threads; it is null until some code assigns it.
 */
package com.galvozo.ccsdk;

import android.os.Handler;

public abstract class MainThreadHolder {
    public static volatile Handler mainHandler = null;
}
