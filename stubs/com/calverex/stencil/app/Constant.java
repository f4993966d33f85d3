// Stand-in for the app framework's Constant: finishActivity closes every screen of the app, as the
// served utilcode library tracks them.
package com.calverex.stencil.app;

import com.blankj.utilcode.util.ActivityUtils;

public final class Constant {
    private Constant() {
    }

    public static void finishActivity() {
        ActivityUtils.finishAllActivities();
    }
}
