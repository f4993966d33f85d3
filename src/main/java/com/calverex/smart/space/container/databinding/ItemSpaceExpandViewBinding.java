/*
 * Binds the views of the item_space_expand_view layout to typed fields: the root ConstraintLayout,
 * also exposed as clExpand, plus an ImageView and a LinearLayout found by id. Both inflate
 * overloads end in bind, which throws on the first required child it cannot find.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;

public final class ItemSpaceExpandViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clExpand;

  @NonNull
  public final ImageView ivExpand;

  @NonNull
  public final LinearLayout llExpand;

  private ItemSpaceExpandViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clExpand, @NonNull ImageView ivExpand,
      @NonNull LinearLayout llExpand) {
    this.rootView = rootView;
    this.clExpand = clExpand;
    this.ivExpand = ivExpand;
    this.llExpand = llExpand;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpaceExpandViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpaceExpandViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root rather than the parent. The explicit
    // addView below then does the attach, so parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_space_expand_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpaceExpandViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // clExpand is the root cast to ConstraintLayout, so getRoot and clExpand return the same
      // view; any other root class throws ClassCastException here.
      ConstraintLayout clExpand = (ConstraintLayout) rootView;

      id = R.id.iv_expand;
      ImageView ivExpand = ViewBindings.findChildViewById(rootView, id);
      if (ivExpand == null) {
        break missingId;
      }

      id = R.id.ll_expand;
      LinearLayout llExpand = ViewBindings.findChildViewById(rootView, id);
      if (llExpand == null) {
        break missingId;
      }

      // This is reached only when both lookups succeed. Otherwise control falls to the throw with
      // id set to the failed lookup, for example R.id.ll_expand if only the LinearLayout is
      // absent.
      return new ItemSpaceExpandViewBinding((ConstraintLayout) rootView, clExpand, ivExpand,
          llExpand);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
