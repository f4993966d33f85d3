package com.valvodex.carrecordsdk.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the recorder SDK's open screens (those BaseActivity adds), so the SDK can close one kind of
 * screen or all of them without touching the host app's own screens.
 */
public class SdkAppManager {

    private static final SdkAppManager instance = new SdkAppManager();

    private final List<Activity> activities = new ArrayList<>();

    public static SdkAppManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        if (activity != null && !activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * Drops the screen from the list and finishes it unless it is already finishing.
     */
    public synchronized void finishActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activities.remove(activity);
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Finishes every open screen of the given class.
     */
    public synchronized void finishActivity(Class<?> cls) {
        for (Activity activity : new ArrayList<>(activities)) {
            if (activity.getClass() == cls) {
                finishActivity(activity);
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activities)) {
            finishActivity(activity);
        }
        activities.clear();
    }
}
