// Stand-in for the UI library's loading helper: one loading dialog at a time.
package com.calverex.smart.utils;

import android.app.ProgressDialog;
import android.content.Context;

public final class ProgressUtil {
    private static ProgressDialog sDialog;

    private ProgressUtil() {
    }

    @SuppressWarnings("deprecation")
    public static void showLoading(Context context, String message) {
        hideLoading();
        sDialog = new ProgressDialog(context);
        sDialog.setMessage(message);
        sDialog.setCancelable(false);
        sDialog.show();
    }

    public static void hideLoading() {
        if (sDialog != null && sDialog.isShowing()) {
            sDialog.dismiss();
        }
        sDialog = null;
    }
}
