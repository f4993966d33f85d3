/*
 * Holds a ClassicsHeader from the SmartRefreshLayout library in a public mutable field and returns
 * it from getRoot as the binding root.
 */
package com.ralbenia.intelligent.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public final class HeaderClassicsLoadingBinding implements ViewBinding {
  @NonNull
  public ClassicsHeader rootView;

  @Override
  @NonNull
  public ClassicsHeader getRoot() {
    return rootView;
  }
}
