package com.calverex.smart.panel.react_native.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.modules.core.PermissionListener;
import com.calverex.smart.panel.download.PanelLoadManager;
import com.calverex.smart.panel.react_native.delegate.ThingReactNativeDelegate;
import com.calverex.smart.reactnative.bean.ThingBundleInfo;
import com.calverex.smart.reactnative.delegate.BaseThingReactDelegate;
import com.calverex.smart.reactnative.event.NativeException;
import com.calverex.smart.reactnative.fragment.BaseThingReactNativeFragment;
import com.calverex.smart.reactnative.preload.JsLoaderManager;
import com.calverex.smart.reactnative.preload.MultiJsLoaderManager;
import com.calverex.smart.reactnative.util.IThingReactNativeReport;
import com.calverex.smart.reactnative.view.ThingReactRootView;
import com.calverex.smart.sdk.ThingBaseSdk;
import com.calverex.smart.sdk.bean.UiInfo;

/**
 * Shows a panel's JS app: its bundle (found by the panel load) runs in a host of its own, kept under
 * the panel request id, and the app's start, failure and back press go to the container.
 */
public class ThingReactFragment extends BaseThingReactNativeFragment implements IThingReactNativeReport {
    /** The name the panel's JS app registers its root component under. */
    static final String MAIN_COMPONENT = "main";
    private static final String MAIN_MODULE = "index";

    public interface OnFragmentEventListener {
        void back();

        void error(NativeException nativeException);

        void complete();
    }

    private OnFragmentEventListener mListener;

    /** A fragment for the panel the launch bundle names, its JS loader registered under the request id. */
    public static ThingReactFragment newInstance(Context context, Bundle bundle) {
        UiInfo uiInfo = (UiInfo) bundle.getSerializable("extra_panel_uiinfo");
        JsLoaderManager jsLoaderManager = new JsLoaderManager();
        jsLoaderManager.setBundle(bundle);
        jsLoaderManager.addBundleInfos(new ThingBundleInfo(uiInfo == null ? null : uiInfo.getUi(), null,
                bundle.getString(PanelLoadManager.EXTRA_BUNDLE_PATH), MAIN_MODULE));
        MultiJsLoaderManager.getInstance().putJsLoaderManager(bundle.getString("panel_required_id"), jsLoaderManager);
        ThingReactFragment fragment = new ThingReactFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOnFragmentBackListener(OnFragmentEventListener listener) {
        this.mListener = listener;
    }

    @Override
    public BaseThingReactDelegate createReactDelegate(Context context) {
        return new ThingReactNativeDelegate(getActivity(), mThingReactRootView, launchOptions(), getArguments(), this);
    }

    /** The launch values the JS app gets as its properties: the plain ones of the launch bundle. */
    private Bundle launchOptions() {
        Bundle options = new Bundle();
        Bundle args = getArguments();
        if (args != null) {
            for (String key : args.keySet()) {
                Object value = args.get(key);
                if (value instanceof String) {
                    options.putString(key, (String) value);
                } else if (value instanceof Number) {
                    options.putDouble(key, ((Number) value).doubleValue());
                } else if (value instanceof Boolean) {
                    options.putBoolean(key, (Boolean) value);
                }
            }
        }
        return options;
    }

    @Override
    public ThingReactRootView.ReactRootViewLoadedListener getReactRootViewLoadedListener() {
        return () -> {
            if (mListener != null) {
                mListener.complete();
            }
        };
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThingBaseSdk.getEventBus().register(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getDelegate() != null) {
            getDelegate().loadApp(MAIN_COMPONENT);
        }
    }

    /** An exception the JS app threw, posted by its host. */
    public void onEvent(NativeException exception) {
        onError(exception);
    }

    @Override
    public void onError(NativeException exception) {
        if (mListener != null) {
            mListener.error(exception);
        }
    }

    /** Whether the JS app took the back press. */
    public boolean onBackPressed() {
        return getDelegate() != null && getDelegate().onBackPressed();
    }

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        if (getDelegate() != null) {
            getDelegate().requestPermissions(permissions, requestCode, listener);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThingBaseSdk.getEventBus().unregister(this);
        Bundle args = getArguments();
        JsLoaderManager jsLoaderManager = MultiJsLoaderManager.getInstance()
                .removeJsLoaderManager(args == null ? null : args.getString("panel_required_id"));
        if (jsLoaderManager != null && getActivity() != null) {
            jsLoaderManager.getReactNativeHost(getActivity().getApplication()).clear();
        }
    }
}
