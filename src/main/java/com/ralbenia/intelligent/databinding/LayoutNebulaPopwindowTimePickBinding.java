/*
 * Holds typed references to a pop-up time picker whose root is a RoundRelativeLayout: cancel and
 * confirm buttons, a container, two NumberPicker wheels and three text views. bind finds each
 * child by id under the root in declaration order and constructs the binding only when all eight
 * are present. The first missing child is reported through a NullPointerException carrying its
 * resource name. Fields are final and set only by the constructor.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundRelativeLayout;
import com.flyco.roundview.RoundTextView;
import com.shawnlin.numberpicker.NumberPicker;

public final class LayoutNebulaPopwindowTimePickBinding implements ViewBinding {
  public final RoundRelativeLayout rootView;

  public final RoundTextView btnCancel;

  public final RoundTextView btnConfirm;

  public final LinearLayout container;

  public final NumberPicker datePick;

  public final TextView timeLabel;

  public final NumberPicker timePick;

  public final TextView title;

  public final TextView tvCenter;

  /**
   * Assigns the views without checks, so callers that build the binding directly must supply
   * non-null views themselves.
   */
  public LayoutNebulaPopwindowTimePickBinding(RoundRelativeLayout rootView,
      RoundTextView btnCancel, RoundTextView btnConfirm,
      LinearLayout container, NumberPicker datePick,
      TextView timeLabel, NumberPicker timePick, TextView title,
      TextView tvCenter) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnConfirm = btnConfirm;
    this.container = container;
    this.datePick = datePick;
    this.timeLabel = timeLabel;
    this.timePick = timePick;
    this.title = title;
    this.tvCenter = tvCenter;
  }

  @Override
  public RoundRelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups stop at the first absent id, so once one fails the later ids are never checked.
   */
  public static LayoutNebulaPopwindowTimePickBinding bind(View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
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
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.date_pick;
      NumberPicker datePick = ViewBindings.findChildViewById(rootView, id);
      if (datePick == null) {
        break missingId;
      }

      id = R.id.time_lable;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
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

      id = R.id.tv_center;
      TextView tvCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvCenter == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup succeeds, so a wrong root type surfaces as
      // a ClassCastException instead of the missing-view error.
      return new LayoutNebulaPopwindowTimePickBinding((RoundRelativeLayout) rootView, btnCancel,
          btnConfirm, container, datePick, timeLabel, timePick, title, tvCenter);
    }
    // For example, with every view up to date_pick found but time_lable absent, id holds
    // R.id.time_lable and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
