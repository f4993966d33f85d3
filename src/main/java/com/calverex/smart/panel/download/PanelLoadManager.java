package com.calverex.smart.panel.download;

import android.app.Activity;
import android.os.Bundle;

import com.calverex.smart.reactnative.event.NativeException;
import com.calverex.smart.sdk.bean.UiInfo;

import java.io.File;

/**
 * Finds the JS bundle of a panel's ui (files/panel/UI/main.jsbundle, where the panel download keeps
 * it) and hands its path on in the launch bundle as "extra_panel_bundle_path". The download itself
 * needs the panel cloud, which this build lacks, so a ui whose bundle is not on the device fails.
 */
public class PanelLoadManager {
    public static final String EXTRA_BUNDLE_PATH = "extra_panel_bundle_path";
    static final String BUNDLE_FILE = "main.jsbundle";

    public interface OnLoadCallback {
        void onStartLoad();

        void onSuccess(Bundle bundle);

        void onFailure(NativeException exception);

        void onProgress(int progress);
    }

    private final Activity mActivity;
    private OnLoadCallback mCallback;

    public PanelLoadManager(Activity activity, OnLoadCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
    }

    public void loadJsBundle(Bundle bundle, UiInfo uiInfo) {
        if (mCallback == null) {
            return;
        }
        mCallback.onStartLoad();
        File file = new File(new File(new File(mActivity.getFilesDir(), "panel"), uiInfo.getUi()), BUNDLE_FILE);
        if (file.isFile()) {
            mCallback.onProgress(100);
            bundle.putString(EXTRA_BUNDLE_PATH, file.getAbsolutePath());
            mCallback.onSuccess(bundle);
        } else {
            mCallback.onFailure(new NativeException("js bundle of " + uiInfo.getUi() + " is not on the device", "10002"));
        }
    }

    public void onDestroy() {
        mCallback = null;
    }
}
