/*
 * Holds a TopRoundFrameLayout root for ViewBinding; getRoot returns the public field, which stays
 * null until assigned.
 */
package com.ralbenia.intelligent.databinding;

import androidx.viewbinding.ViewBinding;

import com.base.module_common.widget.TopRoundFrameLayout;

public final class DialogAiRecordWebviewBinding implements ViewBinding {
  public TopRoundFrameLayout rootView;

  @Override
  public TopRoundFrameLayout getRoot() {
    return rootView;
  }
}
