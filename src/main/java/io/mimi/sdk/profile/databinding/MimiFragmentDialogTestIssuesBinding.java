/*
 * Gives typed access to the issues dialog's root, action button, card list and subtitle. bind is
 * the only factory; it requires all three children and checks them in the order actionBtn,
 * recyclerView, subtitle.
 */
package io.mimi.sdk.profile.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;

/**
 * Binding for the test issues dialog: the subtitle that counts the issues, their card list and the
 * action button.
 */
public final class MimiFragmentDialogTestIssuesBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button actionBtn;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView subtitle;

  private MimiFragmentDialogTestIssuesBinding(@NonNull View rootView, @NonNull Button actionBtn, @NonNull RecyclerView recyclerView, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.actionBtn = actionBtn;
    this.recyclerView = recyclerView;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentDialogTestIssuesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so on a break id names the view that failed. For
    // example, with actionBtn and recyclerView found but subtitle absent, the message gives
    // subtitle's resource name.
    missingId: {
      id = R.id.actionBtn;
      Button actionBtn = ViewBindings.findChildViewById(rootView, id);
      if (actionBtn == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // Only the presence of each view is checked; the RecyclerView's adapter and layout manager
      // are not set here.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      return new MimiFragmentDialogTestIssuesBinding(rootView, actionBtn, recyclerView, subtitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException rather than as a null binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
