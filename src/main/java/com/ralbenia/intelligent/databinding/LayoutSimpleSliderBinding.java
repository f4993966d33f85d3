/*
 * Binds a horizontal slider layout: a LinearLayout root with start and end icons and labels, a
 * text frame and a framework SeekBar. bind resolves each child by id under the root and stops at
 * the first one missing, throwing a NullPointerException that names it. Otherwise it passes all
 * the views to the constructor, which stores them in final fields.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class LayoutSimpleSliderBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView ivEnd;

  public final ImageView ivStart;

  public final FrameLayout layoutText;

  /**
   * Same object as rootView; obtained by casting the root, never by id.
   */
  public final LinearLayout rootContainer;

  public final SeekBar seekLeave;

  public final TextView tvEnd;

  public final TextView tvStart;

  public LayoutSimpleSliderBinding(LinearLayout rootView, ImageView ivEnd,
      ImageView ivStart, FrameLayout layoutText,
      LinearLayout rootContainer, SeekBar seekLeave, TextView tvEnd,
      TextView tvStart) {
    this.rootView = rootView;
    this.ivEnd = ivEnd;
    this.ivStart = ivStart;
    this.layoutText = layoutText;
    this.rootContainer = rootContainer;
    this.seekLeave = seekLeave;
    this.tvEnd = tvEnd;
    this.tvStart = tvStart;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a LinearLayout containing all six ids; a root with no children fails at
   * iv_end.
   */
  public static LayoutSimpleSliderBinding bind(View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.iv_end;
      ImageView ivEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivEnd == null) {
        break missingId;
      }

      id = R.id.iv_start;
      ImageView ivStart = ViewBindings.findChildViewById(rootView, id);
      if (ivStart == null) {
        break missingId;
      }

      id = R.id.layout_text;
      FrameLayout layoutText = ViewBindings.findChildViewById(rootView, id);
      if (layoutText == null) {
        break missingId;
      }

      // A root of another type throws ClassCastException here, after the first three lookups have
      // passed.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.seek_leave;
      SeekBar seekLeave = ViewBindings.findChildViewById(rootView, id);
      if (seekLeave == null) {
        break missingId;
      }

      id = R.id.tv_end;
      TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      return new LayoutSimpleSliderBinding((LinearLayout) rootView, ivEnd, ivStart, layoutText,
          rootContainer, seekLeave, tvEnd, tvStart);
    }
    // Example: a missing seek_leave leaves id at R.id.seek_leave, and getResourceName turns it
    // into the readable name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
