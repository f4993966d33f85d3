/*
 * Binds the login layout: email and password fields with their TextInputLayout wrappers, login and
 * forgot-password buttons, and a Lottie animation view. bind looks up the seven children in a
 * fixed order. Once all of them resolve, it casts the root to ConstraintLayout and passes
 * everything to the constructor, which stores the references as final public fields. Callers then
 * reach each control through the returned instance, and getRoot returns the same root for
 * attaching it to the UI.
 */
package io.mimi.sdk.authflow.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.textfield.TextInputLayout;

import io.mimi.sdk.authflow.R;

public final class MimiContentLoginBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Lottie animation view found under R.id.activityIndicator; the binding only holds the reference
   * and changes nothing about its state.
   */
  @NonNull
  public final LottieAnimationView activityIndicator;

  @NonNull
  public final Button forgotPasswordButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final EditText loginEmail;

  /**
   * The EditText and its TextInputLayout are separate fields: text lives in loginEmail, while
   * TextInputLayout features such as setError belong to loginEmailWrapper.
   */
  @NonNull
  public final TextInputLayout loginEmailWrapper;

  @NonNull
  public final EditText loginPassword;

  @NonNull
  public final TextInputLayout loginPasswordWrapper;

  public MimiContentLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView activityIndicator, @NonNull Button forgotPasswordButton,
      @NonNull Button loginButton, @NonNull EditText loginEmail,
      @NonNull TextInputLayout loginEmailWrapper, @NonNull EditText loginPassword,
      @NonNull TextInputLayout loginPasswordWrapper) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.forgotPasswordButton = forgotPasswordButton;
    this.loginButton = loginButton;
    this.loginEmail = loginEmail;
    this.loginEmailWrapper = loginEmailWrapper;
    this.loginPassword = loginPassword;
    this.loginPasswordWrapper = loginPasswordWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Checks run in the order activityIndicator, forgotPasswordButton, loginButton, loginEmail,
   * loginEmailWrapper, loginPassword, loginPasswordWrapper. When several are absent only the first
   * is reported, so a layout missing both loginEmail and loginPassword yields a message naming
   * loginEmail.
   */
  @NonNull
  public static MimiContentLoginBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    missingId: {
      id = R.id.activityIndicator;
      LottieAnimationView activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.forgotPasswordButton;
      Button forgotPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordButton == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginEmail;
      EditText loginEmail = ViewBindings.findChildViewById(rootView, id);
      if (loginEmail == null) {
        break missingId;
      }

      id = R.id.loginEmailWrapper;
      TextInputLayout loginEmailWrapper = ViewBindings.findChildViewById(rootView, id);
      if (loginEmailWrapper == null) {
        break missingId;
      }

      id = R.id.loginPassword;
      EditText loginPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.loginPasswordWrapper;
      TextInputLayout loginPasswordWrapper = ViewBindings.findChildViewById(rootView, id);
      if (loginPasswordWrapper == null) {
        break missingId;
      }

      return new MimiContentLoginBinding((ConstraintLayout) rootView, activityIndicator,
          forgotPasswordButton, loginButton, loginEmail, loginEmailWrapper, loginPassword,
          loginPasswordWrapper);
    }
    // Reached only by a break, with id left at the failing lookup; resolving it to a resource name
    // gives a readable message instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
