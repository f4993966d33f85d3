/*
 * Binds the first signup step's layout: name and email fields, each with a TextInputLayout
 * wrapper, plus a next button. bind resolves the five children under the given root and stops at
 * the first absent one, throwing NullPointerException with that child's resource name. When all
 * are present it casts the root to ConstraintLayout and hands everything to the constructor. The
 * returned object keeps those references in final fields and returns the root from getRoot.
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

public final class MimiContentSignupNameEmailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button signupDetailsNextBtn;

  @NonNull
  public final EditText signupEmail;

  @NonNull
  public final TextInputLayout signupEmailWrapper;

  @NonNull
  public final EditText signupName;

  @NonNull
  public final TextInputLayout signupNameWrapper;

  public MimiContentSignupNameEmailBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button signupDetailsNextBtn, @NonNull EditText signupEmail,
      @NonNull TextInputLayout signupEmailWrapper, @NonNull EditText signupName,
      @NonNull TextInputLayout signupNameWrapper) {
    this.rootView = rootView;
    this.signupDetailsNextBtn = signupDetailsNextBtn;
    this.signupEmail = signupEmail;
    this.signupEmailWrapper = signupEmailWrapper;
    this.signupName = signupName;
    this.signupNameWrapper = signupNameWrapper;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookup order is signupDetailsNextBtn, signupEmail, signupEmailWrapper, signupName,
   * signupNameWrapper, so with both signupEmail and signupName absent the message names
   * signupEmail.
   */
  @NonNull
  public static MimiContentSignupNameEmailBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    missingId: {
      id = R.id.signupDetailsNextBtn;
      Button signupDetailsNextBtn = ViewBindings.findChildViewById(rootView, id);
      if (signupDetailsNextBtn == null) {
        break missingId;
      }

      id = R.id.signupEmail;
      EditText signupEmail = ViewBindings.findChildViewById(rootView, id);
      if (signupEmail == null) {
        break missingId;
      }

      id = R.id.signupEmailWrapper;
      TextInputLayout signupEmailWrapper = ViewBindings.findChildViewById(rootView, id);
      if (signupEmailWrapper == null) {
        break missingId;
      }

      id = R.id.signupName;
      EditText signupName = ViewBindings.findChildViewById(rootView, id);
      if (signupName == null) {
        break missingId;
      }

      id = R.id.signupNameWrapper;
      TextInputLayout signupNameWrapper = ViewBindings.findChildViewById(rootView, id);
      if (signupNameWrapper == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout passes every lookup and then fails here with
      // ClassCastException instead of the NullPointerException below.
      return new MimiContentSignupNameEmailBinding((ConstraintLayout) rootView,
          signupDetailsNextBtn, signupEmail, signupEmailWrapper, signupName, signupNameWrapper);
    }
    // id holds whichever child ID was assigned just before the break, so the message always names
    // a child, never the root.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
