package com.calverex.smart.panelcaller.loading;

import android.content.Context;

import com.calverex.smart.panelcaller.api.IPanelCallerLoading;

/**
 * The one loading of panel routes: hands show, error and hide on to the delegate the panel caller
 * service sets; without one, nothing is shown.
 */
public final class PanelCallerGlobalLoading {
    private static IPanelCallerLoading delegate;

    private PanelCallerGlobalLoading() {
    }

    public static void setDelegate(IPanelCallerLoading loading) {
        delegate = loading;
    }

    public static void show(Context context) {
        if (delegate != null) {
            delegate.show(context);
        }
    }

    public static void showError(String code, String msg, String opt, boolean needClose) {
        if (delegate != null) {
            delegate.showError(code, msg, opt, needClose);
        }
    }

    public static void hide() {
        if (delegate != null) {
            delegate.hide();
        }
    }
}
