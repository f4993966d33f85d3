package com.zenlanex.smart.gzlminiapp.widget.api;

/** The widget container hears that a widget asked to be removed (with its reason code). */
public interface IGZLInnerWidgetCallback {
    void onRemove(int code);
}
