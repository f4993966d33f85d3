/*
 * Holds the views of a detail header layout. bind finds the subheading TextView under the given
 * root and wraps both, so callers read the text through a field instead of looking it up again.
 */
package com.calverex.smart.device_detail.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.device_detail.R;

/** Views of a detail section header; bind requires tv_subheading under the root. */
public final class DetailItemHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvSubheading;

  private DetailItemHeaderBinding(@NonNull View rootView, @NonNull TextView tvSubheading) {
    this.rootView = rootView;
    this.tvSubheading = tvSubheading;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the view passed to bind; nothing is inflated here.
    return rootView;
  }

  @NonNull
  public static DetailItemHeaderBinding bind(@NonNull View rootView) {
    int id = R.id.tv_subheading;
    // Searches the root's descendants for the id.
    TextView tvSubheading = ViewBindings.findChildViewById(rootView, id);
    if (tvSubheading == null) {
      // Turns the numeric id into its resource name so the exception names the missing view.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    return new DetailItemHeaderBinding(rootView, tvSubheading);
  }
}
