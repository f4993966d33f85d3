// Stand-in for the device SDK UI kit's common dialog: a title, a message and up to two buttons, over a platform AlertDialog.
// The kit's dialog types and button layouts are not drawn; every dialog has the platform's look.
package com.calverex.smart.widget.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;

import com.calverex.smart.widget.common.dialog.api.IThingCommonDialog;

public class ThingCommonDialog implements IThingCommonDialog {
    private final AlertDialog dialog;

    ThingCommonDialog(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Shows a dialog the builder created without showing it. */
    public void show() {
        dialog.show();
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String message;
        private String positive;
        private String negative;
        private boolean dismissOnTouchOutside;
        private IThingCommonDialog.OnClickListener listener;
        private IThingCommonDialog.OnClickListener positiveListener;
        private IThingCommonDialog.OnClickListener negativeListener;
        private android.view.View customView;
        private int messageGravity = -1;
        private boolean dismissOnAction = true;
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text) {
            this.positive = text;
            return this;
        }

        public Builder setNegativeButton(String text) {
            this.negative = text;
            return this;
        }

        /** A button with its own listener, called before the dialog-wide one. */
        public Builder setPositiveButton(String text, IThingCommonDialog.OnClickListener listener) {
            this.positiveListener = listener;
            return setPositiveButton(text);
        }

        public Builder setNegativeButton(String text, IThingCommonDialog.OnClickListener listener) {
            this.negativeListener = listener;
            return setNegativeButton(text);
        }

        /** A view of the caller's shown under the message. */
        public Builder setCustomView(android.view.View view) {
            this.customView = view;
            return this;
        }

        public Builder setMessageGravity(int gravity) {
            this.messageGravity = gravity;
            return this;
        }

        /** Whether a button closes the dialog; when not, its listener closes it. */
        public Builder setDismissOnAction(boolean dismiss) {
            this.dismissOnAction = dismiss;
            return this;
        }

        public Builder setOnButtonClickListener(IThingCommonDialog.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** The kit lays two buttons out in a row or a column; the platform dialog keeps its row. */
        public Builder setDoubleButtonsOrientation(int orientation) {
            return this;
        }

        /** The kit's dialog style; there is one style here. */
        public Builder setDialogType(int type) {
            return this;
        }

        /** The kit's close icon; the platform dialog has none. */
        public Builder setShowCloseButton(boolean show) {
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDismissOnTouchOutside(boolean dismiss) {
            this.dismissOnTouchOutside = dismiss;
            return this;
        }

        public ThingCommonDialog show() {
            ThingCommonDialog created = create();
            created.show();
            return created;
        }

        /** Builds the dialog without showing it. */
        public ThingCommonDialog create() {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(cancelable);
            if (customView != null) builder.setView(customView);
            if (!TextUtils.isEmpty(title)) builder.setTitle(title);
            if (!TextUtils.isEmpty(message)) builder.setMessage(message);
            ThingCommonDialog[] holder = new ThingCommonDialog[1];
            if (positive != null) {
                builder.setPositiveButton(positive, (d, w) -> click(holder[0], 0));
            }
            if (negative != null) {
                builder.setNegativeButton(negative, (d, w) -> click(holder[0], 1));
            }
            AlertDialog alert = builder.create();
            alert.setCanceledOnTouchOutside(dismissOnTouchOutside);
            holder[0] = new ThingCommonDialog(alert);
            alert.setOnShowListener(d -> {
                if (messageGravity != -1) {
                    android.widget.TextView text = alert.findViewById(android.R.id.message);
                    if (text != null) text.setGravity(messageGravity);
                }
                if (!dismissOnAction) {
                    if (positive != null) alert.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> click(holder[0], 0));
                    if (negative != null) alert.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(v -> click(holder[0], 1));
                }
            });
            return holder[0];
        }

        private void click(ThingCommonDialog dialog, int which) {
            IThingCommonDialog.OnClickListener own = which == 0 ? positiveListener : negativeListener;
            if (own != null) own.onClick(dialog, which);
            if (listener != null) listener.onClick(dialog, which);
        }
    }
}
