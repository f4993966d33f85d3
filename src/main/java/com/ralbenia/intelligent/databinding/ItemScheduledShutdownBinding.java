/*
 * Holds a FrameLayout item root; getRoot returns the public rootView field, so it reports null
 * until that field is set.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemScheduledShutdownBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
