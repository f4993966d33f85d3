/*
 * Holds a ConstraintLayout root for ViewBinding; getRoot returns the mutable public rootView
 * field, null until a caller sets it.
 */
package com.ralbenia.intelligent.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentDoubleScentHomeBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
