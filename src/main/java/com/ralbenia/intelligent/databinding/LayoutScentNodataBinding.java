/*
 * getRoot returns null until the public ConstraintLayout field rootView is assigned; nothing here
 * sets it.
 */
package com.ralbenia.intelligent.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutScentNodataBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
