package com.calverex.smart.panelapi;

import com.calverex.smart.api.service.MicroService;
import com.facebook.react.ReactPackage;

/**
 * A service that gives panel hosts one more React package to load.
 */
public abstract class AbsReactPackageLoadService extends MicroService {
    public abstract ReactPackage getLoadReactPackage();
}
