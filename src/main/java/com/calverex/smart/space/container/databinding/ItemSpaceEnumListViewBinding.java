/*
 * Binds the views of the item_space_enum_list_view layout to typed fields. Both inflate overloads
 * inflate the layout and then call bind. bind casts the root, looks up each required child in
 * order and throws on the first one missing. The root itself also serves as clView.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;
import com.calverex.smart.space.container.view.FlowContainer;

public final class ItemSpaceEnumListViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clView;

  @NonNull
  public final FlowContainer flowContainer;

  @NonNull
  public final TextView tvName;

  private ItemSpaceEnumListViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clView, @NonNull FlowContainer flowContainer,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.clView = clView;
    this.flowContainer = flowContainer;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpaceEnumListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpaceEnumListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so it returns the layout root. Attaching is done by the
    // addView below, which means an attachToParent of true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_space_enum_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpaceEnumListViewBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress, so breaking out of the block leaves it naming the view
    // that was not found.
    int id;
    missingId: {
      // A root that is not a ConstraintLayout fails here with a ClassCastException, before any
      // child lookup is tried.
      ConstraintLayout clView = (ConstraintLayout) rootView;

      id = R.id.flow_container;
      FlowContainer flowContainer = ViewBindings.findChildViewById(rootView, id);
      if (flowContainer == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemSpaceEnumListViewBinding((ConstraintLayout) rootView, clView, flowContainer,
          tvName);
    }
    // For example, with flow_container found but tv_name absent, id is R.id.tv_name and its full
    // resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
