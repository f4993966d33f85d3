/*
 * getRoot returns homeRootView, a public LinearLayout field that nothing here assigns, so it
 * starts null.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentBsGanHomeBinding implements ViewBinding {
  public LinearLayout homeRootView;

  @Override
  public LinearLayout getRoot() {
    return homeRootView;
  }
}
