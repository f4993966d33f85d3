// Stand-in for the device-panel SDK's AddOnRootView: the root layout of a panel page, into which
// the panel's add-ons would be placed; here a plain FrameLayout.
package com.calverex.smart.panel.common.api.addon;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AddOnRootView extends FrameLayout {
    public AddOnRootView(Context context) {
        super(context);
    }

    public AddOnRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddOnRootView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
