/*
 * The activity hands its lifecycle, back presses, results and permission answers to this delegate,
 * and the delegate passes each one on to the host's instance manager. Most of these calls first
 * check hasInstance, so they only act on an instance that already exists. loadApp is the step that
 * fetches the manager and mounts the app. The one root view lives from loadApp to onDestroy. The
 * pending permission listener is the only other state, shared by requestPermissions and
 * onRequestPermissionsResult.
 */
package com.calverex.smart.reactnative.delegate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;
import com.calverex.smart.reactnative.event.NativeException;
import com.calverex.smart.reactnative.util.IThingReactNativeReport;
import com.calverex.smart.reactnative.view.ThingReactRootView;

/**
 * Runs a JS app of a React Native host in a ThingReactRootView and hands the host the lifecycle,
 * results and permissions of the screen that shows it. Subclasses name the host.
 */
public abstract class BaseThingReactDelegate {

    protected final Activity mActivity;
    protected final ThingReactRootView mThingReactRootView;
    protected final IThingReactNativeReport mReactReport;
    private final Bundle mExtraBundle;
    /**
     * Set by loadApp, then unmounted and cleared by onDestroy. It is null before a load, after a
     * failed load and after destroy.
     */
    @Nullable
    private ReactRootView mReactRootView;
    /**
     * The listener of the latest permission request. It stays until it reports that it handled a
     * result.
     */
    @Nullable
    private PermissionListener mPermissionListener;

    public BaseThingReactDelegate(Activity activity, ThingReactRootView reactRootView, Bundle extra, IThingReactNativeReport reactReport) {
        this.mActivity = activity;
        this.mThingReactRootView = reactRootView;
        this.mExtraBundle = extra;
        this.mReactReport = reactReport;
    }

    /** The host whose JS app this delegate shows; null when there is none. */
    public abstract ReactNativeHost getReactNativeHost();

    /** The initial properties of the JS app. */
    @Nullable
    public Bundle getLaunchOptions() {
        // With null, startReactApplication gives the JS app no initial properties.
        return null;
    }

    /** The colour behind the JS app's views. */
    public int getReactRootViewColor() {
        return Color.TRANSPARENT;
    }

    @Nullable
    public ReactInstanceManager getReactInstanceManager() {
        // ReactNativeHost builds its instance manager on the first call, so this call can create
        // one.
        ReactNativeHost host = getReactNativeHost();
        return host == null ? null : host.getReactInstanceManager();
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    /** Starts the JS app registered as mainComponentName in a new root view inside the frame. */
    public void loadApp(String mainComponentName) {
        ReactInstanceManager reactInstanceManager = getReactInstanceManager();
        if (reactInstanceManager == null) {
            // The failure goes to the report with its code, and no root view is made. A later
            // onDestroy then has nothing to unmount.
            mReactReport.onError(new NativeException("no react host for " + mainComponentName, "10009"));
            return;
        }
        // The background is set and the view is placed in the frame before the app starts, so the
        // app renders inside the shown view.
        mReactRootView = new ReactRootView(mActivity);
        mReactRootView.setBackgroundColor(getReactRootViewColor());
        mThingReactRootView.addReactRootView(mReactRootView);
        mReactRootView.startReactApplication(reactInstanceManager, mainComponentName, getLaunchOptions());
    }

    public void onResume(DefaultHardwareBackBtnHandler backBtnHandler) {
        ReactNativeHost host = getReactNativeHost();
        // hasInstance keeps lifecycle calls from building an instance manager just to resume it.
        if (host != null && host.hasInstance()) {
            host.getReactInstanceManager().onHostResume(mActivity, backBtnHandler);
        }
    }

    public void onPause() {
        ReactNativeHost host = getReactNativeHost();
        if (host != null && host.hasInstance()) {
            host.getReactInstanceManager().onHostPause(mActivity);
        }
    }

    public void onDestroy() {
        // The app is unmounted before the host is told the screen is gone. Clearing the field
        // makes a second onDestroy skip the unmount.
        if (mReactRootView != null) {
            mReactRootView.unmountReactApplication();
            mReactRootView = null;
        }
        ReactNativeHost host = getReactNativeHost();
        if (host != null && host.hasInstance()) {
            host.getReactInstanceManager().onHostDestroy(mActivity);
        }
    }

    /** Whether the JS app took the back press. */
    public boolean onBackPressed() {
        ReactNativeHost host = getReactNativeHost();
        // True whenever an instance exists, whether or not the JS side acts on the press.
        if (host != null && host.hasInstance()) {
            host.getReactInstanceManager().onBackPressed();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        ReactNativeHost host = getReactNativeHost();
        if (host != null && host.hasInstance()) {
            host.getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
        }
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Only one listener is kept, so a new request replaces the previous listener.
        mPermissionListener = listener;
        mActivity.requestPermissions(permissions, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A listener that returns false stays, and it is offered later results as well.
        if (mPermissionListener != null && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }
}
