/*
 * getRoot returns the RelativeLayout held in the public, assignable rootLayout field; there is no
 * constructor or bind.
 */
package com.ralbenia.intelligent.databinding;

import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;

public final class ActivityEarpodsVersionBinding implements ViewBinding {
  public RelativeLayout rootLayout;

  @Override
  public RelativeLayout getRoot() {
    return rootLayout;
  }
}
