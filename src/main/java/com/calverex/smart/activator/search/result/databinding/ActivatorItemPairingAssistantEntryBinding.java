/*
 * Holds the single pairing assistant entry view of its list item, under a FrameLayout root rather
 * than the LinearLayout the other rows use. Both inflate overloads inflate the layout and end in
 * bind, which requires the entry view and casts the root to FrameLayout.
 */
package com.calverex.smart.activator.search.result.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.activator.search.result.R;

/** The view binding of activator_item_pairing_assistant_entry.xml: the views the code binds, by id. */
public final class ActivatorItemPairingAssistantEntryBinding implements ViewBinding {
    @NonNull
    private final android.widget.FrameLayout rootView;
    /**
     * A custom view class; bind fails with ClassCastException if the id points to a view of
     * another type.
     */
    public final com.calverex.smart.activator.ui.kit.widgets.pairingassistant.PairingAssistantEntryView viewPairingAssistantEntry;

    private ActivatorItemPairingAssistantEntryBinding(@NonNull android.widget.FrameLayout rootView, com.calverex.smart.activator.ui.kit.widgets.pairingassistant.PairingAssistantEntryView viewPairingAssistantEntry) {
        this.rootView = rootView;
        this.viewPairingAssistantEntry = viewPairingAssistantEntry;
    }

    @Override
    @NonNull
    public android.widget.FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivatorItemPairingAssistantEntryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivatorItemPairingAssistantEntryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching; when attachToParent is true the root is added by hand, so
        // parent must not be null.
        View root = inflater.inflate(R.layout.activator_item_pairing_assistant_entry, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivatorItemPairingAssistantEntryBinding bind(@NonNull View rootView) {
        com.calverex.smart.activator.ui.kit.widgets.pairingassistant.PairingAssistantEntryView viewPairingAssistantEntry = find(rootView, R.id.viewPairingAssistantEntry);
        // The cast is to FrameLayout, so a layout with another root type fails here.
        return new ActivatorItemPairingAssistantEntryBinding((android.widget.FrameLayout) rootView, viewPairingAssistantEntry);
    }

    /**
     * A missing view throws NullPointerException with the id's resource name rather than binding
     * null.
     */
    private static <T extends View> T find(View rootView, int id) {
        T view = rootView.findViewById(id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
