/*
 * Wraps a single assignable RelativeLayout root for the ViewBinding contract, with no inflate or
 * bind step.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityEarEqSelfdefineBinding implements ViewBinding {
  public RelativeLayout rootView;

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }
}
