// Stand-in for the group UI bundle's API: opens the group screens.
package com.calverex.group_ui_api;

import android.app.Activity;
import android.os.Bundle;

public interface IGroupManager {
    /** Opens the screen that makes a local mesh group of the device the bundle names. */
    void createMeshLocal(Activity activity, Bundle bundle);
}
