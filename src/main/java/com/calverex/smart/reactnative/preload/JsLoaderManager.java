/*
 * Keeps one ThingReactNativeHost, built lazily from the first registered bundle info, and loads
 * further named JS bundles into that host's running React context. Bundle infos must be added
 * before the host is first requested, because its creation reads the info at index 0. load first
 * makes sure a React context exists, creating it in the background and waiting for initialization,
 * then loads the named bundle from assets or from a file into the CatalystInstance. Each info is
 * marked memory-loaded on success so it is not loaded twice. In debug mode no bundle loading
 * happens, and callbacks fire at once.
 */
package com.calverex.smart.reactnative.preload;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JSBundleLoaderDelegate;
import com.facebook.react.bridge.ReactContext;
import com.calverex.smart.reactnative.bean.ThingBundleInfo;
import com.calverex.smart.reactnative.nativehost.ThingReactNativeHost;

import java.util.ArrayList;
import java.util.List;

public class JsLoaderManager {


    /**
     * Order matters: index 0 becomes the host's main bundle. Duplicate names are allowed, and
     * matching takes the first info that fits.
     */
    private final List<ThingBundleInfo> mBundleInfos = new ArrayList<>();

    private boolean mDebug;
    private Bundle bundle;
    private ThingReactNativeHost mNativeHost;

    /**
     * Shorthand that loads asynchronously (synchronously = false).
     */
    private void fromAssets(Application application, String assetName) {
        fromAssets(application, assetName, false);
    }

    private void fromFile(Application application, String assetName) {
        fromFile(application, assetName, false);
    }

