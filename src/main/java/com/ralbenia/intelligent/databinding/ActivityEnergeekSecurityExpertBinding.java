/*
 * Binds a layout whose LinearLayout root holds a back icon and one RecyclerView list. bind
 * requires both children and exposes the root under both rootView and container. It throws a
 * NullPointerException naming the first id that could not be found.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class ActivityEnergeekSecurityExpertBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  /**
   * Alias of rootView: bind fills it by casting the root, not by looking up a child.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView rvList;

  public ActivityEnergeekSecurityExpertBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivBack, @NonNull LinearLayout container,
      @NonNull RecyclerView rvList) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.container = container;
    this.rvList = rvList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEnergeekSecurityExpertBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // The cast comes before the rv_list lookup, so a root that is not a LinearLayout throws
      // ClassCastException even when rv_list is missing. A missing iv_back is still reported
      // first.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      return new ActivityEnergeekSecurityExpertBinding((LinearLayout) rootView, ivBack, container,
          rvList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
