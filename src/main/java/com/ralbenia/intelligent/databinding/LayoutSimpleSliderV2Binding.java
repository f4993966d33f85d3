/*
 * Binds a slider layout under a LinearLayout root with start and end icons, start, middle and end
 * labels, a text frame and a TickSeekBar. bind looks up seven ids in order and casts the root to
 * serve as rootContainer. It builds the binding only once every view is found. A missing view ends
 * in a NullPointerException carrying its resource name.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.energeek.widget.TickSeekBar;

public final class LayoutSimpleSliderV2Binding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView ivEnd;

  public final ImageView ivStart;

  public final FrameLayout layoutText;

  public final LinearLayout rootContainer;

  /**
   * Typed as TickSeekBar, so the view under seek_leave must be that class or a subclass for the
   * typed assignment in bind to succeed.
   */
  public final TickSeekBar seekLeave;

  public final TextView tvEnd;

  public final TextView tvMiddle;

  public final TextView tvStart;

  public LayoutSimpleSliderV2Binding(LinearLayout rootView, ImageView ivEnd,
      ImageView ivStart, FrameLayout layoutText,
      LinearLayout rootContainer, TickSeekBar seekLeave,
      TextView tvEnd, TextView tvMiddle, TextView tvStart) {
    this.rootView = rootView;
    this.ivEnd = ivEnd;
    this.ivStart = ivStart;
    this.layoutText = layoutText;
    this.rootContainer = rootContainer;
    this.seekLeave = seekLeave;
    this.tvEnd = tvEnd;
    this.tvMiddle = tvMiddle;
    this.tvStart = tvStart;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in field order, iv_end first and tv_start last, and the first absent id ends the
   * search.
   */
  public static LayoutSimpleSliderV2Binding bind(View rootView) {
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

      // The root cast comes after layout_text, so a non-LinearLayout root that passes those three
      // lookups throws ClassCastException at this line.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.seek_leave;
      TickSeekBar seekLeave = ViewBindings.findChildViewById(rootView, id);
      if (seekLeave == null) {
        break missingId;
      }

      id = R.id.tv_end;
      TextView tvEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvEnd == null) {
        break missingId;
      }

      id = R.id.tv_middle;
      TextView tvMiddle = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddle == null) {
        break missingId;
      }

      id = R.id.tv_start;
      TextView tvStart = ViewBindings.findChildViewById(rootView, id);
      if (tvStart == null) {
        break missingId;
      }

      return new LayoutSimpleSliderV2Binding((LinearLayout) rootView, ivEnd, ivStart, layoutText,
          rootContainer, seekLeave, tvEnd, tvMiddle, tvStart);
    }
    // If tv_middle is the only absent view, id holds R.id.tv_middle when the block is left, and
    // that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
