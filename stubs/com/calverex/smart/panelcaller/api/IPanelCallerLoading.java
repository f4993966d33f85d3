// Stand-in for the device SDK's panel caller loading: what shows that a panel is being opened.
package com.calverex.smart.panelcaller.api;

import android.content.Context;

public interface IPanelCallerLoading {
    void show(Context context);

    void showError(String code, String msg, String opt, boolean needClose);

    void hide();
}
