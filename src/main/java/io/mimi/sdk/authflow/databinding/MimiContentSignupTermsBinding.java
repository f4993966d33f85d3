/*
 * Binds the signup terms layout, whose root is a NestedScrollView holding two text views and a
 * finish button. bind resolves the three children under the root and throws NullPointerException
 * naming the first one not found. Otherwise it wraps them with the root cast to NestedScrollView,
 * and getRoot returns that scroll view type.
 */
package io.mimi.sdk.authflow.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.mimi.sdk.authflow.R;

public final class MimiContentSignupTermsBinding implements ViewBinding {
  @NonNull
  public final NestedScrollView rootView;

  /**
   * The field name differs from its layout ID: it is looked up by R.id._consentFooterTV, so
   * renaming the ID in the layout means changing bind, not this field.
   */
  @NonNull
  public final TextView consentFooter;

  @NonNull
  public final TextView intro;

  @NonNull
  public final Button signupFinishBtn;

  public MimiContentSignupTermsBinding(@NonNull NestedScrollView rootView,
      @NonNull TextView consentFooter, @NonNull TextView intro, @NonNull Button signupFinishBtn) {
    this.rootView = rootView;
    this.consentFooter = consentFooter;
    this.intro = intro;
    this.signupFinishBtn = signupFinishBtn;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentSignupTermsBinding bind(@NonNull View rootView) {
    // Looks up each required child; breaks out with the ID of the first one missing.
    int id;
    missingId: {
      id = R.id._consentFooterTV;
      TextView consentFooter = ViewBindings.findChildViewById(rootView, id);
      if (consentFooter == null) {
        break missingId;
      }

      id = R.id.intro;
      TextView intro = ViewBindings.findChildViewById(rootView, id);
      if (intro == null) {
        break missingId;
      }

      id = R.id.signupFinishBtn;
      Button signupFinishBtn = ViewBindings.findChildViewById(rootView, id);
      if (signupFinishBtn == null) {
        break missingId;
      }

      // Casting to NestedScrollView throws ClassCastException if the layout's root is changed to
      // another container.
      return new MimiContentSignupTermsBinding((NestedScrollView) rootView, consentFooter, intro,
          signupFinishBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
