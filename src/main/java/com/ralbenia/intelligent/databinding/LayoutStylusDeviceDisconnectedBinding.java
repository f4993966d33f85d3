/*
 * Holds typed references to the views of a stylus-disconnected layout: a connect button, an icon
 * and a tip text. bind searches the given root for each by id in that order. It stops at the first
 * missing one with an exception naming it. The root is stored twice, as rootView and as
 * stylusDeviceDisconnectedLayout.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

public final class LayoutStylusDeviceDisconnectedBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundTextView btnConnect;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ConstraintLayout stylusDeviceDisconnectedLayout;

  @NonNull
  public final TextView tvTip;

  public LayoutStylusDeviceDisconnectedBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundTextView btnConnect, @NonNull ImageView icon,
      @NonNull ConstraintLayout stylusDeviceDisconnectedLayout, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnConnect = btnConnect;
    this.icon = icon;
    this.stylusDeviceDisconnectedLayout = stylusDeviceDisconnectedLayout;
    this.tvTip = tvTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutStylusDeviceDisconnectedBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_connect;
      RoundTextView btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // The layout's own root is reused for this field, so it needs no lookup and cannot be
      // missing. The cast fails with ClassCastException if the root is another type.
      ConstraintLayout stylusDeviceDisconnectedLayout = (ConstraintLayout) rootView;

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      return new LayoutStylusDeviceDisconnectedBinding((ConstraintLayout) rootView, btnConnect, icon,
          stylusDeviceDisconnectedLayout, tvTip);
    }
    // getResourceName turns the int id into a readable package:type/name string for the message.
    // It throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
