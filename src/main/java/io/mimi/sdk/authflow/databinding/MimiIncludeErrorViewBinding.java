/*
 * View binding for a layout holding one required TextView, errorView; bind looks it up under the
 * given root and throws NullPointerException naming the ID if it is absent.
 */
package io.mimi.sdk.authflow.databinding;

import android.view.View;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.authflow.R;

/**
 * Binding for the error banner that the auth flow's header includes; the root is typed as a plain
 * View.
 */
public final class MimiIncludeErrorViewBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView errorView;

  private MimiIncludeErrorViewBinding(@NonNull View rootView, @NonNull TextView errorView) {
    this.rootView = rootView;
    this.errorView = errorView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The labelled block lets any failed lookup jump straight to the throw. Before each lookup, id
   * is set to the ID about to be tried, so the exception names the view that was actually missing.
   */
  @NonNull
  public static MimiIncludeErrorViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.errorView;
      TextView errorView = ViewBindings.findChildViewById(rootView, id);
      if (errorView == null) {
        break missingId;
      }

      return new MimiIncludeErrorViewBinding(rootView, errorView);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
