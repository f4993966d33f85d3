/*
 * Shows a personal-info consent dialog for a mini app, with a yes and a no button. A tap first
 * runs the base class click handling and then reports true for yes or false for no through the
 * inherited resultCallback, matched by view id.
 */
package com.zenlanex.smart.gzlminiapp.core.more;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;

import org.jetbrains.annotations.NotNull;

public class GZLPersonalDialog extends GZLResultBaseDialog {
    private TextView textAppTitle, btnNo, btnYes;

    public GZLPersonalDialog(@NonNull @NotNull Context context, MiniApp miniApp) {
        super(context, miniApp);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_miniapp_personal_info, null);
        setContentView(view);

        textAppTitle = view.findViewById(R.id.miniapp_permission_app);
        btnYes = view.findViewById(R.id.miniapp_personal_btnyes);
        btnNo = view.findViewById(R.id.miniapp_personal_btnno);

        btnYes.setOnClickListener(this::onClick);
        btnNo.setOnClickListener(this::onClick);

    }

    @Override
    public void onClick(View v) {
        // The base handler runs before the result is delivered; with no resultCallback set, only
        // that base handling happens.
        super.onClick(v);
        if (v.getId() == R.id.miniapp_personal_btnyes && null != resultCallback) {
            resultCallback.callback(true);
        } else if (v.getId() == R.id.miniapp_personal_btnno && null != resultCallback) {
            resultCallback.callback(false);
        }
    }
}
