package com.zenlanex.smart.gzlminiapp.widget.error;

import com.zenlanex.smart.gzlminiapp.widget.sdk.GodzillaMiniWidgetDeploy;

/** Why a widget failed: whether it could go on, a message, and the widget and cause. */
public class GodzillaMiniWidgetError {
    public enum WidgetErrorType {
        /** The widget cannot be shown. */
        ERROR_TERMINATE,
        /** The widget goes on; something it asked for failed. */
        ERROR_CONTINUE
    }

    private final GodzillaMiniWidgetDeploy deploy;
    private final WidgetErrorType type;
    private final String message;
    private final Throwable cause;

    public GodzillaMiniWidgetError(GodzillaMiniWidgetDeploy deploy, WidgetErrorType type, String message, Throwable cause) {
        this.deploy = deploy;
        this.type = type;
        this.message = message;
        this.cause = cause;
    }

    public GodzillaMiniWidgetDeploy getDeploy() {
        return deploy;
    }

    public WidgetErrorType getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getCause() {
        return cause;
    }
}
