// Stand-in for the outdoor bundle's domain service (not part of this build): hands out its device use case.
package com.calverex.smart.outdoor.domain.api;

import com.calverex.smart.api.service.MicroService;
import com.calverex.smart.outdoor.domain.api.usecase.IOutdoorDeviceManagerUseCase;

public abstract class AbsOutdoorDomainService extends MicroService {
    public abstract IOutdoorDeviceManagerUseCase getOutdoorDeviceManagerUseCase();
}
