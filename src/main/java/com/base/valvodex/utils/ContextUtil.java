/*
 * Keeps a process-wide static Context and its application context, both set by init; the getters
 * throw NullPointerException until init has run.
 */
package com.base.valvodex.utils;

import android.content.Context;

public class ContextUtil {
    public static Context appContext;
    public static Context context;


    public static Context getContext() {
        if (context == null) {
            throw new NullPointerException("u should init ContextUtil int your application class firstly");
        }
        return context;
    }

    public static Context getAppContext() {
        if (appContext == null) {
            throw new NullPointerException("u should init ContextUtil int your application class firstly");
        }
        return appContext;
    }

    public static void init(Context con) {
        context = con;
        // getAppContext therefore returns the application-wide context even when init received an
        // Activity.
        appContext = con.getApplicationContext();
    }
}
