package com.zenlanex.smart.gzlminiapp.widget.dpc;

import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetLifecycleCallback;

/**
 * The lifecycle callback of a widget shown in a home-page card: every step is ignored unless a
 * subclass overrides it.
 */
public abstract class AbsWidgetDPCLifecycleCB implements IGodzillaMiniWidgetLifecycleCallback {

    @Override
    public void onCreate() {
    }

    @Override
    public void onLoad() {
    }

    @Override
    public void onRender() {
    }

    @Override
    public void onRunning() {
    }

    @Override
    public void onAllReady() {
    }

    @Override
    public void onUnSupport() {
    }

    @Override
    public void onDestroy() {
    }
}
