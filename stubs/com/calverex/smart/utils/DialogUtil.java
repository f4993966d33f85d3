// Stand-in for the device SDK's dialog helper: a plain alert dialog with a title, a message and up to three
// buttons that all report to one listener; the caller shows it.
package com.calverex.smart.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

public final class DialogUtil {
    private DialogUtil() {
    }

    public static Dialog customDialog(Context context, String title, String message, String positive, String negative,
                                      String neutral, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message);
        if (positive != null) builder.setPositiveButton(positive, listener);
        if (negative != null) builder.setNegativeButton(negative, listener);
        if (neutral != null) builder.setNeutralButton(neutral, listener);
        return builder.create();
    }
}
