package com.calverex.smart.panelcaller.manager;

import android.app.Activity;
import android.os.Bundle;

/**
 * Waits for a device's or group's data to reach the cache, then opens its panel.
 */
public abstract class AbsWaitForDataManager {
    /** Whether the data has reached the cache. */
    public abstract boolean isDataExist();

    public abstract void goPanel(Activity activity);

    public abstract void goPanel(Activity activity, Bundle launchExtraData);
}
