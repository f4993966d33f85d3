/*
 * Gives typed access to the onboarding screen's root, its login button and its scroll view. bind
 * is the only factory; it finds the button and then the scroll view under the root and throws on
 * the first one missing.
 */
package io.mimi.sdk.profile.databinding;

import android.view.View;
import android.widget.Button;
import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;

/**
 * Binding for the onboarding screen: its scrolling card list and the login button below it.
 */
public final class MimiFragmentOnboardingBinding implements ViewBinding {
  /**
   * Kept as a plain View; unlike the card bindings, bind does not cast it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final NestedScrollView scrollView;

  private MimiFragmentOnboardingBinding(@NonNull View rootView, @NonNull Button loginButton, @NonNull NestedScrollView scrollView) {
    this.rootView = rootView;
    this.loginButton = loginButton;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentOnboardingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      // Reached only when loginButton was found; a missing scroll view alone gives a message
      // naming scrollView.
      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      return new MimiFragmentOnboardingBinding(rootView, loginButton, scrollView);
    }
    // getResourceName converts the failing integer ID back into its name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
