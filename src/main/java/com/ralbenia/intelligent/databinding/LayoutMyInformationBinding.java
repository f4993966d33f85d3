/*
 * getRoot returns null until the public LinearLayout field rootView is assigned; nothing here sets
 * it.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class LayoutMyInformationBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
