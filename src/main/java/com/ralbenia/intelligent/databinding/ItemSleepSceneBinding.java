/*
 * Holds a FrameLayout item root; getRoot returns the public rootView field, which is null until it
 * is assigned.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemSleepSceneBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  public FrameLayout getRoot() {
    return rootView;
  }
}