    private void fromAssets(Application application, String assetName, boolean synchronously) {

        // Null when no React context exists yet; the script is then not loaded and the info stays
        // unmarked.
        JSBundleLoaderDelegate jsBundleLoaderDelegate = getCatalyst(application);
        if (jsBundleLoaderDelegate != null) {
            try {
                jsBundleLoaderDelegate.loadScriptFromAssets(application.getAssets(), assetName, synchronously);
                // Marks only the first info with this asset name. After an exception the flag
                // stays false, so a later load can try again.
                for (ThingBundleInfo bundleInfo : this.mBundleInfos) {
                    if (assetName.equals(bundleInfo.getBundleAssetName())) {
                        bundleInfo.setMemoryLoaded(true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void fromFile(Application application, String assetName, boolean threadSafe) {

        JSBundleLoaderDelegate jsBundleLoaderDelegate = getCatalyst(application);
        if (jsBundleLoaderDelegate != null) {
            try {
                // The file path serves as both the file name and the source URL.
                jsBundleLoaderDelegate.loadScriptFromFile(assetName, assetName, threadSafe);
                for (ThingBundleInfo bundleInfo : mBundleInfos) {
                    if (assetName.equals(bundleInfo.getJsBundleFilePath())) {
                        bundleInfo.setMemoryLoaded(true);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * <p>
     * load bundle to RN ，must be init in uiThread
     *
     * @param bundleName bundle name ，ReactBundle，or other Bundle
     * @param application application context
     */
    @UiThread
    public void load(Application application, String bundleName) {
        load(application, bundleName, null);
    }

    /**
     * <p>
     * 加载
     * @param application application context
     * @param bundleName bundle name ，ReactBundle，or other Bundle
     * @param contextCallBack ReactContextCallBack
     */
    @UiThread
    public void load(Application application, String bundleName, @Nullable ReactContextCallBack contextCallBack) {
        // Debug mode skips both context creation and bundle loading; only the callback runs, on
        // the caller's thread.
        if (mDebug) {
            if (contextCallBack != null) {
                contextCallBack.onInitialized();
            }
            return;
        }
        // The bundle is loaded only after the context is initialized, so getCatalyst can return a
        // CatalystInstance.
        createReactContext(application, () -> {
            loadBundle(application, bundleName);
            if (contextCallBack != null) {
                contextCallBack.onInitialized();
            }
        });
    }

    /**
     * <p>
     * 创建RN的Context（相当于Js执行的环境）,
     *
     * @param application application
     * @param callBack    ReactContextCallBack
     */
    private void createReactContext(Application application, final ReactContextCallBack callBack) {

        if (mDebug) {
            if (callBack != null) {
                callBack.onInitialized();
            }
            return;
        }
        final ReactInstanceManager reactInstanceManager = getReactIM(application);
        // With a context already present, the callback runs right away; otherwise a one-shot
        // listener fires on the first initialization and then removes itself.
        if (reactInstanceManager.getCurrentReactContext() == null) {
            reactInstanceManager.addReactInstanceEventListener(new ReactInstanceManager.ReactInstanceEventListener() {
                @Override
                public void onReactContextInitialized(ReactContext context) {
                    if (callBack != null) {
                        callBack.onInitialized();
                    }
                    reactInstanceManager.removeReactInstanceEventListener(this);
                }
            });
            // Several callers may each add a listener while creation is already under way, but
            // only the first starts it, so only one context is created.
            if (!reactInstanceManager.hasStartedCreatingInitialContext()) {
                reactInstanceManager.createReactContextInBackground();
            }
        } else {
            if (callBack != null) {
                callBack.onInitialized();
            }
        }

    }

    private void loadBundle(Application application, String bundleName) {
        for (ThingBundleInfo bundleInfo : mBundleInfos) {
            // An already-loaded match is skipped and the search goes on to later infos with the
            // same name. With infos [A loaded, A not loaded], load("A") loads the second; no match
            // loads nothing.
            if (bundleInfo.getName().equals(bundleName)) {
                if (bundleInfo.isMemoryLoaded()) {
                    continue;
                }
                // A non-empty asset name chooses the asset loader; otherwise the file path is
                // used.
                if (!TextUtils.isEmpty(bundleInfo.getBundleAssetName())) {
                    fromAssets(application, bundleInfo.getBundleAssetName());
                } else {
                    fromFile(application, bundleInfo.getJsBundleFilePath());
                }
                break;
            }
        }
    }

    public void addBundleInfos(ThingBundleInfo bundleInfos) {
        mBundleInfos.add(bundleInfos);
    }

    public List<ThingBundleInfo> getBundleInfos() {
        // Returns the internal list itself, so a caller's changes affect later lookups and host
        // creation.
        return mBundleInfos;
    }

    /**
     * <p>
     * @param application Application
     * @return CatalystInstance
     */
    @Nullable
    public CatalystInstance getCatalyst(Application application) {

        // The host and the instance manager are created on first use if they do not yet exist.
        ReactInstanceManager reactInstanceManager = getReactIM(application);
        if (reactInstanceManager == null) {
            return null;
        }
        ReactContext reactContext = reactInstanceManager.getCurrentReactContext();
        if (reactContext == null) {
            return null;
        }
        return reactContext.getCatalystInstance();

    }

    /**
     * <p>
     * @param application Application
     * @return ReactInstanceManager
     */
    public ReactInstanceManager getReactIM(Application application) {
        return getReactNativeHost(application).getReactInstanceManager();
    }

    /**
     * <p>
     * @param application Application
     * @return ThingReactNativeHost
     */
    public ThingReactNativeHost getReactNativeHost(Application application) {
        if (mNativeHost != null) {
            return mNativeHost;
        }
        // The main bundle is marked loaded because the host loads it when the context is created.
        // This throws IndexOutOfBoundsException if no info has been added.
        mBundleInfos.get(0).setMemoryLoaded(true);
        // mDebug and bundle are copied into the host here, so setDebug or setBundle called later
        // do not change the existing host.
        mNativeHost = new ThingReactNativeHost(application, mDebug, bundle, mBundleInfos.get(0));
        return mNativeHost;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    public void setDebug(boolean debug) {
        this.mDebug = debug;
    }

    public interface ReactContextCallBack {
        void onInitialized();
    }

}
