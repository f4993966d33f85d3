// Stand-in for the device SDK's bottom tab: a tab of the main screen, its fragment and its bar view.
package com.calverex.smart.api.tab;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public abstract class BaseTabWidget {
    public abstract Fragment getFragment();

    public abstract View getIndicatorView(Context context);

    /** Whether the tab's page is padded below the status bar by the host. */
    public boolean autoPadding() {
        return true;
    }

    public int getDeliveryCallbacks() {
        return 0;
    }

    public void onEnter() {
    }

    public void onLeave() {
    }
}
