/*
 * Exposes a FrameLayout as the ViewBinding root, returning whatever the public root field holds.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class FragmentHomeBinding implements ViewBinding {
  public FrameLayout root;

  @Override
  public FrameLayout getRoot() {
    return root;
  }
}
