/*
 * Holds a mutable root view reference and returns it from the ViewBinding root accessor.
 */
package io.mimi.sdk.authflow.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class MimiIncludeBarcodeScannerBinding implements ViewBinding {
  public View rootView;

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
