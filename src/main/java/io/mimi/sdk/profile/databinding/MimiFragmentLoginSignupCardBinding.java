/*
 * Gives typed access to the card's root LinearLayout and to the sign-up and log-in buttons. The
 * inflate overloads delegate to bind, which looks up the sign-up button and then the log-in button
 * and throws on the first one it cannot find.
 */
package io.mimi.sdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;

/**
 * Binding for the sign-up or log-in card: its two buttons.
 */
public final class MimiFragmentLoginSignupCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button registerSignUpBtn;

  @NonNull
  public final Button registerLogInBtn;

  private MimiFragmentLoginSignupCardBinding(@NonNull LinearLayout rootView, @NonNull Button registerSignUpBtn, @NonNull Button registerLogInBtn) {
    this.rootView = rootView;
    this.registerSignUpBtn = registerSignUpBtn;
    this.registerLogInBtn = registerLogInBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentLoginSignupCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and false, so the root gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiFragmentLoginSignupCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so the inflater can build the root's layout params; attaching happens
    // below, by hand.
    View root = inflater.inflate(R.layout.mimi_fragment_login_signup_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiFragmentLoginSignupCardBinding bind(@NonNull View rootView) {
    int id;
    // If both buttons are missing, only registerSignUpBtn is reported, since its lookup runs first
    // and breaks out.
    missingId: {
      id = R.id.registerSignUpBtn;
      Button registerSignUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (registerSignUpBtn == null) {
        break missingId;
      }

      id = R.id.registerLogInBtn;
      Button registerLogInBtn = ViewBindings.findChildViewById(rootView, id);
      if (registerLogInBtn == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException.
      return new MimiFragmentLoginSignupCardBinding((LinearLayout) rootView, registerSignUpBtn, registerLogInBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
