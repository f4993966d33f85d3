/*
 * Holds the root of the absolute volume explainer sheet and its close ImageView, found once in
 * bind. Both inflate overloads end in bind, which throws with the id's resource name if no close
 * view exists below the root.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the bottom sheet that explains why the phone may not support absolute volume.
 */
public final class MimiFragmentDialogBottomAbsvolGreylistExplainerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView closeBtn;

  private MimiFragmentDialogBottomAbsvolGreylistExplainerBinding(@NonNull View rootView, @NonNull ImageView closeBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentDialogBottomAbsvolGreylistExplainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiFragmentDialogBottomAbsvolGreylistExplainerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added to parent only on request, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.mimi_fragment_dialog_bottom_absvol_greylist_explainer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiFragmentDialogBottomAbsvolGreylistExplainerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Storing the id first lets the code after the block name it when the lookup returns null.
      id = R.id.closeBtn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      // The root stays a plain View, so any root type is accepted and no cast can fail.
      return new MimiFragmentDialogBottomAbsvolGreylistExplainerBinding((View) rootView, closeBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
