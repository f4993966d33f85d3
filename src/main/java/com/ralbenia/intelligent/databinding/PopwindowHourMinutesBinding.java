/*
 * Keeps a ConstraintLayout in a public, reassignable field and hands it back from getRoot for the
 * ViewBinding interface.
 */
package com.ralbenia.intelligent.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class PopwindowHourMinutesBinding implements ViewBinding {
  public ConstraintLayout rootView;

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }
}
