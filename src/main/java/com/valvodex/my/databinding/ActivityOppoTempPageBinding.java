/*
 * Binds a LinearLayout root, a ComToolBar and two TextViews; bind looks up toolbar, tv_desc and
 * tv_go_mall in that order and throws, naming the first id that resolves to null.
 */
package com.valvodex.my.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.valvodex.my.R;

public final class ActivityOppoTempPageBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    /**
     * Same object as rootView, obtained by casting the root rather than by an id lookup.
     */
    @NonNull
    public final LinearLayout rootCopy;
    @NonNull
    public final ComToolBar toolbar;
    @NonNull
    public final TextView tvDesc;
    @NonNull
    public final TextView tvGoMall;

    public ActivityOppoTempPageBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout rootCopy, @NonNull ComToolBar toolbar, @NonNull TextView tvDesc, @NonNull TextView tvGoMall) {
        this.rootView = rootView;
        this.rootCopy = rootCopy;
        this.toolbar = toolbar;
        this.tvDesc = tvDesc;
        this.tvGoMall = tvGoMall;
    }

    @NonNull
    public static ActivityOppoTempPageBinding bind(@NonNull View rootView) {
        // The cast comes before any lookup, so a root that is not a LinearLayout throws
        // ClassCastException rather than the missing-view exception.
        LinearLayout rootCopy = (LinearLayout) rootView;
        int id = R.id.toolbar;
        ComToolBar toolbar = (ComToolBar) ViewBindings.findChildViewById(rootView, id);
        if (toolbar != null) {
        id = R.id.tv_desc;
        TextView tvDesc = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvDesc != null) {
        id = R.id.tv_go_mall;
        TextView tvGoMall = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvGoMall != null) {
            return new ActivityOppoTempPageBinding((LinearLayout) rootView, rootCopy, toolbar, tvDesc, tvGoMall);
        }
        }
        }
        // Reached when any lookup fails, with id then holding the id of that lookup, for example
        // R.id.tv_desc if the toolbar was found but tv_desc was not.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override // androidx.viewbinding.ViewBinding
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
