/*
 * getRoot exposes a FrameLayout field that nothing here assigns, so it stays null until a caller
 * sets it.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutSoundWaveFloatingBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
