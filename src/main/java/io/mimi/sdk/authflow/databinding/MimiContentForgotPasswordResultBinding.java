/*
 * Binds the forgot-password result layout, whose one required child is a button under
 * R.id.gotoLoginButton. bind resolves that button under the root and builds the binding only when
 * it is found; otherwise it reports the button's resource name in a NullPointerException.
 */
package io.mimi.sdk.authflow.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.mimi.sdk.authflow.R;

public final class MimiContentForgotPasswordResultBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button gotoLoginButton;

  public MimiContentForgotPasswordResultBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button gotoLoginButton) {
    this.rootView = rootView;
    this.gotoLoginButton = gotoLoginButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentForgotPasswordResultBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    missingId: {
      id = R.id.gotoLoginButton;
      Button gotoLoginButton = ViewBindings.findChildViewById(rootView, id);
      if (gotoLoginButton == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout, or this cast throws ClassCastException after
      // the lookup has already succeeded.
      return new MimiContentForgotPasswordResultBinding((ConstraintLayout) rootView, gotoLoginButton);
    }
    // The break above leaves id as R.id.gotoLoginButton, the only ID this method can report.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
