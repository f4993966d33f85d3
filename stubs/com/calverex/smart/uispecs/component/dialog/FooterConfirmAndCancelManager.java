// Stand-in for the UI library's family dialog: a footer with a cancel and a confirm button; each asks the listener
// and closes the dialog when it agrees.
package com.calverex.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FooterConfirmAndCancelManager extends IFooterManager {
    private final LinearLayout buttons;
    private Dialog dialog;

    public FooterConfirmAndCancelManager(Context context, String cancelText, String confirmText, BooleanConfirmAndCancelListener listener) {
        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.addView(button(context, cancelText, v -> {
            if (listener == null || listener.onCancel(null)) close();
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(button(context, confirmText, v -> {
            if (listener == null || listener.onConfirm(null)) close();
        }), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    private static TextView button(Context context, String text, View.OnClickListener click) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(click);
        return button;
    }

    private void close() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    @Override
    public View getContentView() {
        return buttons;
    }

    @Override
    void attach(Dialog dialog) {
        this.dialog = dialog;
    }
}
