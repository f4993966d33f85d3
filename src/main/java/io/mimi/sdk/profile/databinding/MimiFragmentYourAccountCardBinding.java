/*
 * Binds the account card: inflate loads mimi_fragment_your_account_card, and bind finds email,
 * manageAccountBtn and manageAccountProgressIndicator under the root in that order. A binding is
 * built only when all three are found; otherwise the first missing ID ends bind with a
 * NullPointerException carrying its resource name.
 */
package io.mimi.sdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import io.mimi.sdk.profile.R;

/**
 * Binding for the account card: the email address, the manage-account button and its progress indicator.
 */
public final class MimiFragmentYourAccountCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView email;

  @NonNull
  public final Button manageAccountBtn;

  /**
   * LottieAnimationView from the Lottie library; the lookup requires this class or a subclass
   * under that ID.
   */
  @NonNull
  public final LottieAnimationView manageAccountProgressIndicator;

  private MimiFragmentYourAccountCardBinding(@NonNull LinearLayout rootView, @NonNull TextView email, @NonNull Button manageAccountBtn, @NonNull LottieAnimationView manageAccountProgressIndicator) {
    this.rootView = rootView;
    this.email = email;
    this.manageAccountBtn = manageAccountBtn;
    this.manageAccountProgressIndicator = manageAccountProgressIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentYourAccountCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached binding with no parent; the caller adds getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiFragmentYourAccountCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is honoured by addView rather than by the inflater, and so needs a non-null
    // parent when true.
    View root = inflater.inflate(R.layout.mimi_fragment_your_account_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiFragmentYourAccountCardBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress; for example, with email present but manageAccountBtn
    // absent, the break leaves id at R.id.manageAccountBtn and the progress indicator is not
    // searched.
    missingId: {
      id = R.id.email;
      TextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.manageAccountBtn;
      Button manageAccountBtn = ViewBindings.findChildViewById(rootView, id);
      if (manageAccountBtn == null) {
        break missingId;
      }

      id = R.id.manageAccountProgressIndicator;
      LottieAnimationView manageAccountProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (manageAccountProgressIndicator == null) {
        break missingId;
      }

      // The root is cast, not looked up, and must be a LinearLayout.
      return new MimiFragmentYourAccountCardBinding((LinearLayout) rootView, email, manageAccountBtn, manageAccountProgressIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
