/*
 * Hosts a React Native screen inside a fragment: it inflates a layout that holds the React root
 * view, gives that view the subclass's loaded listener, and forwards lifecycle, activity-result
 * and permission callbacks to a delegate the subclass creates. The delegate only exists from
 * onViewCreated on, so every forwarding method checks for null first. On resume the fragment
 * passes itself to the delegate as the back-button handler. When JavaScript does not consume a
 * back press, the press goes to the activity's back dispatcher. Subclasses supply
 * createReactDelegate and getReactRootViewLoadedListener, and may swap the layout through
 * getReactRootView.
 */
package com.calverex.smart.reactnative.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.calverex.react_native_container.R;
import com.calverex.smart.reactnative.delegate.BaseThingReactDelegate;
import com.calverex.smart.reactnative.view.ThingReactRootView;
import com.calverex.stencil.base.fragment.BaseFragment;

/**
 * @Description: 带有ReactNative渲染页面的Fragment
 */
public abstract class BaseThingReactNativeFragment extends BaseFragment implements DefaultHardwareBackBtnHandler {

    /**
     * ReactNative渲染主要页面
     */
    protected ThingReactRootView mThingReactRootView;

    /**
     * Null until onViewCreated runs, and it stays null if createReactDelegate returns null.
     */
    private BaseThingReactDelegate mDelegate;

    /**
     * 创建mDelegate
     * @param context Context
     * @return BaseThingReactDelegate
     */
    public abstract BaseThingReactDelegate createReactDelegate(Context context);

    /**
     * Returns null before the first view is created or when the subclass's factory returned null.
     */
    public BaseThingReactDelegate getDelegate() {
        return mDelegate;
    }

    @Override
    public String getPageName() {
        // Uses the runtime class, so each subclass reports its own name; a subclass PanelFragment
        // reports "PanelFragment".
        return getClass().getSimpleName();
    }

    /**
     * 获取包含ThingReactRootView的layout对象
     * @param inflater Inflater
     * @param parent ViewGroup
     * @return View
     */
    public View getReactRootView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself. An override must still contain a view with id
        // thing_fragment_reactroot, because onCreateView looks it up and calls a method on it.
        return inflater.inflate(R.layout.fragment_rn_container, parent, false);
    }

    /**
     * ReactRootView加载完成的回调
     * @return ReactRootViewLoadedListener
     */
    public abstract ThingReactRootView.ReactRootViewLoadedListener getReactRootViewLoadedListener();

    @Override
    public void invokeDefaultOnBackPressed() {
        // Only an AppCompatActivity host gets the back press re-dispatched; under any other
        // activity, or when detached, the press is dropped.
        FragmentActivity activity = getActivity();
        if (activity instanceof AppCompatActivity) {
            ((AppCompatActivity) activity).getOnBackPressedDispatcher().onBackPressed();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (mDelegate != null) {
            mDelegate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = getReactRootView(inflater, container);
        // findViewById returns null if the layout lacks this id, and the next line would then
        // throw a NullPointerException.
        mThingReactRootView = rootView.findViewById(R.id.thing_fragment_reactroot);
        mThingReactRootView.setReactRootViewLoadedListener(getReactRootViewLoadedListener());
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The delegate is destroyed after the superclass has finished its own teardown; the field
        // keeps pointing at it afterwards.
        if (null != mDelegate) {
            mDelegate.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mDelegate != null) {
            mDelegate.onPause();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mDelegate != null) {
            mDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (mDelegate != null) {
            // This fragment is passed as the DefaultHardwareBackBtnHandler, which routes unhandled
            // back presses to invokeDefaultOnBackPressed.
            mDelegate.onResume(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The delegate is created only once a view exists, so callbacks that arrive before the
        // view is created are not forwarded. A fresh delegate is made each time a view is created,
        // with savedInstanceState handed on, and any earlier delegate is destroyed first.
        if (mDelegate != null) {
            mDelegate.onDestroy();
        }
        mDelegate = createReactDelegate(getContext());
        if (mDelegate != null) {
            mDelegate.onCreate(savedInstanceState);
        }
    }

}
