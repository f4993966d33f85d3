package com.calverex.smart.camera.rctpackage.caller.api;

import com.calverex.smart.api.service.MicroService;
import com.facebook.react.ReactPackage;

/**
 * The camera bundle's service that gives panel hosts the React package of its camera views and
 * modules.
 */
public abstract class CameraRCTPackageCallerService extends MicroService {
    public abstract ReactPackage createCameraRCTPackage();
}
