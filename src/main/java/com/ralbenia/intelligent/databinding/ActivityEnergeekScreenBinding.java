/*
 * Wraps an inflated layout whose root is a LinearLayout and exposes its back and sort icons, two
 * RecyclerViews, a sort tip and two titles as final fields. Callers pass an already inflated root
 * to bind. bind looks up each child by id in a fixed order and builds the binding only when all
 * seven are found. Otherwise it throws with the name of the first id it could not find. getRoot
 * hands back the same view that was passed in.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class ActivityEnergeekScreenBinding implements ViewBinding {
  /**
   * The view passed to bind and returned by getRoot; the root field below holds this same object.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivSorted;

  /**
   * Not a child lookup: bind fills this by casting the root itself, so it always equals rootView.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final RecyclerView rvUnused;

  @NonNull
  public final RecyclerView rvUsing;

  @NonNull
  public final TextView tvSortedTip;

  @NonNull
  public final TextView tvUnusedTitle;

  @NonNull
  public final TextView tvUsingTitle;

  public ActivityEnergeekScreenBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivSorted, @NonNull LinearLayout root, @NonNull RecyclerView rvUnused,
      @NonNull RecyclerView rvUsing, @NonNull TextView tvSortedTip,
      @NonNull TextView tvUnusedTitle, @NonNull TextView tvUsingTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivSorted = ivSorted;
    this.root = root;
    this.rvUnused = rvUnused;
    this.rvUsing = rvUsing;
    this.tvSortedTip = tvSortedTip;
    this.tvUnusedTitle = tvUnusedTitle;
    this.tvUsingTitle = tvUsingTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnergeekScreenBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    // Each step sets id before its lookup, so on a break id names exactly the view that was
    // absent. For example, with both icons present but rv_unused absent, id is R.id.rv_unused when
    // control leaves the block.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_sorted;
      ImageView ivSorted = ViewBindings.findChildViewById(rootView, id);
      if (ivSorted == null) {
        break missingId;
      }

      // The root is taken by cast rather than looked up because findChildViewById searches only
      // the children of rootView and their subtrees, never rootView itself.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.rv_unused;
      RecyclerView rvUnused = ViewBindings.findChildViewById(rootView, id);
      if (rvUnused == null) {
        break missingId;
      }

      id = R.id.rv_using;
      RecyclerView rvUsing = ViewBindings.findChildViewById(rootView, id);
      if (rvUsing == null) {
        break missingId;
      }

      id = R.id.tv_sorted_tip;
      TextView tvSortedTip = ViewBindings.findChildViewById(rootView, id);
      if (tvSortedTip == null) {
        break missingId;
      }

      id = R.id.tv_unused_title;
      TextView tvUnusedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUnusedTitle == null) {
        break missingId;
      }

      id = R.id.tv_using_title;
      TextView tvUsingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvUsingTitle == null) {
        break missingId;
      }

      return new ActivityEnergeekScreenBinding((LinearLayout) rootView, ivBack, ivSorted, root,
          rvUnused, rvUsing, tvSortedTip, tvUnusedTitle, tvUsingTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
