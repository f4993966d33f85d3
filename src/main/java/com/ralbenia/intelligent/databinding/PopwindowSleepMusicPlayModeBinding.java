/*
 * Holds typed references to a layout rooted in a RoundLinearLayout with a close ImageView, a
 * RecyclerView and a RoundTextView. bind finds the three children by ID beneath the supplied root,
 * in that order. It throws at the first one absent instead of returning a partly filled binding.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;

public final class PopwindowSleepMusicPlayModeBinding implements ViewBinding {
  @NonNull
  public final RoundLinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final RecyclerView rvOptions;

  @NonNull
  public final RoundTextView tvConfirm;

  public PopwindowSleepMusicPlayModeBinding(@NonNull RoundLinearLayout rootView,
      @NonNull ImageView imgClose, @NonNull RecyclerView rvOptions,
      @NonNull RoundTextView tvConfirm) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.rvOptions = rvOptions;
    this.tvConfirm = tvConfirm;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowSleepMusicPlayModeBinding bind(@NonNull View rootView) {
    // Assigned before each lookup so that, when a break leaves the block, it names the child that
    // was not found.
    int id;
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.rv_options;
      RecyclerView rvOptions = ViewBindings.findChildViewById(rootView, id);
      if (rvOptions == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      RoundTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      // Reached only with all three children found; a root that is not a RoundLinearLayout fails
      // here with ClassCastException.
      return new PopwindowSleepMusicPlayModeBinding((RoundLinearLayout) rootView, imgClose,
          rvOptions, tvConfirm);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
