/*
 * Exposes a FrameLayout root via getRoot, which returns null until a caller assigns the public
 * rootView field.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutCellInformationBinding implements ViewBinding {
  public FrameLayout rootView;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }
}
