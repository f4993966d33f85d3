/*
 * Exposes a FrameLayout stored in a public non-final field as the ViewBinding root through
 * getRoot.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeLayoutOfflineBinding implements ViewBinding {
  @NonNull
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
