/*
 * A binding whose getRoot returns the ConstraintLayout that callers store in its public,
 * assignable rootLayout field.
 */
package com.ralbenia.intelligent.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityEarpodInspireXh1Binding implements ViewBinding {
  public ConstraintLayout rootLayout;

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
