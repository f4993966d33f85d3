// Stand-in for the customer-service chat SDK's UIProvider: tracks the chat pages in the foreground.
package com.hyphenate.helpdesk.easeui;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UIProvider {
    private static final UIProvider INSTANCE = new UIProvider();

    private final List<Activity> activities = new ArrayList<>();
    private final Notifier notifier = new Notifier();

    private UIProvider() {
    }

    public static UIProvider getInstance() {
        return INSTANCE;
    }

    public synchronized void pushActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(0, activity);
        }
    }

    public synchronized void popActivity(Activity activity) {
        activities.remove(activity);
    }

    public Notifier getNotifier() {
        return notifier;
    }
}
