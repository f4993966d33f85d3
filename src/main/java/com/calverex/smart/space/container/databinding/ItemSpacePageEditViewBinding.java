/*
 * Binds item_space_page_edit_view, a ConstraintLayout that holds a single tv_edit TextView.
 * Inflate creates the tree and bind resolves tv_edit. Bind throws if the child is absent, so every
 * instance carries a non-null tvEdit.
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

public final class ItemSpacePageEditViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvEdit;

  private ItemSpacePageEditViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvEdit) {
    this.rootView = rootView;
    this.tvEdit = tvEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpacePageEditViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpacePageEditViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false at this point, and attaching happens afterwards only when the
    // caller asks. A true flag therefore requires a non-null parent.
    View root = inflater.inflate(R.layout.item_space_page_edit_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpacePageEditViewBinding bind(@NonNull View rootView) {
    int id;
    // With a single required child, the labeled block either returns the binding or drops to the
    // throw with id set to tv_edit.
    missingId: {
      id = R.id.tv_edit;
      TextView tvEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvEdit == null) {
        break missingId;
      }

      return new ItemSpacePageEditViewBinding((ConstraintLayout) rootView, tvEdit);
    }
    // The resource name of the missing id is added to the message to help diagnose layout
    // mismatches.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
