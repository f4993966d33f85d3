/*
 * Binds a layout whose root is itself a single AppCompatEditText, so there are no children to find
 * by id. bind casts the root and stores the same object twice, as rootView and as dtoolsEdtInput.
 * inflate builds the view detached and then passes it to bind, as in the other binding classes.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;

import com.zenlanex.smart.gzlminiapp.R;

public final class DtoolsLayoutRouterUrlBinding implements ViewBinding {
  @NonNull
  private final AppCompatEditText rootView;

  @NonNull
  public final AppCompatEditText dtoolsEdtInput;

  private DtoolsLayoutRouterUrlBinding(@NonNull AppCompatEditText rootView,
      @NonNull AppCompatEditText dtoolsEdtInput) {
    this.rootView = rootView;
    this.dtoolsEdtInput = dtoolsEdtInput;
  }

  @Override
  @NonNull
  public AppCompatEditText getRoot() {
    return rootView;
  }

  @NonNull
  public static DtoolsLayoutRouterUrlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DtoolsLayoutRouterUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the edit text itself rather than parent, which the casts in
    // bind rely on.
    View root = inflater.inflate(R.layout.dtools_layout_router_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DtoolsLayoutRouterUrlBinding bind(@NonNull View rootView) {
    // With no id lookups, a null root is the only case caught here, and the message names the
    // parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be an AppCompatEditText or this cast throws ClassCastException.
    AppCompatEditText dtoolsEdtInput = (AppCompatEditText) rootView;
    return new DtoolsLayoutRouterUrlBinding((AppCompatEditText) rootView, dtoolsEdtInput);
  }
}
