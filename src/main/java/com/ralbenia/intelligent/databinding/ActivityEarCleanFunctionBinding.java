/*
 * Binds a LinearLayout-rooted screen that holds a RecyclerView and an included toolbar, whose view
 * is wrapped by IncludeToolbarV3Binding.bind. The root doubles as contentLayout. A missing rv_list
 * or toolbar id ends in a NullPointerException naming it.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class ActivityEarCleanFunctionBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final LinearLayout contentLayout;

  public final RecyclerView recyclerView;

  public final IncludeToolbarV3Binding toolbar;

  public ActivityEarCleanFunctionBinding(LinearLayout rootView,
      LinearLayout contentLayout, RecyclerView recyclerView,
      IncludeToolbarV3Binding toolbar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityEarCleanFunctionBinding bind(View rootView) {
    // A missing child view leaves the block with its id for the error below.
    int id;
    missingId: {
      // Cast before any lookup sets id, so this step never breaks out of the block; a root that is
      // not a LinearLayout throws ClassCastException here.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.rv_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Runs only once the toolbar view has been found; the constructor stores this nested
      // binding, not the view.
      IncludeToolbarV3Binding binding_toolbar = IncludeToolbarV3Binding.bind(toolbar);

      return new ActivityEarCleanFunctionBinding((LinearLayout) rootView, contentLayout,
          recyclerView, binding_toolbar);
    }
    // If rv_list is absent, toolbar is never checked, so the message names rv_list.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
