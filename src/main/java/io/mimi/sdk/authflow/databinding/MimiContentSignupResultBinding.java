/*
 * Binds the signup result layout, which holds four buttons for exit, open email, skip and try
 * again. bind requires all four under the given root and reports the first missing one by resource
 * name in a NullPointerException. Otherwise it builds the binding around the root cast to
 * ConstraintLayout. Each button is a separate final field, so callers attach their own handlers to
 * each.
 */
package io.mimi.sdk.authflow.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.mimi.sdk.authflow.R;

public final class MimiContentSignupResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button exitBtn;

  @NonNull
  public final Button openEmailBtn;

  @NonNull
  public final Button skipBtn;

  @NonNull
  public final Button tryAgainBtn;

  public MimiContentSignupResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button exitBtn, @NonNull Button openEmailBtn, @NonNull Button skipBtn,
      @NonNull Button tryAgainBtn) {
    this.rootView = rootView;
    this.exitBtn = exitBtn;
    this.openEmailBtn = openEmailBtn;
    this.skipBtn = skipBtn;
    this.tryAgainBtn = tryAgainBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Every button is mandatory: a layout lacking skipBtn passes the exitBtn and openEmailBtn
   * checks, then breaks with id set to R.id.skipBtn and throws an exception naming it.
   */
  @NonNull
  public static MimiContentSignupResultBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    missingId: {
      id = R.id.exitBtn;
      Button exitBtn = ViewBindings.findChildViewById(rootView, id);
      if (exitBtn == null) {
        break missingId;
      }

      id = R.id.openEmailBtn;
      Button openEmailBtn = ViewBindings.findChildViewById(rootView, id);
      if (openEmailBtn == null) {
        break missingId;
      }

      id = R.id.skipBtn;
      Button skipBtn = ViewBindings.findChildViewById(rootView, id);
      if (skipBtn == null) {
        break missingId;
      }

      id = R.id.tryAgainBtn;
      Button tryAgainBtn = ViewBindings.findChildViewById(rootView, id);
      if (tryAgainBtn == null) {
        break missingId;
      }

      // Arguments follow the order exitBtn, openEmailBtn, skipBtn, tryAgainBtn; since all four are
      // Button, a swapped pair would still compile, so this order must match the constructor.
      return new MimiContentSignupResultBinding((ConstraintLayout) rootView, exitBtn, openEmailBtn,
          skipBtn, tryAgainBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
