/*
 * Binds layout_dpc_refresh_header_layout, whose root is a CustomRefreshHeadLayout containing a
 * LottieAnimationView ivLoad and a TextView tvRefresh. bind finds the two children by id, casts
 * the root to the header type and returns all three together, so holders reach the animation and
 * the label without repeated lookups. A failed lookup is reported by resource name through a
 * NullPointerException.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.calverex.smart.space.container.R;
import com.calverex.smart.uispecs.component.CustomRefreshHeadLayout;

public final class LayoutDpcRefreshHeaderLayoutBinding implements ViewBinding {
  @NonNull
  private final CustomRefreshHeadLayout rootView;

  @NonNull
  public final LottieAnimationView ivLoad;

  @NonNull
  public final TextView tvRefresh;

  private LayoutDpcRefreshHeaderLayoutBinding(@NonNull CustomRefreshHeadLayout rootView,
      @NonNull LottieAnimationView ivLoad, @NonNull TextView tvRefresh) {
    this.rootView = rootView;
    this.ivLoad = ivLoad;
    this.tvRefresh = tvRefresh;
  }

  @Override
  @NonNull
  public CustomRefreshHeadLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDpcRefreshHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDpcRefreshHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root must be a CustomRefreshHeadLayout for the cast in bind to succeed.
    // Changing the layout's root element type breaks every caller at bind time.
    View root = inflater.inflate(R.layout.layout_dpc_refresh_header_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDpcRefreshHeaderLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // iv_load is checked before tvRefresh, so when both are missing the message names iv_load.
      id = R.id.iv_load;
      LottieAnimationView ivLoad = ViewBindings.findChildViewById(rootView, id);
      if (ivLoad == null) {
        break missingId;
      }

      id = R.id.tvRefresh;
      TextView tvRefresh = ViewBindings.findChildViewById(rootView, id);
      if (tvRefresh == null) {
        break missingId;
      }

      // The cast happens only after both children exist. A root of another type throws
      // ClassCastException instead of the missing-view message.
      return new LayoutDpcRefreshHeaderLayoutBinding((CustomRefreshHeadLayout) rootView, ivLoad,
          tvRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
