/*
 * Gives typed access to the views of a dynamic-sound layout rooted at a ConstraintLayout,
 * including a Lottie animation view. bind looks up eleven child ids in order and throws a
 * NullPointerException naming the first one whose lookup returns null; otherwise it constructs the
 * binding. contentRoot is the root itself, so it and rootView are the same view in a bound
 * instance.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.ralbenia.intelligent.R;

public final class LayoutDynamicSoundBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView imgBass;

  public final ImageView imgDynamic;

  public final ImageView imgOff;

  public final LottieAnimationView lottieView;

  public final ConstraintLayout contentRoot;

  public final TextView tvBass;

  public final TextView tvDynamic;

  public final TextView tvOff;

  public final TextView tvTitle;

  public final View viewCenter;

  public final View viewLeft;

  public final View viewRight;

  /**
   * Only assigns; nothing checks the arguments, so a direct caller must supply views of the right
   * types.
   */
  public LayoutDynamicSoundBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgBass, @NonNull ImageView imgDynamic, @NonNull ImageView imgOff,
      @NonNull LottieAnimationView lottieView, @NonNull ConstraintLayout contentRoot,
      @NonNull TextView tvBass, @NonNull TextView tvDynamic, @NonNull TextView tvOff,
      @NonNull TextView tvTitle, @NonNull View viewCenter, @NonNull View viewLeft,
      @NonNull View viewRight) {
    this.rootView = rootView;
    this.imgBass = imgBass;
    this.imgDynamic = imgDynamic;
    this.imgOff = imgOff;
    this.lottieView = lottieView;
    this.contentRoot = contentRoot;
    this.tvBass = tvBass;
    this.tvDynamic = tvDynamic;
    this.tvOff = tvOff;
    this.tvTitle = tvTitle;
    this.viewCenter = viewCenter;
    this.viewLeft = viewLeft;
    this.viewRight = viewRight;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDynamicSoundBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block to the throw below, with id left at the failing
    // value.
    missingId: {
      id = R.id.img_bass;
      ImageView imgBass = ViewBindings.findChildViewById(rootView, id);
      if (imgBass == null) {
        break missingId;
      }

      id = R.id.img_dynamic;
      ImageView imgDynamic = ViewBindings.findChildViewById(rootView, id);
      if (imgDynamic == null) {
        break missingId;
      }

      id = R.id.img_off;
      ImageView imgOff = ViewBindings.findChildViewById(rootView, id);
      if (imgOff == null) {
        break missingId;
      }

      id = R.id.lottie_view;
      // LottieAnimationView comes from the Lottie library. The view under lottie_view must be of
      // that class, since the assignment casts the generic result.
      LottieAnimationView lottieView = ViewBindings.findChildViewById(rootView, id);
      if (lottieView == null) {
        break missingId;
      }

      // Reuses the root instead of a lookup. If the root is not a ConstraintLayout, this cast
      // throws ClassCastException after the first four lookups succeed.
      ConstraintLayout contentRoot = (ConstraintLayout) rootView;

      id = R.id.tv_bass;
      TextView tvBass = ViewBindings.findChildViewById(rootView, id);
      if (tvBass == null) {
        break missingId;
      }

      // The tvDynamic field is filled from the view with id tv_namic. A missing view here is
      // reported as tv_namic, and the layout must keep that id for this field to bind.
      id = R.id.tv_namic;
      TextView tvDynamic = ViewBindings.findChildViewById(rootView, id);
      if (tvDynamic == null) {
        break missingId;
      }

      id = R.id.tv_off;
      TextView tvOff = ViewBindings.findChildViewById(rootView, id);
      if (tvOff == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_center;
      View viewCenter = ViewBindings.findChildViewById(rootView, id);
      if (viewCenter == null) {
        break missingId;
      }

      id = R.id.view_left;
      View viewLeft = ViewBindings.findChildViewById(rootView, id);
      if (viewLeft == null) {
        break missingId;
      }

      id = R.id.view_right;
      View viewRight = ViewBindings.findChildViewById(rootView, id);
      if (viewRight == null) {
        break missingId;
      }

      return new LayoutDynamicSoundBinding((ConstraintLayout) rootView, imgBass, imgDynamic, imgOff,
          lottieView, contentRoot, tvBass, tvDynamic, tvOff, tvTitle, viewCenter, viewLeft,
          viewRight);
    }
    // Turns the id into its resource name for the message, for example ending in id/view_right
    // when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
