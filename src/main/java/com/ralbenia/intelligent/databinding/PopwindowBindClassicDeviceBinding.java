/*
 * Binds a popup layout rooted in a ConstraintLayout that holds two images, a LinearLayout button
 * row, three RoundTextView buttons and two TextViews. bind searches the root for the eight
 * children in a fixed order. It either constructs the binding from them or throws
 * NullPointerException naming the first one that is missing. The resulting public final fields
 * never change after construction.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

public final class PopwindowBindClassicDeviceBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView imgLoading;

  public final ImageView imgLogo;

  public final LinearLayout layoutButton;

  public final RoundTextView tvCancel;

  public final RoundTextView tvClose;

  public final TextView tvDesc;

  public final RoundTextView tvSure;

  public final TextView tvTitle;

  /**
   * Stores the views without null checks. tvCancel, tvClose and tvSure share the RoundTextView
   * type, so their order must match the call in bind, or the buttons would be bound to the wrong
   * fields with no compile error.
   */
  public PopwindowBindClassicDeviceBinding(ConstraintLayout rootView, ImageView imgLoading,
      ImageView imgLogo, LinearLayout layoutButton, RoundTextView tvCancel, RoundTextView tvClose,
      TextView tvDesc, RoundTextView tvSure, TextView tvTitle) {
    this.rootView = rootView;
    this.imgLoading = imgLoading;
    this.imgLogo = imgLogo;
    this.layoutButton = layoutButton;
    this.tvCancel = tvCancel;
    this.tvClose = tvClose;
    this.tvDesc = tvDesc;
    this.tvSure = tvSure;
    this.tvTitle = tvTitle;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PopwindowBindClassicDeviceBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each failed check leaves id on the view just sought and breaks to the code after this block.
    // If tv_cancel were absent, the first three lookups would succeed and the error would name
    // tv_cancel.
    missingId: {
      id = R.id.img_loading;
      ImageView imgLoading = ViewBindings.findChildViewById(rootView, id);
      if (imgLoading == null) {
        break missingId;
      }

      id = R.id.img_logo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.layout_button;
      LinearLayout layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      RoundTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_close;
      RoundTextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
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

      // Reached only when all eight lookups succeed. The cast requires the root to be a
      // ConstraintLayout.
      return new PopwindowBindClassicDeviceBinding((ConstraintLayout) rootView, imgLoading, imgLogo,
          layoutButton, tvCancel, tvClose, tvDesc, tvSure, tvTitle);
    }
    // Turns the failing id into its full resource name, of the form package:id/entry, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
