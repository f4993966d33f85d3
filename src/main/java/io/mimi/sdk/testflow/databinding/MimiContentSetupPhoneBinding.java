/*
 * Binds the phone setup content and exposes two text views, accessibilityHelp and effectsMoreBtn.
 * bind finds both under the root and wraps them, and the inflate overloads route a new root
 * through the same bind.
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
 * Binding for the phone setup content: links to the effects and accessibility explainers.
 */
public final class MimiContentSetupPhoneBinding implements ViewBinding {
  /**
   * Typed as plain View, so the layout's root may be any view class and getRoot returns no
   * narrower type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView accessibilityHelp;

  @NonNull
  public final TextView effectsMoreBtn;

  private MimiContentSetupPhoneBinding(@NonNull View rootView, @NonNull TextView accessibilityHelp, @NonNull TextView effectsMoreBtn) {
    this.rootView = rootView;
    this.accessibilityHelp = accessibilityHelp;
    this.effectsMoreBtn = effectsMoreBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentSetupPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiContentSetupPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_content_setup_phone, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiContentSetupPhoneBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.accessibilityHelp;
      TextView accessibilityHelp = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityHelp == null) {
        break missingId;
      }

      id = R.id.effectsMoreBtn;
      TextView effectsMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (effectsMoreBtn == null) {
        break missingId;
      }

      // The cast to View has no effect, so unlike the other content bindings this one never fails
      // on the root's class.
      return new MimiContentSetupPhoneBinding((View) rootView, accessibilityHelp, effectsMoreBtn);
    }
    // Reached only through a break, with id set to the view that was not found; for example, when
    // accessibilityHelp was found but effectsMoreBtn was not, the message names the effectsMoreBtn
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
