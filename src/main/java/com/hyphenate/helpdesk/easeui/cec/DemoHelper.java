package com.hyphenate.helpdesk.easeui.cec;

import android.content.Context;

/**
 * App-wide helper of the customer-service chat: set up once from the Application, it keeps the
 * application context that the chat screens work with.
 */
public class DemoHelper {

    private static final DemoHelper INSTANCE = new DemoHelper();

    private Context appContext;

    private DemoHelper() {
    }

    public static DemoHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public boolean isInitialized() {
        return appContext != null;
    }

    public Context getAppContext() {
        return appContext;
    }
}
