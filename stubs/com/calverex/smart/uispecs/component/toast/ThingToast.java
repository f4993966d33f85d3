// Stand-in for the device SDK's toast of its UI kit: a plain Android toast.
package com.calverex.smart.uispecs.component.toast;

import android.content.Context;
import android.widget.Toast;

public final class ThingToast {
    private ThingToast() {
    }

    public static void show(Context context, String msg) {
        if (context != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** The toast with its icon; here the icon is left out. */
    public static void showIcon(Context context, String msg, com.calverex.smart.uispecs.component.toast.core.ToastIcon icon) {
        show(context, msg);
    }
}
