/*
 * Shows a warning dialog with confirm, continue and close buttons. Each click dismisses the dialog
 * and then calls the matching method of the listener, if one is set; with no listener, a click
 * only dismisses. The listener is read at click time, so it may be set before or after the dialog
 * is shown.
 */
package com.calverex.smart.activator.ui.kit.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.calverex.smart.activator.ui.kit.R;

/**
 * Warns that the phone is on a 5 GHz network that the device can't join: change the network,
 * go on anyway, or close.
 */
public class WifiCenterDisplayDialog extends Dialog {
    private final String content;
    private DisplayClickListener wifiCenterDisplayListener;

    public interface DisplayClickListener {
        void onConfirm();

        void onContinue();

        void onClose();
    }

    /** content: the warning to show; null shows the default one. */
    public WifiCenterDisplayDialog(Context context, String content) {
        super(context);
        this.content = content;
    }

    public DisplayClickListener getWifiCenterDisplayListener() {
        return wifiCenterDisplayListener;
    }

    public void setWifiCenterDisplayListener(DisplayClickListener listener) {
        this.wifiCenterDisplayListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activator_dialog_wifi_center_display);
        // An empty string is treated like null, so the layout's own text stays.
        if (!TextUtils.isEmpty(content)) {
            ((TextView) findViewById(R.id.tv_wifi_center_content)).setText(content);
        }
        // Dismissing before the callback means that a listener which opens another page or dialog
        // does so with this one already closing.
        findViewById(R.id.btn_wifi_center_confirm).setOnClickListener(v -> {
            dismiss();
            if (wifiCenterDisplayListener != null) wifiCenterDisplayListener.onConfirm();
        });
        findViewById(R.id.btn_wifi_center_continue).setOnClickListener(v -> {
            dismiss();
            if (wifiCenterDisplayListener != null) wifiCenterDisplayListener.onContinue();
        });
        findViewById(R.id.img_wifi_center_close).setOnClickListener(v -> {
            dismiss();
            if (wifiCenterDisplayListener != null) wifiCenterDisplayListener.onClose();
        });
    }
}
