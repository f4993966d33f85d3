// Stand-in for the home page bundle's repository service, which this build does not hold: the device core's
// homes as the home page keeps them.
package com.calverex.smart.homepage.repo.api;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.home.sdk.ThingHomeSdk;
import com.calverex.smart.home.sdk.bean.HomeBean;

import java.util.List;

public abstract class AbsHomeRepoService extends MicroService {
    public abstract DeviceCoreProxy getDeviceCoreProxy();

    /** The device core as the home page reaches it. */
    public interface DeviceCoreProxy {
        ThingHomeSdk.HomeManager getHomeManager();

        List<HomeBean> getCurrentHomeBeanList();
    }
}
