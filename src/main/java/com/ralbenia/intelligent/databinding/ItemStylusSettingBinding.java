/*
 * Binds an already inflated stylus setting row to typed final fields: a Guideline, a go-to icon,
 * an overlay image, title and value labels, and the root ConstraintLayout. bind resolves children
 * by ID in the order guideline, iv_goto, oveal, tv_title, tv_value. It throws a
 * NullPointerException naming the first missing ID, so a returned instance always has all seven
 * fields set. Callers inflate the row themselves.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class ItemStylusSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView gotoIcon;

  @NonNull
  public final ImageView overlay;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView value;

  public ItemStylusSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ImageView gotoIcon, @NonNull ImageView overlay,
      @NonNull ConstraintLayout layout, @NonNull TextView title, @NonNull TextView value) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.gotoIcon = gotoIcon;
    this.overlay = overlay;
    this.layout = layout;
    this.title = title;
    this.value = value;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStylusSettingBinding bind(@NonNull View rootView) {
    // The Guideline is a real child view with an ID, so it is required like the visible children,
    // and binding fails if it is absent.
    Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, R.id.guideline);
    if (guideline == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.guideline)));
    }
    ImageView gotoIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_goto);
    if (gotoIcon == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.iv_goto)));
    }
    // The overlay field is resolved from the oveal ID; the field name and the resource name
    // differ, so a search for either finds only one of them.
    ImageView overlay = (ImageView) ViewBindings.findChildViewById(rootView, R.id.oveal);
    if (overlay == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.oveal)));
    }
    // The root layout doubles as the item's container
    ConstraintLayout layout = (ConstraintLayout) rootView;
    TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
    if (title == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_title)));
    }
    TextView value = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_value);
    if (value == null) {
      throw new NullPointerException(
          "Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.tv_value)));
    }
    // rootView and layout are the same ConstraintLayout, and a root of any other type throws
    // ClassCastException at the earlier layout cast.
    return new ItemStylusSettingBinding((ConstraintLayout) rootView, guideline, gotoIcon, overlay, layout, title, value);
  }
}
