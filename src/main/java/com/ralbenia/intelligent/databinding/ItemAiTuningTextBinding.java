/*
 * Holds a RelativeLayout root in a public mutable field; getRoot hands back the current reference.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemAiTuningTextBinding implements ViewBinding {
  @NonNull
  public RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
