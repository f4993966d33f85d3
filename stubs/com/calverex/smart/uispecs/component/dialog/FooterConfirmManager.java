// Stand-in for the UI library's family dialog: a footer with one cancel button that asks the listener and closes the dialog when it agrees.
package com.calverex.smart.uispecs.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class FooterConfirmManager extends IFooterManager {
    private final TextView button;
    private Dialog dialog;

    public FooterConfirmManager(Context context, BooleanConfirmAndCancelListener listener, String cancelText) {
        button = new TextView(context);
        button.setText(cancelText);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(v -> {
            if (listener == null || listener.onCancel(null)) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public View getContentView() {
        return button;
    }

    @Override
    void attach(Dialog dialog) {
        this.dialog = dialog;
    }
}
