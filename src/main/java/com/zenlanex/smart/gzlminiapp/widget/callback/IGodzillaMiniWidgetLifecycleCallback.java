package com.zenlanex.smart.gzlminiapp.widget.callback;

/**
 * Told the steps of one widget's life inside a mini widget view, in this order: its view is made
 * (onCreate), its package is being fetched (onLoad), its page is being drawn (onRender), its script
 * runs (onRunning), all widgets of the view are ready (onAllReady), and the view is gone
 * (onDestroy). onUnSupport says the widget can not run on this app.
 */
public interface IGodzillaMiniWidgetLifecycleCallback {

    void onCreate();

    void onLoad();

    void onRender();

    void onRunning();

    void onAllReady();

    void onUnSupport();

    void onDestroy();
}
