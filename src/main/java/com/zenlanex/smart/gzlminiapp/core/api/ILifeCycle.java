/*
 * Each callback gets the activity where the event happened, so an implementation can tell which of
 * a mini app's activities it concerns.
 */
package com.zenlanex.smart.gzlminiapp.core.api;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

/**
 * The activity events that a mini app follows.
 */
public interface ILifeCycle {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

    void onActivityResume(Activity activity);
}
