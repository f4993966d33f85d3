/*
 * Binds a LinearLayout root holding a battery icon and a text label. Both are found by id through
 * bind, which throws naming the first missing child.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class LayoutShowBatteryBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView icBattery;

  /**
   * Same reference as rootView, taken by casting the root rather than by an id lookup.
   */
  public final LinearLayout rootContainer;

  public final TextView tvBattery;

  public LayoutShowBatteryBinding(LinearLayout rootView, ImageView icBattery,
      LinearLayout rootContainer, TextView tvBattery) {
    this.rootView = rootView;
    this.icBattery = icBattery;
    this.rootContainer = rootContainer;
    this.tvBattery = tvBattery;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static LayoutShowBatteryBinding bind(View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.ic_battery;
      ImageView icBattery = ViewBindings.findChildViewById(rootView, id);
      if (icBattery == null) {
        break missingId;
      }

      // Casting between the two lookups means a non-LinearLayout root that has ic_battery throws
      // ClassCastException before tv_battery is checked.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.tv_battery;
      TextView tvBattery = ViewBindings.findChildViewById(rootView, id);
      if (tvBattery == null) {
        break missingId;
      }

      return new LayoutShowBatteryBinding((LinearLayout) rootView, icBattery, rootContainer,
          tvBattery);
    }
    // When only tv_battery is absent, id still holds R.id.tv_battery, so the message names that
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
