/*
 * Binds the signup password step: a password field and a confirmation field, each wrapped in a
 * TextInputLayout, plus a next button. bind resolves those five children by ID under the root. The
 * first null result breaks out of the labelled block and becomes a NullPointerException naming
 * that ID; otherwise the root is cast to ConstraintLayout and passed with the children to the
 * constructor. The fields are final, so a binding stays tied to the view tree it was built from.
 */
package io.mimi.sdk.authflow.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import io.mimi.sdk.authflow.R;

public final class MimiContentSignupPasswordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Confirmation input kept apart from signupPassword; the binding never compares the two, so any
   * match check rests on code that reads both fields.
   */
  @NonNull
  public final EditText signupConfirmPassword;

  @NonNull
  public final TextInputLayout signupConfirmPasswordWrapper;

  @NonNull
  public final EditText signupPassword;

  @NonNull
  public final Button signupPasswordNextBtn;

  @NonNull
  public final TextInputLayout signupPasswordWrapper;

  public MimiContentSignupPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText signupConfirmPassword,
      @NonNull TextInputLayout signupConfirmPasswordWrapper, @NonNull EditText signupPassword,
      @NonNull Button signupPasswordNextBtn, @NonNull TextInputLayout signupPasswordWrapper) {
    this.rootView = rootView;
    this.signupConfirmPassword = signupConfirmPassword;
    this.signupConfirmPasswordWrapper = signupConfirmPasswordWrapper;
    this.signupPassword = signupPassword;
    this.signupPasswordNextBtn = signupPasswordNextBtn;
    this.signupPasswordWrapper = signupPasswordWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The confirmation views are checked before the main password views, so a layout missing both
   * signupConfirmPassword and signupPassword reports signupConfirmPassword.
   */
  @NonNull
  public static MimiContentSignupPasswordBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    missingId: {
      id = R.id.signupConfirmPassword;
      EditText signupConfirmPassword = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmPassword == null) {
        break missingId;
      }

      id = R.id.signupConfirmPasswordWrapper;
      TextInputLayout signupConfirmPasswordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (signupConfirmPasswordWrapper == null) {
        break missingId;
      }

      id = R.id.signupPassword;
      EditText signupPassword = ViewBindings.findChildViewById(rootView, id);
      if (signupPassword == null) {
        break missingId;
      }

      id = R.id.signupPasswordNextBtn;
      Button signupPasswordNextBtn = ViewBindings.findChildViewById(rootView, id);
      if (signupPasswordNextBtn == null) {
        break missingId;
      }

      id = R.id.signupPasswordWrapper;
      TextInputLayout signupPasswordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (signupPasswordWrapper == null) {
        break missingId;
      }

      return new MimiContentSignupPasswordBinding((ConstraintLayout) rootView,
          signupConfirmPassword, signupConfirmPasswordWrapper, signupPassword, signupPasswordNextBtn,
          signupPasswordWrapper);
    }
    // Reached only through a break: the success path returns inside the block, so this never runs
    // once all five children are found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
