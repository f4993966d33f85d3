// Stand-in for the home SDK's home kit presenter: creating a home is a call to the device cloud, which is
// not here, so it fails.
package com.calverex.sdk.home.presenter;

import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.callback.IThingHomeResultCallback;

import java.util.List;

public class HomeInnerKitPresenter {
    public void createHome(String name, int mode, double lon, double lat, String geoName, List<String> rooms,
                           IThingHomeResultCallback callback) {
        callback.onError(ThingHomeSdk.NO_CLOUD, "no device cloud in this build");
    }
}
