// Stand-in for the device SDK's whole-house (DIY home) service.
package com.calverex.smart.home.adv.api.service;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsWholeHouseService extends MicroService {
    public abstract boolean isSupportWholeHouse();

    public abstract boolean isCurrentHomeFollowDefaultDiyHome();
}
