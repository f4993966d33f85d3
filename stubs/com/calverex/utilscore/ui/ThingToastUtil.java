// Stand-in for the device SDK's toast helper: a short toast.
package com.calverex.utilscore.ui;

import android.content.Context;
import android.widget.Toast;

public final class ThingToastUtil {
    private ThingToastUtil() {
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
