/*
 * Binds the signup card: inflate loads mimi_fragment_save_hearing_id_signup_card, and bind keeps
 * the root LinearLayout together with signupCardBtn. If that button is not found under the root,
 * bind throws a NullPointerException naming its ID instead of returning.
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
 * Binding for the card that offers to save the hearing ID by signing up: its button.
 */
public final class MimiFragmentSaveHearingIdSignupCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button signupCardBtn;

  private MimiFragmentSaveHearingIdSignupCardBinding(@NonNull LinearLayout rootView, @NonNull Button signupCardBtn) {
    this.rootView = rootView;
    this.signupCardBtn = signupCardBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentSaveHearingIdSignupCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached binding; the caller decides where getRoot() is added.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiFragmentSaveHearingIdSignupCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the view is added as the parent's last child, which requires parent
    // to be non-null.
    View root = inflater.inflate(R.layout.mimi_fragment_save_hearing_id_signup_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiFragmentSaveHearingIdSignupCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With a single lookup, a failure message can only name R.id.signupCardBtn.
      id = R.id.signupCardBtn;
      Button signupCardBtn = ViewBindings.findChildViewById(rootView, id);
      if (signupCardBtn == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new MimiFragmentSaveHearingIdSignupCardBinding((LinearLayout) rootView, signupCardBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
