/*
 * Gives typed access to a popup layout rooted in a RoundLinearLayout that holds a BalanceSeekBar,
 * a close image and three text views. bind looks up the five children in order and throws, naming
 * the first absent one, if any is missing. Otherwise it builds the binding, whose public final
 * fields callers read.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.widget.BalanceSeekBar;
import com.flyco.roundview.RoundLinearLayout;

public final class PopwindowBalanceSoundChannelsBinding implements ViewBinding {
  public final RoundLinearLayout rootView;

  public final BalanceSeekBar balanceSeekbar;

  public final ImageView imgClose;

  public final TextView tvDes;

  public final TextView tvProgress;

  public final TextView tvTitle;

  /**
   * Assigns the views without null checks. tvDes, tvProgress and tvTitle share a type, so their
   * argument order in bind must stay aligned with this list.
   */
  public PopwindowBalanceSoundChannelsBinding(RoundLinearLayout rootView,
      BalanceSeekBar balanceSeekbar, ImageView imgClose, TextView tvDes, TextView tvProgress,
      TextView tvTitle) {
    this.rootView = rootView;
    this.balanceSeekbar = balanceSeekbar;
    this.imgClose = imgClose;
    this.tvDes = tvDes;
    this.tvProgress = tvProgress;
    this.tvTitle = tvTitle;
  }

  @Override
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  public static PopwindowBalanceSoundChannelsBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // A failed check leaves id on that view and breaks to the throw below. Example: a layout
    // without tv_progress gets past balance_seekbar, img_close and tv_des, then stops with id
    // equal to R.id.tv_progress.
    missingId: {
      id = R.id.balance_seekbar;
      BalanceSeekBar balanceSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (balanceSeekbar == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.tv_des;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting the root throws ClassCastException if the bound view is not a RoundLinearLayout.
      return new PopwindowBalanceSoundChannelsBinding((RoundLinearLayout) rootView, balanceSeekbar,
          imgClose, tvDes, tvProgress, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
