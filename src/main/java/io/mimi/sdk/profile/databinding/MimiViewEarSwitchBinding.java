/*
 * Binds one ear switch layout: inflate loads mimi_view_ear_switch, and bind looks up container,
 * earIcon, earLabelText and chartLabelText under the root in that order. Only when all four are
 * found does it build the binding with the root LinearLayout; the first one missing is reported in
 * a NullPointerException.
 */
package io.mimi.sdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;

/**
 * Binding for one ear switch of the audiogram: its icon, ear label and chart label.
 */
public final class MimiViewEarSwitchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Inner LinearLayout with its own ID, distinct from the root returned by getRoot().
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ImageView earIcon;

  @NonNull
  public final TextView earLabelText;

  @NonNull
  public final TextView chartLabelText;

  private MimiViewEarSwitchBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container, @NonNull ImageView earIcon, @NonNull TextView earLabelText, @NonNull TextView chartLabelText) {
    this.rootView = rootView;
    this.container = container;
    this.earIcon = earIcon;
    this.earLabelText = earLabelText;
    this.chartLabelText = chartLabelText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiViewEarSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiViewEarSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only shapes layout params during inflation; attachment happens through addView when
    // attachToParent is true and requires a non-null parent.
    View root = inflater.inflate(R.layout.mimi_view_ear_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiViewEarSwitchBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so a break leaves it at the missing view; for example, if
    // earLabelText is absent, container and earIcon were found, chartLabelText is never searched,
    // and the message names R.id.earLabelText.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.earIcon;
      ImageView earIcon = ViewBindings.findChildViewById(rootView, id);
      if (earIcon == null) {
        break missingId;
      }

      id = R.id.earLabelText;
      TextView earLabelText = ViewBindings.findChildViewById(rootView, id);
      if (earLabelText == null) {
        break missingId;
      }

      id = R.id.chartLabelText;
      TextView chartLabelText = ViewBindings.findChildViewById(rootView, id);
      if (chartLabelText == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException after the lookups.
      return new MimiViewEarSwitchBinding((LinearLayout) rootView, container, earIcon, earLabelText, chartLabelText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
