/*
 * Gives typed access to a popup holding three PickWheelView wheels, several LinearLayout groups,
 * text views, RoundTextView children, plain View children and a close icon, all under a
 * RoundLinearLayout root. bind resolves nineteen children one id at a time. It then returns a
 * wrapper holding them all, or throws a NullPointerException naming the first id it could not
 * find. The constructor only stores its twenty arguments, and getRoot returns the root stored from
 * bind.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.valvodex.widget.wheelview.PickWheelView;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;

public final class PopwindowEarHourMinutesBinding implements ViewBinding {
  /**
   * Holds the argument to bind cast to RoundLinearLayout, not a looked-up child; getRoot returns
   * it.
   */
  @NonNull
  public final RoundLinearLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout layoutEndTime;

  @NonNull
  public final LinearLayout layoutPicker;

  @NonNull
  public final LinearLayout layoutStartTime;

  @NonNull
  public final LinearLayout layoutTime;

  /**
   * lineView1, lineView5 and viewMaskBg1 are typed only as View, so a view of any class with these
   * ids satisfies bind; the other children must match their declared classes.
   */
  @NonNull
  public final View lineView1;

  @NonNull
  public final View lineView5;

  @NonNull
  public final PickWheelView pickerLeft;

  @NonNull
  public final PickWheelView pickerRight;

  @NonNull
  public final PickWheelView pickerType;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvEndTitle;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvStartTitle;

  @NonNull
  public final RoundTextView tvSure;

  @NonNull
  public final TextView tvTitle;

  /**
   * viewEndLine and viewStartLine are RoundTextView children, so their layout entries must use
   * that class for the typed lookup in bind to succeed.
   */
  @NonNull
  public final RoundTextView viewEndLine;

  @NonNull
  public final View viewMaskBg1;

  @NonNull
  public final RoundTextView viewStartLine;

  public PopwindowEarHourMinutesBinding(@NonNull RoundLinearLayout rootView,
      @NonNull ImageView ivClose, @NonNull LinearLayout layoutEndTime,
      @NonNull LinearLayout layoutPicker, @NonNull LinearLayout layoutStartTime,
      @NonNull LinearLayout layoutTime, @NonNull View lineView1, @NonNull View lineView5,
      @NonNull PickWheelView pickerLeft, @NonNull PickWheelView pickerRight,
      @NonNull PickWheelView pickerType, @NonNull TextView tvEndTime, @NonNull TextView tvEndTitle,
      @NonNull TextView tvStartTime, @NonNull TextView tvStartTitle, @NonNull RoundTextView tvSure,
      @NonNull TextView tvTitle, @NonNull RoundTextView viewEndLine, @NonNull View viewMaskBg1,
      @NonNull RoundTextView viewStartLine) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.layoutEndTime = layoutEndTime;
    this.layoutPicker = layoutPicker;
    this.layoutStartTime = layoutStartTime;
    this.layoutTime = layoutTime;
    this.lineView1 = lineView1;
    this.lineView5 = lineView5;
    this.pickerLeft = pickerLeft;
    this.pickerRight = pickerRight;
    this.pickerType = pickerType;
    this.tvEndTime = tvEndTime;
    this.tvEndTitle = tvEndTitle;
    this.tvStartTime = tvStartTime;
    this.tvStartTitle = tvStartTitle;
    this.tvSure = tvSure;
    this.tvTitle = tvTitle;
    this.viewEndLine = viewEndLine;
    this.viewMaskBg1 = viewMaskBg1;
    this.viewStartLine = viewStartLine;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowEarHourMinutesBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so that a missing child can be named in the exception below.
    int id;
    // The nineteen lookups run in alphabetical order of their ids; the first null leaves the
    // block, so later ids are never searched.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.layout_end_time;
      LinearLayout layoutEndTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutEndTime == null) {
        break missingId;
      }

      id = R.id.layout_picker;
      LinearLayout layoutPicker = ViewBindings.findChildViewById(rootView, id);
      if (layoutPicker == null) {
        break missingId;
      }

      id = R.id.layout_start_time;
      LinearLayout layoutStartTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutStartTime == null) {
        break missingId;
      }

      id = R.id.layout_time;
      LinearLayout layoutTime = ViewBindings.findChildViewById(rootView, id);
      if (layoutTime == null) {
        break missingId;
      }

      // Because lineView1 is declared as View, this lookup fails only when nothing with the id
      // exists, never on a class mismatch.
      id = R.id.line_view1;
      View lineView1 = ViewBindings.findChildViewById(rootView, id);
      if (lineView1 == null) {
        break missingId;
      }

      id = R.id.line_view5;
      View lineView5 = ViewBindings.findChildViewById(rootView, id);
      if (lineView5 == null) {
        break missingId;
      }

      id = R.id.picker_left;
      // Each of the three wheel lookups casts to PickWheelView; a different widget with these ids
      // raises ClassCastException rather than the missing-view message.
      PickWheelView pickerLeft = ViewBindings.findChildViewById(rootView, id);
      if (pickerLeft == null) {
        break missingId;
      }

      id = R.id.picker_right;
      PickWheelView pickerRight = ViewBindings.findChildViewById(rootView, id);
      if (pickerRight == null) {
        break missingId;
      }

      id = R.id.picker_type;
      PickWheelView pickerType = ViewBindings.findChildViewById(rootView, id);
      if (pickerType == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_end_title;
      TextView tvEndTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTitle == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_start_title;
      TextView tvStartTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTitle == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      RoundTextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_end_line;
      RoundTextView viewEndLine = ViewBindings.findChildViewById(rootView, id);
      if (viewEndLine == null) {
        break missingId;
      }

      id = R.id.view_mask_bg1;
      View viewMaskBg1 = ViewBindings.findChildViewById(rootView, id);
      if (viewMaskBg1 == null) {
        break missingId;
      }

      id = R.id.view_start_line;
      RoundTextView viewStartLine = ViewBindings.findChildViewById(rootView, id);
      if (viewStartLine == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; the root cast then demands that the
      // layout's top view is a RoundLinearLayout.
      return new PopwindowEarHourMinutesBinding((RoundLinearLayout) rootView, ivClose,
          layoutEndTime, layoutPicker, layoutStartTime, layoutTime, lineView1, lineView5,
          pickerLeft, pickerRight, pickerType, tvEndTime, tvEndTitle, tvStartTime, tvStartTitle,
          tvSure, tvTitle, viewEndLine, viewMaskBg1, viewStartLine);
    }
    // Example: if tv_sure is the only absent id, fourteen views are found before it, id holds
    // R.id.tv_sure, the message ends with that name, and the remaining four ids are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
