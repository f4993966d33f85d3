/*
 * Holds typed references to a layout rooted in a RoundLinearLayout that includes two sub-layouts,
 * each kept as its own binding object, plus a close image, a confirm RoundTextView and a plain
 * View. bind finds each child by ID beneath the root. For the two included layouts it passes the
 * found View to that sub-layout's bind and keeps the resulting binding. Any absent child stops the
 * process with a NullPointerException naming its ID.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;

public final class PopwindowSleepMusicTimerBinding implements ViewBinding {
  @NonNull
  public final RoundLinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  /**
   * Holds the binding built from the included view rather than the view itself.
   */
  @NonNull
  public final LayoutSleepTimerBinding layoutSleepTimer;

  @NonNull
  public final LayoutSleepTimerCustomBinding layoutSleepTimerCustom;

  @NonNull
  public final RoundTextView tvConfirm;

  @NonNull
  public final View viewLine;

  public PopwindowSleepMusicTimerBinding(@NonNull RoundLinearLayout rootView,
      @NonNull ImageView imgClose, @NonNull LayoutSleepTimerBinding layoutSleepTimer,
      @NonNull LayoutSleepTimerCustomBinding layoutSleepTimerCustom,
      @NonNull RoundTextView tvConfirm, @NonNull View viewLine) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.layoutSleepTimer = layoutSleepTimer;
    this.layoutSleepTimerCustom = layoutSleepTimerCustom;
    this.tvConfirm = tvConfirm;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowSleepMusicTimerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.layout_sleep_timer;
      View layoutSleepTimer = ViewBindings.findChildViewById(rootView, id);
      if (layoutSleepTimer == null) {
        break missingId;
      }
      // The found View is wrapped right away, before the next lookup, so whatever that bind does
      // happens ahead of the remaining ID checks.
      LayoutSleepTimerBinding binding_layoutSleepTimer = LayoutSleepTimerBinding.bind(layoutSleepTimer);

      id = R.id.layout_sleep_timer_custom;
      View layoutSleepTimerCustom = ViewBindings.findChildViewById(rootView, id);
      if (layoutSleepTimerCustom == null) {
        break missingId;
      }
      // Same wrapping step as above, applied to the second included layout before tv_confirm and
      // view_line are searched.
      LayoutSleepTimerCustomBinding binding_layoutSleepTimerCustom = LayoutSleepTimerCustomBinding.bind(layoutSleepTimerCustom);

      id = R.id.tv_confirm;
      RoundTextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Passes the two sub-layout bindings, not the raw included views, into the constructor.
      return new PopwindowSleepMusicTimerBinding((RoundLinearLayout) rootView, imgClose,
          binding_layoutSleepTimer, binding_layoutSleepTimerCustom, tvConfirm, viewLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
