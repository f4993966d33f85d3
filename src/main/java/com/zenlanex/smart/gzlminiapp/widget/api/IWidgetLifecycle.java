package com.zenlanex.smart.gzlminiapp.widget.api;

/** The host page's lifecycle as a widget view hears it: shown, hidden, refreshed, gone. */
public interface IWidgetLifecycle {
    void onResume();

    void onPause();

    void onRefresh();

    void onDestroy();
}
