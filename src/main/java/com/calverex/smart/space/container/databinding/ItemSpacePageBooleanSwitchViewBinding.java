/*
 * Binds item_space_page_boolean_switch_view, a row made of a name label and a nested switcher
 * sub-layout. Bind maps the root itself as clContainer, finds tv_name and view_switcher among its
 * children, and then wraps the switcher view in its own SpacePageViewSwitcherBinding. Callers
 * therefore reach the switcher's inner views through viewSwitcher rather than through this class's
 * fields.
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

public final class ItemSpacePageBooleanSwitchViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clContainer;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final SpacePageViewSwitcherBinding viewSwitcher;

  private ItemSpacePageBooleanSwitchViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clContainer, @NonNull TextView tvName,
      @NonNull SpacePageViewSwitcherBinding viewSwitcher) {
    this.rootView = rootView;
    this.clContainer = clContainer;
    this.tvName = tvName;
    this.viewSwitcher = viewSwitcher;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpacePageBooleanSwitchViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpacePageBooleanSwitchViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_space_page_boolean_switch_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpacePageBooleanSwitchViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // clContainer is the root view itself, not a child found by id, so it and getRoot refer to
      // the same ConstraintLayout.
      ConstraintLayout clContainer = (ConstraintLayout) rootView;

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The switcher is fetched as a plain View because it is handed on to the nested binding, not
      // used directly.
      id = R.id.view_switcher;
      View viewSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcher == null) {
        break missingId;
      }
      // The nested bind runs only after the null check above, so it always receives an existing
      // view. Any children it needs are resolved by that class.
      SpacePageViewSwitcherBinding binding_viewSwitcher = SpacePageViewSwitcherBinding.bind(viewSwitcher);

      return new ItemSpacePageBooleanSwitchViewBinding((ConstraintLayout) rootView, clContainer,
          tvName, binding_viewSwitcher);
    }
    // This line is reached only through a break, so id is either tv_name or view_switcher,
    // whichever lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
