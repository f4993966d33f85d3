/*
 * Keeps a CommonRefreshHeader in a public, non-final field; getRoot returns that reference so
 * callers can treat it as the binding root.
 */
package com.ralbenia.intelligent.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralbenia.intelligent.widget.CommonRefreshHeader;

public final class HeaderClassicsWhiteBinding implements ViewBinding {
  @NonNull
  public CommonRefreshHeader rootView;

  @Override
  @NonNull
  public CommonRefreshHeader getRoot() {
    return rootView;
  }
}
