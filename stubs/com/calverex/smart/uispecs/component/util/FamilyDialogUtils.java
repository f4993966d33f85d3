// Stand-in for the UI library's dialog helpers: a confirm/cancel dialog whose buttons ask the listener whether to close.
package com.calverex.smart.uispecs.component.util;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.calverex.smart.uispecs.component.dialog.BooleanConfirmAndCancelListener;

public class FamilyDialogUtils {

    public static AlertDialog showConfirmAndCancelDialog(Context context, String title, String message,
                                                         String confirm, String cancel,
                                                         BooleanConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(context, title, message, confirm, cancel, true, listener);
    }

    public static AlertDialog showConfirmAndCancelDialog(Context context, String title, String message,
                                                         String confirm, String cancel, boolean cancelable,
                                                         BooleanConfirmAndCancelListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        AlertDialog dialog = builder.setPositiveButton(confirm, null).setNegativeButton(cancel, null).create();
        dialog.setOnShowListener(d -> {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> {
                if (listener == null || listener.onConfirm(null)) dialog.dismiss();
            });
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> {
                if (listener == null || listener.onCancel(null)) dialog.dismiss();
            });
        });
        dialog.show();
        return dialog;
    }

    /** Told which button of a confirm/cancel dialog was pressed; either closes it. */
    public interface ConfirmAndCancelListener {
        void onConfirmClick();

        /** A listener given as a lambda only hears the confirm. */
        default void onCancelClick() {
        }
    }

    /** A confirm/cancel dialog with the system's OK and Cancel words. */
    public static AlertDialog showConfirmAndCancelDialog(Context context, String title, String message,
                                                         ConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(context, title, message, context.getString(android.R.string.ok),
                context.getString(android.R.string.cancel), new BooleanConfirmAndCancelListener() {
                    @Override
                    public boolean onCancel(Object o) {
                        if (listener != null) listener.onCancelClick();
                        return true;
                    }

                    @Override
                    public boolean onConfirm(Object o) {
                        if (listener != null) listener.onConfirmClick();
                        return true;
                    }
                });
    }

    /** A confirm/cancel dialog with the given button words. */
    public static AlertDialog showConfirmAndCancelDialog(Context context, String title, String message,
                                                         String confirm, String cancel,
                                                         ConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(context, title, message, confirm, cancel, new BooleanConfirmAndCancelListener() {
            @Override
            public boolean onCancel(Object o) {
                if (listener != null) listener.onCancelClick();
                return true;
            }

            @Override
            public boolean onConfirm(Object o) {
                if (listener != null) listener.onConfirmClick();
                return true;
            }
        });
    }

    /** A confirm/cancel dialog with the given button words, cancelable or not. */
    public static AlertDialog showConfirmAndCancelDialog(Context context, String title, String message,
                                                         String confirm, String cancel, boolean cancelable,
                                                         ConfirmAndCancelListener listener) {
        return showConfirmAndCancelDialog(context, title, message, confirm, cancel, cancelable, new BooleanConfirmAndCancelListener() {
            @Override
            public boolean onCancel(Object o) {
                if (listener != null) listener.onCancelClick();
                return true;
            }

            @Override
            public boolean onConfirm(Object o) {
                if (listener != null) listener.onConfirmClick();
                return true;
            }
        });
    }

    /** A confirm/cancel dialog at the bottom of the screen, its buttons in the given colours. */
    public static AlertDialog showBottomConfirmAndCancelDialog(Context context, String title, String message,
                                                               String confirm, String cancel, int confirmColor,
                                                               int cancelColor, boolean cancelable,
                                                               BooleanConfirmAndCancelListener listener) {
        AlertDialog dialog = showConfirmAndCancelDialog(context, title, message, confirm, cancel, cancelable, listener);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(android.view.Gravity.BOTTOM);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(confirmColor);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(cancelColor);
        return dialog;
    }

    /** A tip with a single confirm button; confirming closes it. */
    public static AlertDialog showConfirmDialog(Context context, String title, String message, String confirm,
                                                ConfirmAndCancelListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(confirm, (d, which) -> {
                    if (listener != null) listener.onConfirmClick();
                })
                .create();
        dialog.show();
        return dialog;
    }

    /** A tip with OK and Cancel that only closes. */
    public static AlertDialog showConfirmAndCancelDialog(Context context, String title, String message) {
        return showConfirmAndCancelDialog(context, title, message, (ConfirmAndCancelListener) null);
    }

    /** Told which row of a bottom choice list was picked, or that the list was closed without a choice. */
    public interface SingleChooseListener {
        void onCancelClick();

        void onChoose(int checkItem);
    }

    /** A list of choices at the bottom of the screen; picking one closes it. */
    public static AlertDialog showBottomChooseDialog(Context context, String[] items, SingleChooseListener listener) {
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setItems(items, (d, which) -> {
                    if (listener != null) listener.onChoose(which);
                })
                .setOnCancelListener(d -> {
                    if (listener != null) listener.onCancelClick();
                })
                .create();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(android.view.Gravity.BOTTOM);
        }
        dialog.show();
        return dialog;
    }

    /** Told whether a single-choice dialog was confirmed, with the row checked then, or cancelled. */
    public interface SingleChoiceDialogListener {
        void onCancelClick();

        void onConfirmClick(int checkItem);
    }

    /** A list of choices with one checked; confirm hands on the checked row, cancel only closes. */
    public static AlertDialog singleChoiceDialog(Context context, String title, String message, String[] items,
                                                 int checkedItem, SingleChoiceDialogListener listener) {
        final int[] checked = {checkedItem};
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setSingleChoiceItems(items, checkedItem, (d, which) -> checked[0] = which)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    if (listener != null) listener.onConfirmClick(checked[0]);
                })
                .setNegativeButton(android.R.string.cancel, (d, which) -> {
                    if (listener != null) listener.onCancelClick();
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        // A dialog with choices shows no message; the choices take its place.
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
