/*
 * Holds typed references to a layout rooted in a RoundLinearLayout with five required children,
 * including a SimpleSliderLayoutV2 and a progress TextView beside the title. bind resolves them by
 * ID beneath the given root, stops at the first that is absent and reports it by resource name.
 * getRoot returns the root that bind received.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.energeek.widget.SimpleSliderLayoutV2;
import com.flyco.roundview.RoundLinearLayout;

public final class PopwindowScreenBrightnessBinding implements ViewBinding {
  @NonNull
  public final RoundLinearLayout rootView;

  @NonNull
  public final RoundLinearLayout dbLayout;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final SimpleSliderLayoutV2 layoutSeekbar;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final TextView tvTitle;

  public PopwindowScreenBrightnessBinding(@NonNull RoundLinearLayout rootView,
      @NonNull RoundLinearLayout dbLayout, @NonNull ImageView imgClose,
      @NonNull SimpleSliderLayoutV2 layoutSeekbar, @NonNull TextView tvProgress,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dbLayout = dbLayout;
    this.imgClose = imgClose;
    this.layoutSeekbar = layoutSeekbar;
    this.tvProgress = tvProgress;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowScreenBrightnessBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so the code after it can read the ID of the lookup that
    // failed.
    int id;
    missingId: {
      id = R.id.db_layout;
      RoundLinearLayout dbLayout = ViewBindings.findChildViewById(rootView, id);
      if (dbLayout == null) {
        break missingId;
      }

      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.layout_seekbar;
      SimpleSliderLayoutV2 layoutSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutSeekbar == null) {
        break missingId;
      }

      // Example: if db_layout, img_close and layout_seekbar resolve but tv_progress does not, the
      // break below leaves id at R.id.tv_progress and tv_title is never searched.
      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new PopwindowScreenBrightnessBinding((RoundLinearLayout) rootView, dbLayout, imgClose,
          layoutSeekbar, tvProgress, tvTitle);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message; this
    // line is reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
