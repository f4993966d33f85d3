/*
 * Binds the environment meter dialog: two TextViews, a cancel Button, and an included layout that
 * gets its own binding instead of a plain view. bind looks the children up in order and hands the
 * included view to that layout's binding. It throws with the resource name of the first id it
 * cannot find.
 */
package io.mimi.sdk.testflow.databinding;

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
import io.mimi.sdk.testflow.R;

/**
 * Binding for the environment meter dialog: heading, body, meter and cancel button.
 */
public final class MimiDialogEnvironmentMeterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView mimiSubhead;

  @NonNull
  public final TextView mimiBody;

  /**
   * A nested binding built from the view with id mimiContent, so the included layout's children
   * are reached through it rather than through this class.
   */
  @NonNull
  public final MimiContentEnvironmentMeterBinding mimiContent;

  @NonNull
  public final Button mimiCancel;

  private MimiDialogEnvironmentMeterBinding(@NonNull LinearLayout rootView, @NonNull TextView mimiSubhead, @NonNull TextView mimiBody, @NonNull MimiContentEnvironmentMeterBinding mimiContent, @NonNull Button mimiCancel) {
    this.rootView = rootView;
    this.mimiSubhead = mimiSubhead;
    this.mimiBody = mimiBody;
    this.mimiContent = mimiContent;
    this.mimiCancel = mimiCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiDialogEnvironmentMeterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiDialogEnvironmentMeterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand, so a null parent with attachToParent
    // true throws at addView.
    View root = inflater.inflate(R.layout.mimi_dialog_environment_meter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiDialogEnvironmentMeterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mimiSubhead;
      TextView mimiSubhead = ViewBindings.findChildViewById(rootView, id);
      if (mimiSubhead == null) {
        break missingId;
      }

      id = R.id.mimiBody;
      TextView mimiBody = ViewBindings.findChildViewById(rootView, id);
      if (mimiBody == null) {
        break missingId;
      }

      id = R.id.mimiContent;
      View mimiContent = ViewBindings.findChildViewById(rootView, id);
      if (mimiContent == null) {
        break missingId;
      }
      // The included view is handed to its own binding's bind. If that call throws, the exception
      // leaves this method straight away, before mimiCancel is checked and without the message
      // below.
      MimiContentEnvironmentMeterBinding binding_mimiContent = MimiContentEnvironmentMeterBinding.bind(mimiContent);

      id = R.id.mimiCancel;
      Button mimiCancel = ViewBindings.findChildViewById(rootView, id);
      if (mimiCancel == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new MimiDialogEnvironmentMeterBinding((LinearLayout) rootView, mimiSubhead, mimiBody, binding_mimiContent, mimiCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
