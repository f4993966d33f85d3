/*
 * Holds the Wi-Fi name and password entry of the pairing pages, inflated from its binding into a
 * vertical layout. Callers read and set both fields, are told of each edit and of taps on the
 * change link, and show or hide one shared tip row and a password error. The tip row shows either
 * the missing-permission text or the no-Wi-Fi text. The permissionTipShown flag makes the
 * permission text win, and it decides whether a tap on the row reaches the permission callback.
 */
package com.calverex.smart.activator.ui.kit.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.calverex.smart.activator.ui.kit.R;
import com.calverex.smart.activator.ui.kit.databinding.ConfigChoosewifiInputpasswordCopyBinding;

/**
 * The Wi-Fi name and password fields of the pairing pages, with a "change network" link, a tip
 * row (no location permission, or no Wi-Fi) and a wrong-password tip.
 */
public class ChooseAndInputWifiView extends LinearLayout {
    private final ConfigChoosewifiInputpasswordCopyBinding binding;
    /**
     * True while the shared tip row holds the permission text; only showNoPermissionTip sets it.
     */
    private boolean permissionTipShown;
    @Nullable
    private Runnable onClickPermission;

    public ChooseAndInputWifiView(Context context) {
        this(context, null);
    }

    public ChooseAndInputWifiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        binding = ConfigChoosewifiInputpasswordCopyBinding.inflate(LayoutInflater.from(context), this, true);
        binding.etSSID.setHint(R.string.activator_wifi_name_hint);
        binding.etPassword.setHint(R.string.activator_wifi_password_hint);
        binding.tvChange.setText(R.string.activator_wifi_change);
        binding.permissionTip.setVisibility(GONE);
        // The same row can show the no-Wi-Fi text, so a tap runs the callback only while the
        // permission text is up and a callback is set.
        binding.permissionTip.setOnClickListener(v -> {
            if (permissionTipShown && onClickPermission != null) onClickPermission.run();
        });
        // Starts with tvPwdErrorTip, tvPwdError and viewError all hidden.
        hidePwdTipError();
    }

    public String getSsid() {
        return binding.etSSID.getText().toString();
    }

    public void setSsid(String ssid) {
        binding.etSSID.setText(ssid);
    }

    public String getPassword() {
        return binding.etPassword.getText().toString();
    }

    public void setPassword(String password) {
        binding.etPassword.setText(password);
    }

    public void setOnChangeWifiListener(Runnable listener) {
        // Each call replaces the link's click listener.
        binding.tvChange.setOnClickListener(v -> listener.run());
    }

    public void setOnSsidChangeListener(Runnable listener) {
        // Each call adds another watcher, so listeners set earlier keep running too.
        watch(binding.etSSID, listener);
    }

    public void setOnPasswordChangeListener(Runnable listener) {
        watch(binding.etPassword, listener);
    }

    public void setOnClickPermissionListener(Runnable listener) {
        onClickPermission = listener;
    }

    /** The tip that location permission is missing; a tap on it asks for the permission. */
    public void showNoPermissionTip(boolean show) {
        // Hiding here hides the shared row whatever text it holds. The no-Wi-Fi tip returns only
        // on a later showNoWifiTip call.
        permissionTipShown = show;
        showTip(show, R.string.activator_wifi_no_permission_tip);
    }

    /** The tip that the phone is on no Wi-Fi network. */
    public void showNoWifiTip(boolean show) {
        // While the permission tip is up this does nothing, so the permission text keeps the row.
        if (!permissionTipShown) showTip(show, R.string.activator_wifi_no_wifi_tip);
    }

    public void setPwdTipError(String tip) {
        binding.tvPwdErrorTip.setText(tip);
        binding.tvPwdErrorTip.setVisibility(VISIBLE);
        binding.viewError.setVisibility(VISIBLE);
    }

    public void hidePwdTipError() {
        binding.tvPwdErrorTip.setVisibility(GONE);
        binding.tvPwdError.setVisibility(GONE);
        binding.viewError.setVisibility(GONE);
    }

    /** The name can be typed by hand (no network is connected). */
    public void enableInputSsid() {
        binding.etSSID.setEnabled(true);
    }

    /** The name is the connected network's and can only be changed through "change network". */
    public void disableInputSsid() {
        binding.etSSID.setEnabled(false);
    }

    private void showTip(boolean show, int textId) {
        binding.permissionTip.setText(textId);
        binding.permissionTip.setVisibility(show ? VISIBLE : GONE);
    }

    private static void watch(EditText field, Runnable listener) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every text change, including those made by setSsid or setPassword.
                listener.run();
            }
        });
    }
}
