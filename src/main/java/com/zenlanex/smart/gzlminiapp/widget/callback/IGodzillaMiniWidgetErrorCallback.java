/*
 * Hears a widget's failure as a GodzillaMiniWidgetError: its type, message and cause.
 */
package com.zenlanex.smart.gzlminiapp.widget.callback;

import com.zenlanex.smart.gzlminiapp.widget.error.GodzillaMiniWidgetError;

public interface IGodzillaMiniWidgetErrorCallback {
    void onWidgetError(GodzillaMiniWidgetError error);
}
