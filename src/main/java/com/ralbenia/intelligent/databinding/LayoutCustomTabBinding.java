/*
 * Exposes a TextView root via getRoot, which is null until a caller assigns the public rootView
 * field.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutCustomTabBinding implements ViewBinding {
  public TextView rootView;

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }
}
