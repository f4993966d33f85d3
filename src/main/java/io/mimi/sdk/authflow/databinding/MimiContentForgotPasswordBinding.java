/*
 * Wraps an inflated forgot-password layout so callers reach its email field, the field's wrapper
 * and the reset button through typed final fields instead of repeated ID lookups. The static bind
 * method is the entry point: it resolves each child by ID under the given root and calls the
 * constructor only when all three are found. The constructor stores the references unchanged.
 * getRoot returns the same root, typed as ConstraintLayout, for attaching to the UI.
 */
package io.mimi.sdk.authflow.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputLayout;

import io.mimi.sdk.authflow.R;

public final class MimiContentForgotPasswordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText emailInput;

  @NonNull
  public final TextInputLayout emailInputWrapper;

  @NonNull
  public final Button resetPasswordButton;

  public MimiContentForgotPasswordBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText emailInput, @NonNull TextInputLayout emailInputWrapper,
      @NonNull Button resetPasswordButton) {
    this.rootView = rootView;
    this.emailInput = emailInput;
    this.emailInputWrapper = emailInputWrapper;
    this.resetPasswordButton = resetPasswordButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Fails fast with NullPointerException instead of returning a partial binding; on success the
   * cast to ConstraintLayout also throws ClassCastException if the root is another type.
   */
  @NonNull
  public static MimiContentForgotPasswordBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    missingId: {
      id = R.id.emailInput;
      AppCompatEditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.emailInputWrapper;
      TextInputLayout emailInputWrapper = ViewBindings.findChildViewById(rootView, id);
      if (emailInputWrapper == null) {
        break missingId;
      }

      id = R.id.resetPasswordButton;
      Button resetPasswordButton = ViewBindings.findChildViewById(rootView, id);
      if (resetPasswordButton == null) {
        break missingId;
      }

      return new MimiContentForgotPasswordBinding((ConstraintLayout) rootView, emailInput,
          emailInputWrapper, resetPasswordButton);
    }
    // Only reached by a break, so id still holds the ID that failed: if the email field resolves
    // but its wrapper does not, the message names emailInputWrapper. The local String may share
    // the label's name because Java keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
