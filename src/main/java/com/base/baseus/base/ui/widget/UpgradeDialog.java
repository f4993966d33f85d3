/*
 * Builds an upgrade prompt in code: a larger version line, a feature block, and a right-aligned
 * row with cancel and confirm. The caller fills in the version and the features, can swap the
 * listener at any time, and can mark the upgrade as forced. Neither button dismisses the dialog;
 * the listener decides what happens next.
 */
package com.base.baseus.base.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Offers an app update: the new version, what it brings, and confirm / cancel. A forced update
 * has no cancel button and cannot be dismissed by back or an outside touch.
 */
public class UpgradeDialog extends Dialog {

    public interface UpgradeDialogClickListener {
        void onConfirm();

        void onCancel();
    }

    private UpgradeDialogClickListener clickListener;
    private final TextView versionView;
    private final TextView featureView;
    private final Button cancelButton;

    public UpgradeDialog(Context context, UpgradeDialogClickListener listener) {
        super(context);
        this.clickListener = listener;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Turns 20 dp into pixels; the feature block gets half of that above and below it. At
        // density 3.0 this gives 60 px around the dialog and 30 px around the features.
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        versionView = new TextView(context);
        versionView.setTextSize(18);
        layout.addView(versionView);
        featureView = new TextView(context);
        featureView.setPadding(0, padding / 2, 0, padding / 2);
        layout.addView(featureView);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.END);
        cancelButton = new Button(context);
        cancelButton.setText(android.R.string.cancel);
        // The listener field is read when the click happens, so a later setClickListener also
        // changes what this button calls. With a null listener the click does nothing.
        cancelButton.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onCancel();
            }
        });
        buttons.addView(cancelButton);
        Button confirmButton = new Button(context);
        confirmButton.setText(android.R.string.ok);
        confirmButton.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onConfirm();
            }
        });
        buttons.addView(confirmButton);
        layout.addView(buttons);
        setContentView(layout);
    }

    public void setClickListener(UpgradeDialogClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Passing false to setCancelable also stops the back key. Calling this again with false brings
     * back the cancel button and both ways of dismissing.
     */
    public void setForceUpgrade(boolean force) {
        cancelButton.setVisibility(force ? android.view.View.GONE : android.view.View.VISIBLE);
        setCancelable(!force);
        setCanceledOnTouchOutside(!force);
    }

    public void setNewVersion(String version) {
        versionView.setText(version);
    }

    /** The upgrade's feature lines, one per line; null shows none. */
    public void setFeature(String[] feature) {
        // An empty array also leaves the block empty; an array {"a","b"} shows a and b on two
        // lines.
        featureView.setText(feature == null ? "" : TextUtils.join("\n", feature));
    }
}
