/*
 * Holds a SwipeMenuLayout from the swipe-menu library in a public mutable field and returns it
 * from getRoot as the binding root.
 */
package com.ralbenia.intelligent.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public final class ItemAiRecordFileBinding implements ViewBinding {
  @NonNull
  public SwipeMenuLayout rootView;

  @Override
  @NonNull
  public SwipeMenuLayout getRoot() {
    return rootView;
  }
}
