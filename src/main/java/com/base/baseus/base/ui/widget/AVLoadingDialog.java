/*
 * Builds the dialog's view in code rather than from a layout file: a vertical, centered column
 * with a spinner and a text line under it. The text line stays hidden until text mode is turned
 * on, and subclasses set both the text and the mode.
 */
package com.base.baseus.base.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The loading indicator of a screen: a spinner, and in text mode a line of text under it.
 */
public class AVLoadingDialog extends Dialog {
    private final TextView loadingText;
    private boolean textMode;

    public AVLoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Turns 16 dp into pixels, so at density 2.0 the padding is 32 px on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        loadingText = new TextView(context);
        loadingText.setTextColor(Color.WHITE);
        loadingText.setVisibility(View.GONE);
        layout.addView(loadingText);
        setContentView(layout);
        // Only an outside touch is blocked here; the back key still cancels, because setCancelable
        // keeps the Dialog default.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // A transparent window background lets only the spinner and text show, without the
            // default dialog frame.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public boolean isTextMode() {
        return textMode;
    }

    public void setTextMode(boolean textMode) {
        this.textMode = textMode;
        // The flag and the view's visibility change together; setLoadingText on its own never
        // makes the text appear.
        loadingText.setVisibility(textMode ? View.VISIBLE : View.GONE);
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }
}
