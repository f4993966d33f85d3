/*
 * Implements every ActivityLifecycleCallbacks method with an empty body, so a subclass overrides
 * only the events it needs and the rest do nothing.
 */
package com.calverex.smart.panelcaller.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Activity lifecycle callbacks that do nothing, so a user overrides only the events it needs.
 */
public class MyActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    /**
     * Nothing is added to outState, so the saved state stays as the framework built it.
     */
    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    /**
     * Also empty: a subclass that keeps activity references must override this to drop them.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
    }
}
