/*
 * Binds a layout whose root is a ConstraintLayout: an image, an included toolbar, a text view and
 * a round text button. bind searches beneath the root for each id in turn, wraps the found toolbar
 * view in its own binding, and passes everything to the constructor. A missing id ends the search
 * with a NullPointerException that names it.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

public final class ActivityControlPhotographyBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView background;

  @NonNull
  public final ConstraintLayout whole;

  /**
   * The included toolbar is kept as its own IncludeToolbarV3Binding, not as a raw view, so its
   * children are reached through this nested binding.
   */
  @NonNull
  public final IncludeToolbarV3Binding toolbar;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final RoundTextView tvSetting;

  public ActivityControlPhotographyBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView background, @NonNull ConstraintLayout whole,
      @NonNull IncludeToolbarV3Binding toolbar, @NonNull TextView tvDes,
      @NonNull RoundTextView tvSetting) {
    this.rootView = rootView;
    this.background = background;
    this.whole = whole;
    this.toolbar = toolbar;
    this.tvDes = tvDes;
    this.tvSetting = tvSetting;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a ConstraintLayout that contains iv_bg, toolbar, tv_des and tv_setting;
   * otherwise a cast or the missing-id path throws.
   */
  @NonNull
  public static ActivityControlPhotographyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_bg;
      ImageView background = ViewBindings.findChildViewById(rootView, id);
      if (background == null) {
        break missingId;
      }

      // The root itself fills whole, so no lookup is needed; the cast throws ClassCastException if
      // the root is another view type.
      ConstraintLayout whole = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      // The toolbar is looked up as a plain View, because only its nested binding is stored.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // This runs only after the null check, so the nested bind never receives null; any exception
      // it throws propagates out of this bind unchanged.
      IncludeToolbarV3Binding binding_toolbar = IncludeToolbarV3Binding.bind(toolbar);

      id = R.id.tv_des;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tv_setting;
      RoundTextView tvSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvSetting == null) {
        break missingId;
      }

      return new ActivityControlPhotographyBinding((ConstraintLayout) rootView, background, whole,
          binding_toolbar, tvDes, tvSetting);
    }
    // Converts the last id tried into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
