/*
 * Gives typed access to the results dialog's root, its close button and the custom PTTResultsView.
 * bind is the only factory, and it checks for both children in order.
 */
package io.mimi.sdk.profile.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;
import io.mimi.sdk.profile.results.ptt.PTTResultsView;

/**
 * Binding for the bottom dialog that shows the pure-tone test results, with its close button.
 */
public final class MimiFragmentDialogBottomPttResultsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final PTTResultsView pttResultsView;

  private MimiFragmentDialogBottomPttResultsBinding(@NonNull View rootView, @NonNull ImageView closeBtn, @NonNull PTTResultsView pttResultsView) {
    this.rootView = rootView;
    this.closeBtn = closeBtn;
    this.pttResultsView = pttResultsView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentDialogBottomPttResultsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run closeBtn first, then pttResultsView. The first missing one ends the block and is
    // the only one reported, even if both are missing.
    missingId: {
      id = R.id.closeBtn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.pttResultsView;
      // The generic return of findChildViewById lets this assign straight to PTTResultsView; a
      // view of another class under this ID would throw ClassCastException.
      PTTResultsView pttResultsView = ViewBindings.findChildViewById(rootView, id);
      if (pttResultsView == null) {
        break missingId;
      }

      return new MimiFragmentDialogBottomPttResultsBinding(rootView, closeBtn, pttResultsView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
