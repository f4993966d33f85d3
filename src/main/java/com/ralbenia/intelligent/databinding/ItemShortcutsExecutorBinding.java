/*
 * Holds a LinearLayout item root; getRoot returns the public rootView field, which is null until
 * something assigns a layout there.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class ItemShortcutsExecutorBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
