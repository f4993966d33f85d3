/*
 * Wraps a ConstraintLayout root in a public mutable field, and getRoot returns that field directly
 * to satisfy the ViewBinding contract.
 */
package com.ralbenia.intelligent.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentSubWeeklyWashingBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
