/*
 * getRoot hands back whatever ConstraintLayout has been put in the public rootLayout field; there
 * is no bind method.
 */
package com.ralbenia.intelligent.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityEarpodInspireXp1Binding implements ViewBinding {
  public ConstraintLayout rootLayout;

  @Override
  public ConstraintLayout getRoot() {
    return rootLayout;
  }
}
