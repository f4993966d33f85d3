package com.zenlanex.smart.gzlminiapp.core.api.widget;

/** What a mini app may ask of the widget it runs in: to be removed, with a reason code. */
public interface IWidgetDeployAblitity {
    void remove(int code);
}
