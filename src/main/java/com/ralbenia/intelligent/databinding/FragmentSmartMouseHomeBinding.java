/*
 * Exposes a ScrollView kept in a mutable public field as the ViewBinding root, returned unchanged
 * by getRoot.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentSmartMouseHomeBinding implements ViewBinding {
  @NonNull
  public ScrollView rootView;

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }
}
