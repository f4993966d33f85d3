/*
 * Carries a caller-assigned RelativeLayout root and nothing else; getRoot yields null until it is
 * set.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityFridgeVersionBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
