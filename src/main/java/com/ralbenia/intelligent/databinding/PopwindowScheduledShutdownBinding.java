/*
 * Holds typed references to a layout rooted in a RoundLinearLayout, with an inner
 * RoundLinearLayout, a close ImageView, a RecyclerView and a title TextView. bind looks these four
 * children up by ID beneath the given root, in declaration order, and builds the binding only if
 * all are present. The first missing one ends the search and is named in a NullPointerException.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundLinearLayout;

public final class PopwindowScheduledShutdownBinding implements ViewBinding {
  @NonNull
  public final RoundLinearLayout rootView;

  @NonNull
  public final RoundLinearLayout dbLayout;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final TextView tvTitle;

  public PopwindowScheduledShutdownBinding(@NonNull RoundLinearLayout rootView,
      @NonNull RoundLinearLayout dbLayout, @NonNull ImageView imgClose,
      @NonNull RecyclerView rvList, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dbLayout = dbLayout;
    this.imgClose = imgClose;
    this.rvList = rvList;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowScheduledShutdownBinding bind(@NonNull View rootView) {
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

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting the root to RoundLinearLayout throws ClassCastException for any other root type,
      // even when all children were found.
      return new PopwindowScheduledShutdownBinding((RoundLinearLayout) rootView, dbLayout, imgClose,
          rvList, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
