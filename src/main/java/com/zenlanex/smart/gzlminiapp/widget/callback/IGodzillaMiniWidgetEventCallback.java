package com.zenlanex.smart.gzlminiapp.widget.callback;

import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy;

/** A host that handles a widget's taps itself instead of opening the mini app. */
public interface IGodzillaMiniWidgetEventCallback {
    void onWidgetClick(GodzillaMiniWidgetDeploy deploy, String content);
}
