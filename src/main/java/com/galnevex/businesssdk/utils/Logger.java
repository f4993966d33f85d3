/*
 * Thin wrapper over android.util.Log, gated by the single static switch MODE_DEVELOPERS; when the
 * switch is false, every method returns without logging. The varargs overloads join their
 * arguments under the fixed tag PLAYER_SDK_LOG and forward to the tag-and-message overloads.
 */
package com.galnevex.businesssdk.utils;

import android.util.Log;

public class Logger {

    /**
     * Starts true, so logging stays on until setModeDevelopers(false) is called; the switch
     * applies across the whole process.
     */
    private static boolean MODE_DEVELOPERS = true;

    /**
     * Two String arguments bind to d(String, String) instead: d("a", "b") logs b under tag a,
     * while d("a", "b", "c") logs "a b c " under PLAYER_SDK_LOG. Each argument is followed by a
     * space, and null arguments print as "null".
     */
    public static void d(Object... args) {
        if (MODE_DEVELOPERS) {
            StringBuilder sb = new StringBuilder();
            for (Object obj : args) {
                sb.append(obj);
                sb.append(" ");
            }
            d("PLAYER_SDK_LOG", sb.toString());
        }
    }

    /**
     * A call like e("x", throwable) lands here, not in the three-argument overload, so it logs
     * only the throwable's toString() without a stack trace.
     */
    public static void e(Object... args) {
        if (MODE_DEVELOPERS) {
            StringBuilder sb = new StringBuilder();
            for (Object obj : args) {
                sb.append(obj);
                sb.append(" ");
            }
            e("PLAYER_SDK_LOG", sb.toString());
        }
    }

    public static void i(Object... args) {
        if (MODE_DEVELOPERS) {
            StringBuilder sb = new StringBuilder();
            for (Object obj : args) {
                sb.append(obj);
                sb.append(" ");
            }
            i("PLAYER_SDK_LOG", sb.toString());
        }
    }

    public static void v(Object... args) {
        if (MODE_DEVELOPERS) {
            StringBuilder sb = new StringBuilder();
            for (Object obj : args) {
                sb.append(obj);
                sb.append(" ");
            }
            v("PLAYER_SDK_LOG", sb.toString());
        }
    }

    public static void w(Object... args) {
        if (MODE_DEVELOPERS) {
            StringBuilder sb = new StringBuilder();
            for (Object obj : args) {
                sb.append(obj);
                sb.append(" ");
            }
            w("PLAYER_SDK_LOG", sb.toString());
        }
    }

    public static void d(String tag, String msg) {
        if (MODE_DEVELOPERS) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (MODE_DEVELOPERS) {
            Log.e(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (MODE_DEVELOPERS) {
            Log.i(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (MODE_DEVELOPERS) {
            Log.v(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (MODE_DEVELOPERS) {
            Log.w(tag, msg);
        }
    }

    /**
     * The only overload that passes a Throwable to Log, so its stack trace gets printed.
     */
    public static void e(String tag, String msg, Throwable e) {
        if (MODE_DEVELOPERS) {
            Log.e(tag, msg, e);
        }
    }

    public static boolean isModeDevelopers() {
        return MODE_DEVELOPERS;
    }

    public static void setModeDevelopers(boolean modeDevelopers) {
        MODE_DEVELOPERS = modeDevelopers;
    }
}
