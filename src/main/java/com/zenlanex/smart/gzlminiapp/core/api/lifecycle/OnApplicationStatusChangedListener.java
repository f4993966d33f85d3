package com.zenlanex.smart.gzlminiapp.core.api.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * Told when the host app goes to the foreground or the background.
 */
public interface OnApplicationStatusChangedListener {
    void onForeground(@NonNull Activity activity);

    void onBackground(@NonNull Activity activity);
}
