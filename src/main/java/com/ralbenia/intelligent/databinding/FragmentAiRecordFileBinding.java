/*
 * Binds a ConstraintLayout root whose children are a constraint Group, a RecyclerView, a
 * SmartRefreshLayout, an empty-state LinearLayout with an ImageView and a TextView, and a title
 * TextView. bind resolves all seven children from an inflated root and returns a binding only when
 * each one exists. Otherwise it throws with the first absent id.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class FragmentAiRecordFileBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group draws nothing itself; setting its visibility applies to the views it
   * references, and those views are listed in the layout, not here.
   */
  @NonNull
  public final Group gpFile;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final LinearLayout layoutEmpty;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView rvFileList;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvTitle;

  /**
   * Stores the references as given without validation.
   */
  public FragmentAiRecordFileBinding(@NonNull ConstraintLayout rootView, @NonNull Group gpFile,
      @NonNull ImageView ivEmpty, @NonNull LinearLayout layoutEmpty,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView rvFileList,
      @NonNull TextView tvEmpty, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.gpFile = gpFile;
    this.ivEmpty = ivEmpty;
    this.layoutEmpty = layoutEmpty;
    this.refreshLayout = refreshLayout;
    this.rvFileList = rvFileList;
    this.tvEmpty = tvEmpty;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiRecordFileBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported.
    int id;
    // The order is gp_file, iv_empty, layout_empty, refresh_layout, rv_file_list, tv_empty,
    // tv_title; for example, a layout lacking both tv_empty and tv_title reports tv_empty, because
    // the break happens there before tv_title is tried.
    missingId: {
      id = R.id.gp_file;
      Group gpFile = ViewBindings.findChildViewById(rootView, id);
      if (gpFile == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout layoutEmpty = ViewBindings.findChildViewById(rootView, id);
      if (layoutEmpty == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      // The returned view is cast to SmartRefreshLayout at assignment, so a view of another class
      // under this id throws ClassCastException, not the missing-id exception.
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_file_list;
      RecyclerView rvFileList = ViewBindings.findChildViewById(rootView, id);
      if (rvFileList == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException unless the root is a ConstraintLayout.
      return new FragmentAiRecordFileBinding((ConstraintLayout) rootView, gpFile, ivEmpty,
          layoutEmpty, refreshLayout, rvFileList, tvEmpty, tvTitle);
    }
    // Converts the failing id to its package:id/entry name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
