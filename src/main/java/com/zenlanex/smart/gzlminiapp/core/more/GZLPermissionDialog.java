/*
 * Builds a permission request dialog that shows a mini app's icon and title plus a permission
 * title and description, and reports the user's choice as a Boolean. The constructor inflates the
 * layout and localizes both buttons. Callers then fill the content through setAppInfo and
 * setPermissionDesc and register the result callback.
 */
package com.zenlanex.smart.gzlminiapp.core.more;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.api.callback.IGZLResultCallback;
import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLGlide;
import com.zenlanex.smart.gzlminiapp.core.utils.GZLMiniAppUtil;
import com.zenlanex.smart.gzlminiapp.core.view.GZLSimpleImageView;

import org.jetbrains.annotations.NotNull;

public class GZLPermissionDialog extends GZLBaseDialog implements View.OnClickListener {
    private TextView textAppTitle, btnNo, btnYes, textPermissionTitle, tvPermissionDesc;
    private GZLSimpleImageView ivMiniAppIcon;
    /**
     * Result callback; clicks made before it is set are dropped.
     */
    private IGZLResultCallback<Boolean> listener;

    public GZLPermissionDialog(@NonNull @NotNull Context context, MiniApp miniApp) {
        super(context, miniApp);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_miniapp_permission, null);
        setContentView(view);
        textAppTitle = view.findViewById(R.id.miniapp_permission_app);
        ivMiniAppIcon = view.findViewById(R.id.miniapp_icon);
        textPermissionTitle = view.findViewById(R.id.miniapp_permission_title);
        tvPermissionDesc = view.findViewById(R.id.miniapp_permission_detail);

        btnNo = view.findViewById(R.id.miniapp_permission_btnno);
        btnNo.setText(GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_SCOPE_BTN_REJECT"));

        btnYes = view.findViewById(R.id.miniapp_permission_btnyes);
        btnYes.setText(GZLMiniAppUtil.getLangStringByKey(miniApp, "MINI_PLATFORM_SCOPE_BTN_AGREE"));

        btnYes.setOnClickListener(this);
        btnNo.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Reject reports false and agree reports true; the dialog is not dismissed here, so
        // closing it is left to the callback or the base class.
        if (v == btnNo && null != listener) {
            listener.callback(false);
        } else if (v == btnYes && null != listener) {
            listener.callback(true);
        }
    }

    public void setAppInfo(String iconUrl, @NonNull String appTitle) {
        textAppTitle.setText(appTitle);
        // The icon is loaded as a circle, with the default loading drawable as placeholder.
        GZLGlide.loadCircle(ivMiniAppIcon, Uri.parse(iconUrl), R.drawable.gzl_loading_default);
    }

    public void setOnMultiChoiceClickListener(IGZLResultCallback<Boolean> listener) {
        this.listener = listener;
    }

    public void setPermissionDesc(@NonNull String permissionTitle, @Nullable String permissionDetail) {
        textPermissionTitle.setText(permissionTitle);
        // An empty or null detail leaves the description view with whatever text it already has.
        if (!TextUtils.isEmpty(permissionDetail)) {
            tvPermissionDesc.setText(permissionDetail);
        }
    }
}
