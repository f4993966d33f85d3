/*
 * Wraps one list row layout that holds a check box and a mini-app name label, exposing its
 * LinearLayout root and both children as final fields. Both inflate overloads create the row
 * without attaching it through the inflater and then pass it to bind. bind resolves the two
 * children by id and throws a NullPointerException naming the missing id if either is absent.
 */
package com.zenlanex.smart.gzlminiapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zenlanex.smart.gzlminiapp.R;

public final class DtoolsItemPreChangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatCheckBox checkboxPreChange;

  @NonNull
  public final TextView tvMiniappName;

  private DtoolsItemPreChangeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatCheckBox checkboxPreChange, @NonNull TextView tvMiniappName) {
    this.rootView = rootView;
    this.checkboxPreChange = checkboxPreChange;
    this.tvMiniappName = tvMiniappName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DtoolsItemPreChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DtoolsItemPreChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater call never attaches; parent, when given, only provides layout params. The
    // addView below does any attaching, so parent must not be null if attachToParent is true.
    View root = inflater.inflate(R.layout.dtools_item_pre_change, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DtoolsItemPreChangeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The check box is looked up before the name label, so if both are missing the message names
    // checkbox_pre_change.
    missingId: {
      id = R.id.checkbox_pre_change;
      AppCompatCheckBox checkboxPreChange = ViewBindings.findChildViewById(rootView, id);
      if (checkboxPreChange == null) {
        break missingId;
      }

      id = R.id.tv_miniapp_name;
      TextView tvMiniappName = ViewBindings.findChildViewById(rootView, id);
      if (tvMiniappName == null) {
        break missingId;
      }

      // rootView must be the LinearLayout at the layout root, or this cast throws
      // ClassCastException.
      return new DtoolsItemPreChangeBinding((LinearLayout) rootView, checkboxPreChange,
          tvMiniappName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
