/*
 * Binds the item_space_large_card_empty_view layout to typed fields: a ConstraintLayout named
 * btnAddDevice, an ImageView and a TextView, all found by id below the root. Both inflate
 * overloads end in bind, which looks up the three views in a fixed order and throws on the first
 * one missing.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;

public final class ItemSpaceLargeCardEmptyViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout btnAddDevice;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final TextView tvAddDevice;

  private ItemSpaceLargeCardEmptyViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout btnAddDevice, @NonNull ImageView ivAdd,
      @NonNull TextView tvAddDevice) {
    this.rootView = rootView;
    this.btnAddDevice = btnAddDevice;
    this.ivAdd = ivAdd;
    this.tvAddDevice = tvAddDevice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpaceLargeCardEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpaceLargeCardEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root. When attachToParent is
    // true, the root is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_space_large_card_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpaceLargeCardEmptyViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Unlike the other bindings whose root doubles as a field, btnAddDevice is looked up by id
      // rather than taken from the root.
      id = R.id.btn_add_device;
      ConstraintLayout btnAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (btnAddDevice == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.tv_add_device;
      TextView tvAddDevice = ViewBindings.findChildViewById(rootView, id);
      if (tvAddDevice == null) {
        break missingId;
      }

      // The root is cast only after all three lookups succeed, so a root that is not a
      // ConstraintLayout fails here with a ClassCastException.
      return new ItemSpaceLargeCardEmptyViewBinding((ConstraintLayout) rootView, btnAddDevice, ivAdd,
          tvAddDevice);
    }
    // Example: if iv_add is absent, id is R.id.iv_add here, and tv_add_device was never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
