/*
 * Binds item_space_page_enum_list_view, a row with a name label and a FlowContainer nested inside
 * a FrameLayout. Bind takes the root as clView, then looks up fl_container, flow_container and
 * tv_name in that order. It returns the holder only when all three are present. Callers set the
 * title through tvName and add option views to flowContainer.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;
import com.calverex.smart.space.container.view.FlowContainer;

public final class ItemSpacePageEnumListViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clView;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final FlowContainer flowContainer;

  @NonNull
  public final TextView tvName;

  private ItemSpacePageEnumListViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clView, @NonNull FrameLayout flContainer,
      @NonNull FlowContainer flowContainer, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.clView = clView;
    this.flContainer = flContainer;
    this.flowContainer = flowContainer;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpacePageEnumListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpacePageEnumListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params at inflation time. The view joins the parent only when
    // attachToParent is true, and a null parent then fails at addView.
    View root = inflater.inflate(R.layout.item_space_page_enum_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpacePageEnumListViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // clView is the root cast to ConstraintLayout, so it shares identity with getRoot and has no
      // id check of its own.
      ConstraintLayout clView = (ConstraintLayout) rootView;

      id = R.id.fl_container;
      FrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.flow_container;
      // The lookup is typed to FlowContainer, so the flow_container element in the layout must be
      // that custom view.
      FlowContainer flowContainer = ViewBindings.findChildViewById(rootView, id);
      if (flowContainer == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemSpacePageEnumListViewBinding((ConstraintLayout) rootView, clView, flContainer,
          flowContainer, tvName);
    }
    // Reached only through a break. id names the first of fl_container, flow_container or tv_name
    // that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
