/*
 * Holds a FrameLayout root for ViewBinding; getRoot returns the public field, which is null until
 * assigned.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ConnectViewAnimationBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
