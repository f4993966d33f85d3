/*
 * Holds a LinearLayout in a public, reassignable field and returns it from getRoot for the
 * ViewBinding interface.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

public final class PopwindowLanguageChooseBinding implements ViewBinding {
  public LinearLayout rootView;

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }
}
