/*
 * Wraps the item_space_page_loading_view layout, whose root is a FrameLayout, and exposes that
 * same root twice: through getRoot() and as the progress field. Both inflate overloads end in
 * bind. bind casts the view it is given instead of searching its children, so the two fields
 * always hold one object.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.space.container.R;

public final class ItemSpacePageLoadingViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout progress;

  private ItemSpacePageLoadingViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpacePageLoadingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpacePageLoadingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build the root's layout params from
    // parent. The attach itself happens below, so a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.item_space_page_loading_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpacePageLoadingViewBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // progress is the root itself. A root that is not a FrameLayout fails here with
    // ClassCastException.
    FrameLayout progress = (FrameLayout) rootView;

    return new ItemSpacePageLoadingViewBinding((FrameLayout) rootView, progress);
  }
}
