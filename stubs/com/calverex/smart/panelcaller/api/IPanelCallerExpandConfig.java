// Stand-in for the device SDK's panel caller expansion: extra launch data every panel route carries.
package com.calverex.smart.panelcaller.api;

import android.os.Bundle;

public interface IPanelCallerExpandConfig {
    Bundle getExpandLaunchExtra();
}
