/*
 * Binds a RoundRelativeLayout root and exposes seven children as typed fields: two NumberPicker
 * widgets, cancel and confirm RoundTextViews, a RelativeLayout container and two text labels. The
 * static bind resolves the seven children from an inflated root. It constructs the binding only
 * when every child is found, and otherwise throws with the name of the first absent id. Callers
 * reach the pickers and buttons through the fields and attach the layout via getRoot.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.shawnlin.numberpicker.NumberPicker;

public final class ChargingStationPopwindowTimePickBinding implements ViewBinding {
  /**
   * The root itself, not looked up by id; bind casts the passed view to RoundRelativeLayout.
   */
  @NonNull
  public final RoundRelativeLayout rootView;

  @NonNull
  public final RoundTextView btnCancel;

  @NonNull
  public final RoundTextView btnConfirm;

  @NonNull
  public final RelativeLayout container;

  @NonNull
  public final NumberPicker datePick;

  @NonNull
  public final TextView timeLable;

  @NonNull
  public final NumberPicker timePick;

  @NonNull
  public final TextView title;

  /**
   * Stores the references without validation; bind is the path that guarantees each one is
   * non-null.
   */
  public ChargingStationPopwindowTimePickBinding(@NonNull RoundRelativeLayout rootView,
      @NonNull RoundTextView btnCancel, @NonNull RoundTextView btnConfirm,
      @NonNull RelativeLayout container, @NonNull NumberPicker datePick,
      @NonNull TextView timeLable, @NonNull NumberPicker timePick, @NonNull TextView title) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.container = container;
    this.datePick = datePick;
    this.timeLable = timeLable;
    this.timePick = timePick;
    this.title = title;
  }

  @Override
  @NonNull
  public RoundRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChargingStationPopwindowTimePickBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // Lookups run in field order, so when several ids are absent only the earliest appears in the
    // message, e.g. btn_cancel before title; id is reassigned before each lookup, so at a break it
    // always holds the id just checked.
    missingId: {
      id = R.id.btn_cancel;
      RoundTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_confirm;
      RoundTextView btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.container;
      RelativeLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.date_pick;
      NumberPicker datePick = ViewBindings.findChildViewById(rootView, id);
      if (datePick == null) {
        break missingId;
      }

      id = R.id.time_lable;
      TextView timeLable = ViewBindings.findChildViewById(rootView, id);
      if (timeLable == null) {
        break missingId;
      }

      id = R.id.time_pick;
      NumberPicker timePick = ViewBindings.findChildViewById(rootView, id);
      if (timePick == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The cast to RoundRelativeLayout throws ClassCastException if the inflated root is any
      // other type, even when all seven children were found.
      return new ChargingStationPopwindowTimePickBinding((RoundRelativeLayout) rootView, btnCancel,
          btnConfirm, container, datePick, timeLable, timePick, title);
    }
    // Reached only through a break, when id names the absent view; it is converted to its
    // package:id/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
