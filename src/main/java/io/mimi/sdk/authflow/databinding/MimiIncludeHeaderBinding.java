/*
 * View binding for the header layout: a logo ImageView, title and subtitle TextViews, and a nested
 * error binding. bind looks up each child by ID under the root and wraps the found views; the
 * first missing view stops it with a NullPointerException that names that view.
 */
package io.mimi.sdk.authflow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.authflow.R;
import io.mimi.sdk.authflow.databinding.MimiIncludeErrorViewBinding;

/**
 * Binding for the auth flow's header: logo, title, subtitle and the included error banner.
 */
public final class MimiIncludeHeaderBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Holds the nested binding rather than a raw view, so callers reach the banner's TextView
   * through errorInclude.errorView.
   */
  @NonNull
  public final MimiIncludeErrorViewBinding errorInclude;

  @NonNull
  public final ImageView logoIv;

  @NonNull
  public final TextView subtitleTv;

  @NonNull
  public final TextView titleTv;

  private MimiIncludeHeaderBinding(@NonNull View rootView, @NonNull MimiIncludeErrorViewBinding errorInclude, @NonNull ImageView logoIv, @NonNull TextView subtitleTv, @NonNull TextView titleTv) {
    this.rootView = rootView;
    this.errorInclude = errorInclude;
    this.logoIv = logoIv;
    this.subtitleTv = subtitleTv;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Lookups run in order errorInclude, logoIv, subtitleTv, titleTv, and only the first missing one
   * is reported. For example, if logoIv and titleTv are both absent, the message names only
   * logoIv.
   */
  @NonNull
  public static MimiIncludeHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.errorInclude;
      View errorIncludeView = ViewBindings.findChildViewById(rootView, id);
      if (errorIncludeView == null) {
        break missingId;
      }
      // The view found under errorInclude becomes the root of the nested bind. If errorView is
      // missing inside it, that call throws and names errorView, not errorInclude.
      MimiIncludeErrorViewBinding errorInclude = MimiIncludeErrorViewBinding.bind(errorIncludeView);

      id = R.id.logoIv;
      ImageView logoIv = ViewBindings.findChildViewById(rootView, id);
      if (logoIv == null) {
        break missingId;
      }

      id = R.id.subtitleTv;
      TextView subtitleTv = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTv == null) {
        break missingId;
      }

      id = R.id.titleTv;
      TextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      return new MimiIncludeHeaderBinding(rootView, errorInclude, logoIv, subtitleTv, titleTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
