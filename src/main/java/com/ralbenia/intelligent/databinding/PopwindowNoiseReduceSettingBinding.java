/*
 * Holds typed references to an inflated layout whose root is a MaxAbleRelative, along with its
 * close ImageView, a RelativeLayout, a RecyclerView and a title TextView. The static bind method
 * searches beneath a given root for each child by resource ID, in a fixed order. It returns a
 * populated binding only when every lookup succeeds, and otherwise throws naming the first ID not
 * found. getRoot returns the root that bind received.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.fragment.ear.view.MaxAbleRelative;

public final class PopwindowNoiseReduceSettingBinding implements ViewBinding {
  @NonNull
  public final MaxAbleRelative rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final RelativeLayout rlOldModelChoose;

  @NonNull
  public final RecyclerView rvNoiseType;

  @NonNull
  public final TextView tvTitle;

  public PopwindowNoiseReduceSettingBinding(@NonNull MaxAbleRelative rootView,
      @NonNull ImageView imgClose, @NonNull RelativeLayout rlOldModelChoose,
      @NonNull RecyclerView rvNoiseType, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.rlOldModelChoose = rlOldModelChoose;
    this.rvNoiseType = rvNoiseType;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public MaxAbleRelative getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowNoiseReduceSettingBinding bind(@NonNull View rootView) {
    // Declared before the labeled block so that, after any break, it still holds the ID whose
    // lookup just failed.
    int id;
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.rl_old_model_choose;
      RelativeLayout rlOldModelChoose = ViewBindings.findChildViewById(rootView, id);
      if (rlOldModelChoose == null) {
        break missingId;
      }

      id = R.id.rv_noise_type;
      RecyclerView rvNoiseType = ViewBindings.findChildViewById(rootView, id);
      if (rvNoiseType == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast throws ClassCastException if the root
      // passed in is not a MaxAbleRelative.
      return new PopwindowNoiseReduceSettingBinding((MaxAbleRelative) rootView, imgClose,
          rlOldModelChoose, rvNoiseType, tvTitle);
    }
    // Example: with img_close present but rl_old_model_choose absent, id holds
    // R.id.rl_old_model_choose here, so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
