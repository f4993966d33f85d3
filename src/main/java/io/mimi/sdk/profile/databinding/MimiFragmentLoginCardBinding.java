/*
 * Gives typed access to the log-in card's root LinearLayout and its button. The inflate overloads
 * delegate to bind, which finds the button or throws.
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
 * Binding for the log-in card: its log-in button.
 */
public final class MimiFragmentLoginCardBinding implements ViewBinding {
  /**
   * Declared as LinearLayout, matching bind's cast of the layout's root.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button logInBtn;

  private MimiFragmentLoginCardBinding(@NonNull LinearLayout rootView, @NonNull Button logInBtn) {
    this.rootView = rootView;
    this.logInBtn = logInBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentLoginCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): with no parent, no layout params come from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiFragmentLoginCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated detached. If attachToParent is true, the view is added to parent afterwards,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.mimi_fragment_login_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiFragmentLoginCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.logInBtn;
      Button logInBtn = ViewBindings.findChildViewById(rootView, id);
      if (logInBtn == null) {
        break missingId;
      }

      // A root of any other type throws ClassCastException here.
      return new MimiFragmentLoginCardBinding((LinearLayout) rootView, logInBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
