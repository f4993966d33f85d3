/*
 * Registers lifecycle callbacks on the application so that, each time an activity is destroyed,
 * the InputMethodManager fields still holding a view of that activity are set to null by
 * reflection. Each call to fixFocusedViewLeak registers another set of callbacks, so calling it
 * more than once repeats the clearing.
 */
package com.base.baseus.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * InputMethodManager keeps the last focused view, which holds its destroyed activity. After each
 * activity is destroyed the fields that still point into it are cleared.
 */
public class FixFoucusViewLeakUtil {
    /**
     * Private InputMethodManager fields looked up by name; clear skips any field it cannot find or
     * read.
     */
    private static final String[] FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    public static void fixFocusedViewLeak(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Destruction is the only event that triggers clearing; the other callbacks do
                // nothing.
                clear(activity);
            }
        });
    }

    private static void clear(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        for (String name : FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(manager);
                // Only a view whose context is this exact activity is cleared, so a view held for
                // another activity is left in place.
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(manager, null);
                }
            } catch (Throwable ignored) {
                // the field is absent or closed on this Android version
            }
        }
    }
}
