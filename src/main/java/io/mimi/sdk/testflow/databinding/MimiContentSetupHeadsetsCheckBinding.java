/*
 * Binds the headphone check content: a headset image and a connected indicator image under a
 * FrameLayout root. bind finds the two images under the root, headset image first, and throws a
 * NullPointerException naming the first id that is missing. The inflate overloads pass a freshly
 * inflated root through the same bind.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the headphone check: the headset image and its connected indicator.
 */
public final class MimiContentSetupHeadsetsCheckBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView headsetImage;

  /**
   * A plain ImageView; this class holds only the reference and sets no image or visibility on it.
   */
  @NonNull
  public final ImageView connectedIndicator;

  private MimiContentSetupHeadsetsCheckBinding(@NonNull FrameLayout rootView, @NonNull ImageView headsetImage, @NonNull ImageView connectedIndicator) {
    this.rootView = rootView;
    this.headsetImage = headsetImage;
    this.connectedIndicator = connectedIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentSetupHeadsetsCheckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiContentSetupHeadsetsCheckBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_content_setup_headsets_check, parent, false);
    // Attaching after inflation keeps root as the inflated FrameLayout; had the inflater attached
    // it, the call would have returned the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiContentSetupHeadsetsCheckBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.headsetImage;
      ImageView headsetImage = ViewBindings.findChildViewById(rootView, id);
      if (headsetImage == null) {
        break missingId;
      }

      id = R.id.connectedIndicator;
      ImageView connectedIndicator = ViewBindings.findChildViewById(rootView, id);
      if (connectedIndicator == null) {
        break missingId;
      }

      // The root must be a FrameLayout here, or the cast throws ClassCastException.
      return new MimiContentSetupHeadsetsCheckBinding((FrameLayout) rootView, headsetImage, connectedIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
