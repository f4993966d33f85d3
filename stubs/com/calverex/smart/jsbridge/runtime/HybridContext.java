// Stand-in for the device SDK's hybrid (web page) context: the page's context and the activity it runs in.
package com.calverex.smart.jsbridge.runtime;

import android.app.Activity;
import android.content.ContextWrapper;

public class HybridContext extends ContextWrapper {
    private final Activity activity;

    public HybridContext(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public Activity getCurrentActivity() {
        return activity;
    }
}
