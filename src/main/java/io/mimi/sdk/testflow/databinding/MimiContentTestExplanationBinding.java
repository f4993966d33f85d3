/*
 * Gives typed access to the explanation layout's Button and ToggleButton, found once in bind and
 * held in final fields. Both inflate overloads inflate the layout unattached and then call bind.
 * bind looks the two views up in order and either builds the binding or throws, naming the first
 * one missing.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ToggleButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the test explanation: play or pause the noise, and the tone toggle.
 */
public final class MimiContentTestExplanationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button primaryAction;

  @NonNull
  public final ToggleButton secondaryAction;

  private MimiContentTestExplanationBinding(@NonNull LinearLayout rootView, @NonNull Button primaryAction, @NonNull ToggleButton secondaryAction) {
    this.rootView = rootView;
    this.primaryAction = primaryAction;
    this.secondaryAction = secondaryAction;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentTestExplanationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiContentTestExplanationBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and adding the root afterwards means bind always gets the inflated root
    // itself rather than parent. A null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.mimi_content_test_explanation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiContentTestExplanationBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the error code after it, so only a
    // full set of views reaches the return.
    missingId: {
      id = R.id.primaryAction;
      Button primaryAction = ViewBindings.findChildViewById(rootView, id);
      if (primaryAction == null) {
        break missingId;
      }

      id = R.id.secondaryAction;
      ToggleButton secondaryAction = ViewBindings.findChildViewById(rootView, id);
      if (secondaryAction == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout; any other root type throws
      // ClassCastException here even when both views exist.
      return new MimiContentTestExplanationBinding((LinearLayout) rootView, primaryAction, secondaryAction);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
