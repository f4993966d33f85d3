// Stand-in for the home bundle's advertising card service, which this build does not hold.
package com.calverex.smart.home.adv.api.service;

import com.calverex.smart.api.service.MicroService;

public abstract class AbsHomeAdvCardService extends MicroService {
    public abstract boolean isValidCardType(int cardType);
}
