/*
 * getRoot returns the public RoundRelativeLayout field as it stands, which is null until a caller
 * assigns it.
 */
package com.ralbenia.intelligent.databinding;

import androidx.viewbinding.ViewBinding;

import com.flyco.roundview.RoundRelativeLayout;

public final class SmartMouse2ItemBinding implements ViewBinding {
  public RoundRelativeLayout rootView;

  @Override
  public RoundRelativeLayout getRoot() {
    return rootView;
  }
}
