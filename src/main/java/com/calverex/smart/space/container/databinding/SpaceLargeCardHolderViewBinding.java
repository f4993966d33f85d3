/*
 * Binds space_large_card_holder_view and exposes nothing but its ConstraintLayout root. No child
 * views are referenced, so bind just checks the root for null and casts it.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.space.container.R;

public final class SpaceLargeCardHolderViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private SpaceLargeCardHolderViewBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpaceLargeCardHolderViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpaceLargeCardHolderViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, the returned root is unattached and the caller must add it. With
    // true, parent must be non-null.
    View root = inflater.inflate(R.layout.space_large_card_holder_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpaceLargeCardHolderViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root passed in is not a ConstraintLayout. The null check
    // above runs first.
    return new SpaceLargeCardHolderViewBinding((ConstraintLayout) rootView);
  }
}
