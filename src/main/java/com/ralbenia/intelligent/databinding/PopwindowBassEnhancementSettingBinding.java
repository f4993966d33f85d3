/*
 * Binds a popup layout rooted in a ConstraintLayout that holds a RoundLinearLayout block, a close
 * image, a RecyclerView, a DisTouchAbleSwitchButton and four text views. bind resolves the eight
 * children by id in a fixed order. It either passes all of them to the constructor or throws
 * NullPointerException naming the first id that was not found. The fields are public and final, so
 * a binding's views never change after bind.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.DisTouchAbleSwitchButton;
import com.flyco.roundview.RoundLinearLayout;

public final class PopwindowBassEnhancementSettingBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final RoundLinearLayout dbLayout;

  public final ImageView imgClose;

  public final RecyclerView rvList;

  public final DisTouchAbleSwitchButton swRight;

  public final TextView tvDbDes;

  public final TextView tvDes;

  public final TextView tvName;

  public final TextView tvTitle;

  /**
   * Stores the views unchecked. The four TextView parameters come last, in the order tvDbDes,
   * tvDes, tvName, tvTitle, and the call in bind must keep that order.
   */
  public PopwindowBassEnhancementSettingBinding(ConstraintLayout rootView,
      RoundLinearLayout dbLayout, ImageView imgClose, RecyclerView rvList,
      DisTouchAbleSwitchButton swRight, TextView tvDbDes, TextView tvDes, TextView tvName,
      TextView tvTitle) {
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
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static PopwindowBassEnhancementSettingBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each failing check exits this block with id set to the view being looked up. If only
    // sw_right were absent, db_layout, img_close and rv_list would be found first, and the message
    // would name sw_right.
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

      id = R.id.sw_right;
      // This declaration sets the target type, so a view with id sw_right but of another class
      // would throw ClassCastException here.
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

      // Reached only after all eight lookups succeed. The cast requires the root to be a
      // ConstraintLayout.
      return new PopwindowBassEnhancementSettingBinding((ConstraintLayout) rootView, dbLayout,
          imgClose, rvList, swRight, tvDbDes, tvDes, tvName, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
