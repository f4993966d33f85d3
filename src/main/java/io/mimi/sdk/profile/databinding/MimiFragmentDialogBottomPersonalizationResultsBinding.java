/*
 * Gives typed access to the results dialog's root view and its close button. bind is the only way
 * to build one, so the caller must inflate the layout itself.
 */
package io.mimi.sdk.profile.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;

/**
 * Binding for the bottom dialog that shows the personalization results, with its close button.
 */
public final class MimiFragmentDialogBottomPersonalizationResultsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView closeBtn;

  private MimiFragmentDialogBottomPersonalizationResultsBinding(@NonNull View rootView, @NonNull ImageView closeBtn) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentDialogBottomPersonalizationResultsBinding bind(@NonNull View rootView) {
    int id;
    // If closeBtn is missing, the block breaks with id equal to R.id.closeBtn, and the exception
    // text gives that ID's resource name.
    missingId: {
      id = R.id.closeBtn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      // The root is kept as a plain View, so a layout root of any type is accepted.
      return new MimiFragmentDialogBottomPersonalizationResultsBinding(rootView, closeBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
