/*
 * Configures a ReactNativeHost whose bundle location and main module name come from a
 * ThingBundleInfo, and whose developer-support flag is the debug value given to the constructor.
 * createReactInstanceManager builds through genReactInstanceManagerBuilder, which is public so
 * callers can take the builder and adjust it before building. The package list combines the shared
 * packages from ThingReactPackageUtils with an optional camera package and an optional extra
 * package, each looked up through MicroServiceManager. A JS bundle file path takes precedence over
 * the bundled asset name. When developer support is off, JS exceptions are reported as events
 * instead of going to the red-box handler.
 */
package com.calverex.smart.reactnative.nativehost;

import android.app.Application;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.LifecycleState;
import com.calverex.smart.api.service.MicroServiceManager;
import com.calverex.smart.camera.rctpackage.caller.api.CameraRCTPackageCallerService;
import com.calverex.smart.panelapi.AbsReactPackageLoadService;
import com.calverex.smart.reactnative.bean.ThingBundleInfo;
import com.calverex.smart.reactnative.event.NativeException;
import com.calverex.smart.reactnative.util.ThingReactPackageUtils;
import com.calverex.smart.sdk.ThingBaseSdk;
import com.calverex.stencil.app.GlobalConfig;

import java.util.List;

public class ThingReactNativeHost extends ReactNativeHost {

    /**
     * Drives getUseDeveloperSupport, which turns on dev support and decides whether the event-bus
     * exception handler is installed.
     */
    private final boolean mIsDebug;

    /**
     * Read on every getter call, so replacing it before the instance manager is first created
     * changes which bundle is loaded.
     */
    protected ThingBundleInfo mInfo;
    private final Bundle mExtra;

    public ThingReactNativeHost(Application application, boolean debug, Bundle bundle, ThingBundleInfo bundleInfo) {
        super(application);
        this.mIsDebug = debug;
        this.mExtra = bundle;
        this.mInfo = bundleInfo;
    }

    @Override
    public ReactInstanceManager createReactInstanceManager() {
        ReactInstanceManagerBuilder builder = genReactInstanceManagerBuilder();
        return builder.build();
    }

    public ReactInstanceManagerBuilder genReactInstanceManagerBuilder() {
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder()
                .setApplication(getApplication())
                .setJSMainModulePath(getJSMainModuleName())
                .setUseDeveloperSupport(getUseDeveloperSupport())
                .setRedBoxHandler(getRedBoxHandler())
                .setInitialLifecycleState(getInitialState());
        // Only with developer support off are JS exceptions posted as NativeException on the SDK
        // event bus; in debug mode the red-box handler set above shows them.
        if (!getUseDeveloperSupport()) {
            // 非调试模式下通过EventBus上报原生异常
            builder.setJSExceptionHandler((nativeException) -> {
                ThingBaseSdk.getEventBus().post(new NativeException(nativeException));
            });
        }
        for (ReactPackage reactPackage : getPackages()) {
            builder.addPackage(reactPackage);
        }
        // The file path wins. An info with both a file path and an asset name loads the file, and
        // the asset name is used only when the path is null; an empty string still counts as a
        // path here.
        String jsBundleFile = getJSBundleFile();
        if (jsBundleFile != null) {
            builder.setJSBundleFile(jsBundleFile);
        } else {
            builder.setBundleAssetName(getBundleAssetName());
        }
        return builder;
    }

    @Override
    public String getBundleAssetName() {
        return mInfo.getBundleAssetName();
    }

    /**
     * Override this to change {@link LifecycleState} which was set to {@link LifecycleState#BEFORE_CREATE} by default
     */
    public LifecycleState getInitialState() {
        // BEFORE_CREATE means the instance manager starts as though no host activity has been
        // created yet.
        return LifecycleState.BEFORE_CREATE;
    }

    @Nullable
    @Override
    public String getJSBundleFile() {
        return mInfo.getJsBundleFilePath();
    }

    @Override
    public String getJSMainModuleName() {
        return mInfo.getJsMainModuleName();
    }

    @Override
    public List<ReactPackage> getPackages() {
        // The returned list must accept add, because optional packages are appended to it below.
        List<ReactPackage> reactPackages = ThingReactPackageUtils.getPackages(getApplication());

        // camera的RectPackage
        CameraRCTPackageCallerService cameraRectPackageCallerService = (CameraRCTPackageCallerService) MicroServiceManager.getInstance().findServiceByInterface(CameraRCTPackageCallerService.class.getName());
        // Both services are optional, and a missing service or a null package is skipped without
        // error.
        if (cameraRectPackageCallerService != null) {
            ReactPackage cameraRCTPackage = cameraRectPackageCallerService.createCameraRCTPackage();
            if (cameraRCTPackage != null) {
                reactPackages.add(cameraRCTPackage);
            }
        }
        AbsReactPackageLoadService absReactPackageLoadService = (AbsReactPackageLoadService) MicroServiceManager.getInstance().findServiceByInterface(AbsReactPackageLoadService.class.getName());
        if (absReactPackageLoadService != null) {
            ReactPackage reactPackage = absReactPackageLoadService.getLoadReactPackage();
            if (reactPackage != null) {
                reactPackages.add(reactPackage);
            }
        }

        return reactPackages;
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return mIsDebug;
    }
}
