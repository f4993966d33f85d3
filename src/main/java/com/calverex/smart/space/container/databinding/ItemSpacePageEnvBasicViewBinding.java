/*
 * Binds item_space_page_env_basic_view, a layout whose root is itself a TextView. Both getRoot and
 * tvEnv therefore return that same view. No child lookups happen, so bind can fail only on a null
 * or a wrongly typed root.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.calverex.smart.space.container.R;

public final class ItemSpacePageEnvBasicViewBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvEnv;

  private ItemSpacePageEnvBasicViewBinding(@NonNull TextView rootView, @NonNull TextView tvEnv) {
    this.rootView = rootView;
    this.tvEnv = tvEnv;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpacePageEnvBasicViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpacePageEnvBasicViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_space_page_env_basic_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpacePageEnvBasicViewBinding bind(@NonNull View rootView) {
    // This explicit check gives a null root the message "rootView" before any cast is attempted.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // tvEnv is the root cast to TextView rather than a child found by id. Setting text on tvEnv
    // changes the root directly.
    TextView tvEnv = (TextView) rootView;

    return new ItemSpacePageEnvBasicViewBinding((TextView) rootView, tvEnv);
  }
}
