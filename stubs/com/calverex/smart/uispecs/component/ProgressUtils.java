// Stand-in for the device SDK UI kit's loading view: a full-page spinner shown over the page until it is hidden.
package com.calverex.smart.uispecs.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

public final class ProgressUtils {
    private static Dialog loading;
    private static Dialog result;

    private ProgressUtils() {
    }

    public static void showLoadingViewFullPage(Context context) {
        hideLoadingViewFullPage();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        loading = dialog;
    }

    /** The same loading, which the user may cancel (back); the dialog is handed back, null when none is shown. */
    public static Dialog showLoadingViewFullPageWithDialog(Activity activity) {
        showLoadingViewFullPage(activity);
        if (loading != null) {
            loading.setCancelable(true);
        }
        return loading;
    }

    public static void hideLoadingViewFullPage() {
        Dialog dialog = loading;
        loading = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** A short success note in a dialog of its own, until hideSuccAndFailView. */
    public static void showSuccView(Context context, String tips) {
        hideSuccAndFailView();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Dialog dialog = new Dialog(context);
        android.widget.TextView text = new android.widget.TextView(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(tips);
        dialog.setContentView(text);
        dialog.show();
        result = dialog;
    }

    public static void hideSuccAndFailView() {
        Dialog dialog = result;
        result = null;
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
