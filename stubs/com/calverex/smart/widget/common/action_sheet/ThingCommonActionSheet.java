// Stand-in for the UI kit's action sheet: a list of options with a cancel button, shown as a plain
// dialog.
package com.calverex.smart.widget.common.action_sheet;

import android.app.AlertDialog;
import android.content.Context;

import java.util.List;

public class ThingCommonActionSheet {

    public interface OnOptionClickListener {
        void onClick(ThingCommonActionSheet sheet, int which, String text);
    }

    public interface OnCancelListener {
        void onCancel(ThingCommonActionSheet sheet);
    }

    private final AlertDialog dialog;

    private ThingCommonActionSheet(Builder builder) {
        String[] items = builder.options.toArray(new String[0]);
        AlertDialog.Builder b = new AlertDialog.Builder(builder.context)
                .setItems(items, (d, which) -> {
                    if (builder.optionListener != null) {
                        builder.optionListener.onClick(this, which, items[which]);
                    }
                });
        if (builder.cancelText != null) {
            b.setNegativeButton(builder.cancelText, (d, which) -> d.cancel());
        }
        b.setOnCancelListener(d -> {
            if (builder.cancelListener != null) {
                builder.cancelListener.onCancel(this);
            }
        });
        dialog = b.create();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Context context;
        private List<String> options = java.util.Collections.emptyList();
        private OnOptionClickListener optionListener;
        private String cancelText;
        private OnCancelListener cancelListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOptions(List<String> options, OnOptionClickListener listener) {
            this.options = options;
            this.optionListener = listener;
            return this;
        }

        public Builder setCancelButton(String text) {
            this.cancelText = text;
            return this;
        }

        public Builder setOnCancelListener(OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public ThingCommonActionSheet create() {
            return new ThingCommonActionSheet(this);
        }
    }
}
