/*
 * Binds the views of kit_view_pairing_assistant_entry after they have been added straight into a
 * caller's ViewGroup. Unlike layouts that have their own root, this binding's root is that parent
 * container itself. There is only one inflate overload, and it always attaches. bind then searches
 * the container for the icon, the inner LinearLayout and three TextViews, in that order. It
 * returns an instance only when all five are found, and otherwise throws, naming the first missing
 * ID.
 */
package com.calverex.smart.activator.ui.kit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.activator.ui.kit.R;

/**
 * A view binding class for the layout file kit_view_pairing_assistant_entry.xml.
 * This class provides access to views and other data in the layout.
 */
public final class KitViewPairingAssistantEntryBinding implements ViewBinding {
    /**
     * Typed as plain View because it holds whatever container bind was given, not a view from this
     * layout, so no cast is needed.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final ImageView ivPairingAssistantIcon;

    @NonNull
    public final LinearLayout llPairingAssistantRoot;

    @NonNull
    public final TextView tvPairingAssistantArrow;

    @NonNull
    public final TextView tvPairingAssistantSubtitle;

    @NonNull
    public final TextView tvPairingAssistantTitle;

    private KitViewPairingAssistantEntryBinding(@NonNull View rootView,
            @NonNull ImageView ivPairingAssistantIcon, @NonNull LinearLayout llPairingAssistantRoot,
            @NonNull TextView tvPairingAssistantArrow, @NonNull TextView tvPairingAssistantSubtitle,
            @NonNull TextView tvPairingAssistantTitle) {
        this.rootView = rootView;
        this.ivPairingAssistantIcon = ivPairingAssistantIcon;
        this.llPairingAssistantRoot = llPairingAssistantRoot;
        this.tvPairingAssistantArrow = tvPairingAssistantArrow;
        this.tvPairingAssistantSubtitle = tvPairingAssistantSubtitle;
        this.tvPairingAssistantTitle = tvPairingAssistantTitle;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    /**
     * Requires a real parent, because the layout's views are added into it rather than under a
     * root of their own.
     */
    @NonNull
    public static KitViewPairingAssistantEntryBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // Checks explicitly despite the annotation, so a null from a caller fails here with the
        // message "parent" before inflation starts.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // With a non-null root and no attach flag, LayoutInflater adds the inflated views to
        // parent at once.
        inflater.inflate(R.layout.kit_view_pairing_assistant_entry, parent);
        // Binds the parent, so getRoot() returns it, and the lookups search all of its children,
        // including any views that were there before this call.
        return bind(parent);
    }

    @NonNull
    public static KitViewPairingAssistantEntryBinding bind(@NonNull View rootView) {
        int id;
        // llPairingAssistantRoot is looked up as a child like the others; the search never matches
        // rootView itself.
        missingId: {
            id = R.id.ivPairingAssistantIcon;
            ImageView ivPairingAssistantIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivPairingAssistantIcon == null) {
                break missingId;
            }

            id = R.id.llPairingAssistantRoot;
            LinearLayout llPairingAssistantRoot = ViewBindings.findChildViewById(rootView, id);
            if (llPairingAssistantRoot == null) {
                break missingId;
            }

            id = R.id.tvPairingAssistantArrow;
            TextView tvPairingAssistantArrow = ViewBindings.findChildViewById(rootView, id);
            if (tvPairingAssistantArrow == null) {
                break missingId;
            }

            id = R.id.tvPairingAssistantSubtitle;
            TextView tvPairingAssistantSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPairingAssistantSubtitle == null) {
                break missingId;
            }

            id = R.id.tvPairingAssistantTitle;
            TextView tvPairingAssistantTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvPairingAssistantTitle == null) {
                break missingId;
            }

            return new KitViewPairingAssistantEntryBinding(rootView, ivPairingAssistantIcon,
                    llPairingAssistantRoot, tvPairingAssistantArrow, tvPairingAssistantSubtitle,
                    tvPairingAssistantTitle);
        }
        // Reached on the first failed lookup, with id still holding that view's ID for the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
