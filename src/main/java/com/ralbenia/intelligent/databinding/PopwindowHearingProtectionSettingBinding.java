/*
 * Resolves the eight required child views of an already inflated popup layout into final fields,
 * so popup code can use them directly. Control goes through the static bind method. It looks each
 * id up below the given root in a fixed order. Only when all eight lookups succeed does it cast
 * the root to ConstraintLayout and hand all nine views to the constructor. The first id not found
 * ends the search with a NullPointerException that names it.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.DisTouchAbleSwitchButton;
import com.flyco.roundview.RoundLinearLayout;

public final class PopwindowHearingProtectionSettingBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RoundLinearLayout dbLayout;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final DisTouchAbleSwitchButton swRight;

  @NonNull
  public final TextView tvDbDes;

  @NonNull
  public final TextView tvDes;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the views as given and checks nothing; bind is the path that passes only views it
   * actually found.
   */
  public PopwindowHearingProtectionSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull RoundLinearLayout dbLayout, @NonNull ImageView imgClose,
      @NonNull RecyclerView rvList, @NonNull DisTouchAbleSwitchButton swRight,
      @NonNull TextView tvDbDes, @NonNull TextView tvDes, @NonNull TextView tvName,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.dbLayout = dbLayout;
    this.imgClose = imgClose;
    this.rvList = rvList;
    this.swRight = swRight;
    this.tvDbDes = tvDbDes;
    this.tvDes = tvDes;
    this.tvName = tvName;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopwindowHearingProtectionSettingBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // A break leaves this block and skips its return, so the throw below runs only after a lookup
    // returned null.
    missingId: {
      // Ids are looked up in alphabetical order of name, so the first missing one in that order is
      // reported: with tv_des and tv_title both absent, id still holds R.id.tv_des when the break
      // fires.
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

      id = R.id.sw_right;
      DisTouchAbleSwitchButton swRight = ViewBindings.findChildViewById(rootView, id);
      if (swRight == null) {
        break missingId;
      }

      id = R.id.tv_db_des;
      TextView tvDbDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDbDes == null) {
        break missingId;
      }

      id = R.id.tv_des;
      TextView tvDes = ViewBindings.findChildViewById(rootView, id);
      if (tvDes == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast runs after all lookups, so a root of another type fails with ClassCastException
      // only once every child was found.
      return new PopwindowHearingProtectionSettingBinding((ConstraintLayout) rootView, dbLayout,
          imgClose, rvList, swRight, tvDbDes, tvDes, tvName, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
