/*
 * Holds typed references to the five views of the gzl_difflayer_view_container layout: a
 * background FrameLayout, two MaskedCardView instances, and header and footer Space views. inflate
 * adds the layout's contents directly into the supplied parent and then calls bind on that parent,
 * so the parent becomes the root this binding returns. bind looks up each required child in a
 * fixed order. If a child is missing, it throws a NullPointerException naming the first id it
 * could not find.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;
import com.zenlanex.smart.gzlminiapp.core.difflayer.widget.MaskedCardView;

public final class GzlDifflayerViewContainerBinding implements ViewBinding {
    /**
     * Whatever view bind received; when the binding comes from inflate, this is the caller's
     * parent.
     */
    @NonNull
    private final View rootView;

    @NonNull
    public final FrameLayout containerBackground;

    @NonNull
    public final MaskedCardView containerDiffview;

    @NonNull
    public final MaskedCardView diffviewBorder;

    @NonNull
    public final Space footer;

    @NonNull
    public final Space header;

    private GzlDifflayerViewContainerBinding(@NonNull View rootView,
            @NonNull FrameLayout containerBackground, @NonNull MaskedCardView containerDiffview,
            @NonNull MaskedCardView diffviewBorder, @NonNull Space footer, @NonNull Space header) {
        this.rootView = rootView;
        this.containerBackground = containerBackground;
        this.containerDiffview = containerDiffview;
        this.diffviewBorder = diffviewBorder;
        this.footer = footer;
        this.header = header;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static GzlDifflayerViewContainerBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores the id before its lookup, so breaking out leaves id at the absent view.
        // For example, if diffview_border is missing, the first two lookups succeed, id ends as
        // R.id.diffview_border, and the message names that resource. Only the first missing id in
        // this order is reported.
        missingId: {
            id = R.id.container_background;
            FrameLayout containerBackground = ViewBindings.findChildViewById(rootView, id);
            if (containerBackground == null) {
                break missingId;
            }

            id = R.id.container_diffview;
            MaskedCardView containerDiffview = ViewBindings.findChildViewById(rootView, id);
            if (containerDiffview == null) {
                break missingId;
            }

            id = R.id.diffview_border;
            MaskedCardView diffviewBorder = ViewBindings.findChildViewById(rootView, id);
            if (diffviewBorder == null) {
                break missingId;
            }

            id = R.id.footer;
            Space footer = ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = R.id.header;
            Space header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            return new GzlDifflayerViewContainerBinding(rootView, containerBackground,
                    containerDiffview, diffviewBorder, footer, header);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static GzlDifflayerViewContainerBinding inflate(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        // A null parent fails here with a NullPointerException tagged "parent", before any
        // inflation happens.
        if (parent == null) {
            throw new NullPointerException("parent");
        }
        // The two-argument inflate attaches the inflated content to parent, which is why the
        // following bind searches parent rather than a returned view.
        inflater.inflate(R.layout.gzl_difflayer_view_container, parent);
        return bind(parent);
    }
}
