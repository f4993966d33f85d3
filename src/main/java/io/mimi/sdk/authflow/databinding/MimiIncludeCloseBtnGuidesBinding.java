/*
 * Binds an included layout holding a close button and two guidelines. bind resolves the three
 * children and throws NullPointerException naming the first absent one. Otherwise it passes the
 * root through unchanged, because the root field is a plain View.
 */
package io.mimi.sdk.authflow.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.mimi.sdk.authflow.R;

public final class MimiIncludeCloseBtnGuidesBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageView closeBtn;

  /**
   * Guidelines are ConstraintLayout helpers found by ID like any other child; callers can move
   * them through this reference, for example with setGuidelineBegin.
   */
  @NonNull
  public final Guideline endGuide;

  @NonNull
  public final Guideline startGuide;

  public MimiIncludeCloseBtnGuidesBinding(@NonNull View rootView, @NonNull ImageView closeBtn,
      @NonNull Guideline endGuide, @NonNull Guideline startGuide) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.endGuide = endGuide;
    this.startGuide = startGuide;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiIncludeCloseBtnGuidesBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    missingId: {
      // closeBtn is checked before the two guidelines, so a layout missing both closeBtn and
      // startGuide reports closeBtn.
      id = R.id.closeBtn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.endGuide;
      Guideline endGuide = ViewBindings.findChildViewById(rootView, id);
      if (endGuide == null) {
        break missingId;
      }

      id = R.id.startGuide;
      Guideline startGuide = ViewBindings.findChildViewById(rootView, id);
      if (startGuide == null) {
        break missingId;
      }

      // No cast is applied to rootView, so this binding accepts a root of any view class and this
      // step cannot fail with ClassCastException.
      return new MimiIncludeCloseBtnGuidesBinding(rootView, closeBtn, endGuide, startGuide);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
