/*
 * Gives typed access to the views of an information layout rooted at a LinearLayout. bind looks up
 * fifteen child ids in the order the fields are declared, and every one is required. The first
 * null result ends the search, and the method throws a NullPointerException naming that id. If all
 * are found, the root is passed to the constructor twice, as rootView and as layoutRoot, so both
 * fields hold the same view.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundFrameLayout;

public final class LayoutCommonInformationBinding implements ViewBinding {
  public final LinearLayout rootView;

  /**
   * Typed as ImageView, not as a CompoundButton, so checked-state methods are not available on
   * this reference without a cast.
   */
  public final ImageView cbCheck;

  public final ImageView cbSwitch;

  public final ImageView imgHelp;

  public final ImageView ivArrow;

  public final ImageView ivLeft;

  public final ImageView ivOveal;

  public final LinearLayout layoutChildContent;

  /**
   * A RoundFrameLayout from the flyco roundview library. The view under layout_content must be of
   * that class, or bind fails with ClassCastException at its assignment.
   */
  public final RoundFrameLayout layoutContent;

  public final LinearLayout layoutRight;

  public final LinearLayout layoutTitle;

  public final LinearLayout layoutTrailing;

  public final LinearLayout layoutRoot;

  public final TextView tvRightContent;

  public final TextView tvTip;

  public final TextView tvTitle;

  public final View viewLine;

  public LayoutCommonInformationBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView cbCheck, @NonNull ImageView cbSwitch, @NonNull ImageView imgHelp,
      @NonNull ImageView ivArrow, @NonNull ImageView ivLeft, @NonNull ImageView ivOveal,
      @NonNull LinearLayout layoutChildContent, @NonNull RoundFrameLayout layoutContent,
      @NonNull LinearLayout layoutRight, @NonNull LinearLayout layoutTitle,
      @NonNull LinearLayout layoutTrailing, @NonNull LinearLayout layoutRoot,
      @NonNull TextView tvRightContent,
      @NonNull TextView tvTip, @NonNull TextView tvTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.cbCheck = cbCheck;
    this.cbSwitch = cbSwitch;
    this.imgHelp = imgHelp;
    this.ivArrow = ivArrow;
    this.ivLeft = ivLeft;
    this.ivOveal = ivOveal;
    this.layoutChildContent = layoutChildContent;
    this.layoutContent = layoutContent;
    this.layoutRight = layoutRight;
    this.layoutTitle = layoutTitle;
    this.layoutTrailing = layoutTrailing;
    this.layoutRoot = layoutRoot;
    this.tvRightContent = tvRightContent;
    this.tvTip = tvTip;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCommonInformationBinding bind(@NonNull View rootView) {
    // Tracks which id is being looked up so the code after the labelled block can name it if the
    // lookup failed.
    int id;
    // A break from any null check skips the return and falls to the throw. Because lookups run in
    // order, if both iv_left and tv_tip are missing the error names iv_left.
    missingId: {
      id = R.id.cb_check;
      ImageView cbCheck = ViewBindings.findChildViewById(rootView, id);
      if (cbCheck == null) {
        break missingId;
      }

      id = R.id.cb_switch;
      ImageView cbSwitch = ViewBindings.findChildViewById(rootView, id);
      if (cbSwitch == null) {
        break missingId;
      }

      id = R.id.img_help;
      ImageView imgHelp = ViewBindings.findChildViewById(rootView, id);
      if (imgHelp == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_left;
      ImageView ivLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivLeft == null) {
        break missingId;
      }

      id = R.id.iv_oveal;
      ImageView ivOveal = ViewBindings.findChildViewById(rootView, id);
      if (ivOveal == null) {
        break missingId;
      }

      id = R.id.layout_child_content;
      LinearLayout layoutChildContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutChildContent == null) {
        break missingId;
      }

      id = R.id.layout_content;
      RoundFrameLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_right;
      LinearLayout layoutRight = ViewBindings.findChildViewById(rootView, id);
      if (layoutRight == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      id = R.id.layout_trailing;
      LinearLayout layoutTrailing = ViewBindings.findChildViewById(rootView, id);
      if (layoutTrailing == null) {
        break missingId;
      }

      // The root doubles as layoutRoot without a lookup. A root of another type throws
      // ClassCastException here, after eleven lookups have passed.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.tv_right_content;
      TextView tvRightContent = ViewBindings.findChildViewById(rootView, id);
      if (tvRightContent == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      return new LayoutCommonInformationBinding((LinearLayout) rootView, cbCheck, cbSwitch, imgHelp,
          ivArrow, ivLeft, ivOveal, layoutChildContent, layoutContent, layoutRight, layoutTitle,
          layoutTrailing, layoutRoot, tvRightContent, tvTip, tvTitle, viewLine);
    }
    // Uses the resource name instead of the integer, so a missing view_line yields a message
    // ending in id/view_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
