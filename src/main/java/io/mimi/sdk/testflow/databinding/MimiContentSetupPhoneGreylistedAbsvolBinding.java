/*
 * Wraps the setup layout's root and its single TextView so callers read the view from a final
 * field instead of searching for it again. Both inflate overloads end in bind, and bind can also
 * take a view inflated elsewhere; it either returns a complete binding or throws.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the setup content shown when the phone may not support absolute volume.
 */
public final class MimiContentSetupPhoneGreylistedAbsvolBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView explainerButton;

  /**
   * The constructor is private, so each instance comes from bind, which hands it only a view it
   * actually found.
   */
  private MimiContentSetupPhoneGreylistedAbsvolBinding(@NonNull View rootView, @NonNull TextView explainerButton) {
    this.rootView = rootView;
    this.explainerButton = explainerButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentSetupPhoneGreylistedAbsvolBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiContentSetupPhoneGreylistedAbsvolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout parameters from it.
    // Attaching happens on the next lines, so attachToParent true with a null parent throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.mimi_content_setup_phone_greylisted_absvol, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiContentSetupPhoneGreylistedAbsvolBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is stored before the search so that, after a break, it still names the view that
      // was not found.
      id = R.id.explainerButton;
      TextView explainerButton = ViewBindings.findChildViewById(rootView, id);
      if (explainerButton == null) {
        break missingId;
      }

      return new MimiContentSetupPhoneGreylistedAbsvolBinding((View) rootView, explainerButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
