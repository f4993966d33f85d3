/*
 * Binds the item_space_large_card_env_basic_view layout to typed fields: a Barrier, a
 * RecyclerView, an ImageView and a TextView, each found by id under a ConstraintLayout root. Both
 * inflate overloads end in bind, which checks the four ids in order and throws a
 * NullPointerException naming the first one missing.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;

public final class ItemSpaceLargeCardEnvBasicViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrier;

  @NonNull
  public final RecyclerView envRecyclerview;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final TextView tvName;

  private ItemSpaceLargeCardEnvBasicViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier, @NonNull RecyclerView envRecyclerview, @NonNull ImageView ivMore,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.envRecyclerview = envRecyclerview;
    this.ivMore = ivMore;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpaceLargeCardEnvBasicViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpaceLargeCardEnvBasicViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching makes the inflater return the layout root. When attachToParent
    // is true the root is added below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_space_large_card_env_basic_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpaceLargeCardEnvBasicViewBinding bind(@NonNull View rootView) {
    // Each lookup sets id before searching, so after a break id names the view that was not found.
    int id;
    missingId: {
      // The Barrier is a required lookup like the visible views, so a layout without it fails to
      // bind even if the other three views exist.
      id = R.id.barrier;
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.env_recyclerview;
      RecyclerView envRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (envRecyclerview == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all four lookups have succeeded.
      return new ItemSpaceLargeCardEnvBasicViewBinding((ConstraintLayout) rootView, barrier,
          envRecyclerview, ivMore, tvName);
    }
    // Example: with barrier and env_recyclerview present but iv_more missing, id is R.id.iv_more
    // here, and tv_name is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
