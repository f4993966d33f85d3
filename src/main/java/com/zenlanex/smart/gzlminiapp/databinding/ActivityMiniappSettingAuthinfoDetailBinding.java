/*
 * Binds the activity_miniapp_setting_authinfo_detail layout, rooted at a ConstraintLayout, to a
 * navigation bar, a GZLSimpleImageView, a RecyclerView and three text views. The root is exposed a
 * second time as moreAuthInfoDetailContainer. Both inflate methods end in bind, which looks up the
 * six children by id in a fixed order and calls the private constructor only if all are present. A
 * missing child produces a NullPointerException naming the first missing id, so a returned binding
 * has no null field.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.view.GZLSimpleImageView;
import com.zenlanex.smart.gzlminiapp.core.view.navigatorbar.GZLNavigationBar;

public final class ActivityMiniappSettingAuthinfoDetailBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final GZLNavigationBar gzlToolbar;

    @NonNull
    public final GZLSimpleImageView miniappIvAuthinfoMiniappicon;

    @NonNull
    public final RecyclerView miniappRvAuthinfoList;

    @NonNull
    public final TextView miniappTvAuthinfoName;

    @NonNull
    public final TextView miniappTvAuthinfoState;

    @NonNull
    public final TextView miniappTvAuthinfoTitle;

    /**
     * The same object as rootView and the getRoot result. It is obtained by casting the root after
     * the lookups rather than by looking up an id.
     */
    @NonNull
    public final ConstraintLayout moreAuthInfoDetailContainer;

    @NonNull
    public static ActivityMiniappSettingAuthinfoDetailBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMiniappSettingAuthinfoDetailBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters. Attaching goes through addView so bind
        // receives the layout's own root, and attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.activity_miniapp_setting_authinfo_detail, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    private ActivityMiniappSettingAuthinfoDetailBinding(@NonNull ConstraintLayout rootView,
            @NonNull GZLNavigationBar gzlToolbar,
            @NonNull GZLSimpleImageView miniappIvAuthinfoMiniappicon,
            @NonNull RecyclerView miniappRvAuthinfoList, @NonNull TextView miniappTvAuthinfoName,
            @NonNull TextView miniappTvAuthinfoState, @NonNull TextView miniappTvAuthinfoTitle,
            @NonNull ConstraintLayout moreAuthInfoDetailContainer) {
        this.rootView = rootView;
        this.gzlToolbar = gzlToolbar;
        this.miniappIvAuthinfoMiniappicon = miniappIvAuthinfoMiniappicon;
        this.miniappRvAuthinfoList = miniappRvAuthinfoList;
        this.miniappTvAuthinfoName = miniappTvAuthinfoName;
        this.miniappTvAuthinfoState = miniappTvAuthinfoState;
        this.miniappTvAuthinfoTitle = miniappTvAuthinfoTitle;
        this.moreAuthInfoDetailContainer = moreAuthInfoDetailContainer;
    }

    @NonNull
    public static ActivityMiniappSettingAuthinfoDetailBinding bind(@NonNull View rootView) {
        // A failed lookup leaves the block with the id of the missing view.
        int id;
        // Six lookups run in order: gzlToolbar, icon, list, name, state, title. The root cast
        // comes only after all six, so a missing child is always reported by name before a wrongly
        // typed root can raise ClassCastException.
        missingId: {
            id = R.id.gzlToolbar;
            GZLNavigationBar gzlToolbar = ViewBindings.findChildViewById(rootView, id);
            if (gzlToolbar == null) {
                break missingId;
            }

            id = R.id.miniapp_iv_authinfo_miniappicon;
            GZLSimpleImageView miniappIvAuthinfoMiniappicon = ViewBindings.findChildViewById(rootView, id);
            if (miniappIvAuthinfoMiniappicon == null) {
                break missingId;
            }

            id = R.id.miniapp_rv_authinfo_list;
            RecyclerView miniappRvAuthinfoList = ViewBindings.findChildViewById(rootView, id);
            if (miniappRvAuthinfoList == null) {
                break missingId;
            }

            id = R.id.miniapp_tv_authinfo_name;
            TextView miniappTvAuthinfoName = ViewBindings.findChildViewById(rootView, id);
            if (miniappTvAuthinfoName == null) {
                break missingId;
            }

            id = R.id.miniapp_tv_authinfo_state;
            TextView miniappTvAuthinfoState = ViewBindings.findChildViewById(rootView, id);
            if (miniappTvAuthinfoState == null) {
                break missingId;
            }

            id = R.id.miniapp_tv_authinfo_title;
            TextView miniappTvAuthinfoTitle = ViewBindings.findChildViewById(rootView, id);
            if (miniappTvAuthinfoTitle == null) {
                break missingId;
            }

            // This is the first cast of the root. It throws ClassCastException if the layout's
            // root is not a ConstraintLayout, even though every child was found.
            ConstraintLayout moreAuthInfoDetailContainer = (ConstraintLayout) rootView;

            // This second cast of the same root cannot fail, because the cast just above has
            // already succeeded.
            return new ActivityMiniappSettingAuthinfoDetailBinding((ConstraintLayout) rootView,
                    gzlToolbar, miniappIvAuthinfoMiniappicon, miniappRvAuthinfoList,
                    miniappTvAuthinfoName, miniappTvAuthinfoState, miniappTvAuthinfoTitle,
                    moreAuthInfoDetailContainer);
        }
        // Reached only through a break, with id holding the id whose lookup returned null.
        // getResourceName expands it to the full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
