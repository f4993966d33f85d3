// Stand-in for the device SDK's home-menu API: works out whether a menu entry is shown for a home.
package com.calverex.smart.homepage.menu.api;

import android.os.Bundle;

public interface IMenuDataSource {
    void checkVisibility(long homeId, Bundle bundle, MenuVisibilityListener listener);

    void checkVisibilityV2(long homeId, Bundle bundle, MenuVisibilityListener listener);
}
