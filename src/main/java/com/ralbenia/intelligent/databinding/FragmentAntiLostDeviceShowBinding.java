/*
 * Returns showRootView as the binding root; nothing here assigns it, so it stays null until set by
 * a caller.
 */
package com.ralbenia.intelligent.databinding;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class FragmentAntiLostDeviceShowBinding implements ViewBinding {
  public ConstraintLayout showRootView;

  @Override
  public ConstraintLayout getRoot() {
    return showRootView;
  }
}
