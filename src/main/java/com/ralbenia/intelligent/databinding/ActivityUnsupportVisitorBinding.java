/*
 * Binds the unsupported-visitor layout, whose LinearLayout root holds one required ComToolBar.
 * inflate builds R.layout.activity_unsupport_visitor and hands its root to bind, which looks up
 * the toolbar and throws naming its ID if it is absent.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;

public final class ActivityUnsupportVisitorBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final ComToolBar toolbarUnsupportVisitor;

    public static ActivityUnsupportVisitorBinding inflate(LayoutInflater inflater) {
        // No parent, so the root is not attached and gets no parent layout params.
        return inflate(inflater, null, false);
    }

    public static ActivityUnsupportVisitorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout's own root; attaching is
        // done by hand below, and a true flag with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_unsupport_visitor, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityUnsupportVisitorBinding bind(View rootView) {
        int id = R.id.toolbar_unsupport_visitor;
        ComToolBar toolbarUnsupportVisitor = (ComToolBar) ViewBindings.findChildViewById(rootView, id);
        if (toolbarUnsupportVisitor != null) {
            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ActivityUnsupportVisitorBinding((LinearLayout) rootView, toolbarUnsupportVisitor);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public ActivityUnsupportVisitorBinding(LinearLayout rootView, ComToolBar toolbarUnsupportVisitor) {
        this.rootView = rootView;
        this.toolbarUnsupportVisitor = toolbarUnsupportVisitor;
    }

    @Override // androidx.viewbinding.ViewBinding
    public LinearLayout getRoot() {
        return rootView;
    }
}
