/*
 * Holds typed references to the children of a popup layout whose root is a RoundLinearLayout: a
 * title, a close icon, a list and a confirm button. bind takes an already inflated root and looks
 * up each required child by id in a fixed order. It returns the wrapper only when every child is
 * present; otherwise it throws, naming the first id it could not find. getRoot returns the same
 * root that bind received.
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
import com.flyco.roundview.RoundTextView;

public final class PopwindowCommonSingleChooseBinding implements ViewBinding {
  @NonNull
  public final RoundLinearLayout rootView;

  @NonNull
  public final RoundLinearLayout dbLayout;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final RoundTextView tvSure;

  @NonNull
  public final TextView tvTitle;

  public PopwindowCommonSingleChooseBinding(@NonNull RoundLinearLayout rootView,
      @NonNull RoundLinearLayout dbLayout, @NonNull ImageView imgClose,
      @NonNull RecyclerView rvList, @NonNull RoundTextView tvSure, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dbLayout = dbLayout;
    this.imgClose = imgClose;
    this.rvList = rvList;
    this.tvSure = tvSure;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RoundLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowCommonSingleChooseBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so that a missing child can be named in the exception below.
    int id;
    // The labeled block lets any failed lookup jump straight to the error path while id still
    // holds the failing identifier; reaching the return inside it means all five children were
    // found.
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

      id = R.id.tv_sure;
      RoundTextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // rootView must itself be a RoundLinearLayout; a root of another class makes this cast throw
      // ClassCastException instead of the missing-view exception.
      return new PopwindowCommonSingleChooseBinding((RoundLinearLayout) rootView, dbLayout,
          imgClose, rvList, tvSure, tvTitle);
    }
    // Example: with rv_list absent, id still equals R.id.rv_list, so the message ends with
    // id/rv_list, and the two views already found are dropped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
