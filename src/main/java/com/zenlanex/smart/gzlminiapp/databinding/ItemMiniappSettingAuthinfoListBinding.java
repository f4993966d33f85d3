/*
 * Binds item_miniapp_setting_authinfo_list, a LinearLayout root holding a GZLSimpleImageView and a
 * TextView. Both inflate overloads inflate the layout without attaching, optionally add it to the
 * parent, and then call bind, which looks each child up by id in a fixed order. A missing child
 * ends in a NullPointerException whose message carries that child's resource name. A root of
 * another type ends in a ClassCastException at construction.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.view.GZLSimpleImageView;

public final class ItemMiniappSettingAuthinfoListBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final GZLSimpleImageView miniappIvAuthinfoListItemIcon;

    @NonNull
    public final TextView miniappTvAuthinfoListItemContent;

    private ItemMiniappSettingAuthinfoListBinding(@NonNull LinearLayout rootView,
            @NonNull GZLSimpleImageView miniappIvAuthinfoListItemIcon,
            @NonNull TextView miniappTvAuthinfoListItemContent) {
        this.rootView = rootView;
        this.miniappIvAuthinfoListItemIcon = miniappIvAuthinfoListItemIcon;
        this.miniappTvAuthinfoListItemContent = miniappTvAuthinfoListItemContent;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemMiniappSettingAuthinfoListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemMiniappSettingAuthinfoListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_miniapp_setting_authinfo_list, parent, false);
        // addView needs a non-null parent, so passing true only works with a real parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemMiniappSettingAuthinfoListBinding bind(@NonNull View rootView) {
        int id;
        // The icon is checked first, so when both views are missing the message names
        // miniapp_iv_authinfo_list_item_icon. When only the content TextView is missing, id has
        // already moved to miniapp_tv_authinfo_list_item_content before the break.
        missingId: {
            id = R.id.miniapp_iv_authinfo_list_item_icon;
            // The found view is returned as the local's declared type, so a view with this id but
            // another class fails with ClassCastException rather than giving null.
            GZLSimpleImageView miniappIvAuthinfoListItemIcon = ViewBindings.findChildViewById(rootView, id);
            if (miniappIvAuthinfoListItemIcon == null) {
                break missingId;
            }

            id = R.id.miniapp_tv_authinfo_list_item_content;
            TextView miniappTvAuthinfoListItemContent = ViewBindings.findChildViewById(rootView, id);
            if (miniappTvAuthinfoListItemContent == null) {
                break missingId;
            }

            return new ItemMiniappSettingAuthinfoListBinding((LinearLayout) rootView,
                    miniappIvAuthinfoListItemIcon, miniappTvAuthinfoListItemContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
