/*
 * Wraps item_space_page_holder, a layout with no bound children. Its root is kept as a plain View,
 * so no cast is made and any root type is accepted.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.space.container.R;

public final class ItemSpacePageHolderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private ItemSpacePageHolderBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpacePageHolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpacePageHolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_space_page_holder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpacePageHolderBinding bind(@NonNull View rootView) {
    // Bind does no id lookups, so this null check is the only way it can fail.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemSpacePageHolderBinding(rootView);
  }
}
