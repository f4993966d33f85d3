package com.zenlanex.smart.gzlminiapp.widget.pop;

import com.zenlanex.smart.gzlminiapp.widget.callback.IGodzillaMiniWidgetLifecycleCallback;

/**
 * The lifecycle callback of a widget shown as a dialog: every step is ignored unless overridden;
 * the dialog usually only cares about {@link #onUnSupport()}.
 */
public interface IGZLWidgetDialogLifecycleCB extends IGodzillaMiniWidgetLifecycleCallback {

    @Override
    default void onCreate() {
    }

    @Override
    default void onLoad() {
    }

    @Override
    default void onRender() {
    }

    @Override
    default void onRunning() {
    }

    @Override
    default void onAllReady() {
    }

    @Override
    default void onUnSupport() {
    }

    @Override
    default void onDestroy() {
    }
}
