/*
 * Gives typed access to the translation record layout: a paging refresh container, a RecyclerView,
 * and an edit area with rename and delete entries. bind looks up five children by id and casts the
 * root itself. It then passes the root twice, so rootView and rootContainer always refer to the
 * same object. Any absent id stops bind with an exception naming it.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.drake.brv.PageRefreshLayout;

/**
 * rootContainer is the root ConstraintLayout, not a child. getRoot and rootContainer therefore
 * return the same view.
 */
public final class FragmentAiTranslationRecordBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout deleteLayout;

  @NonNull
  public final ConstraintLayout editLayout;

  @NonNull
  public final PageRefreshLayout pageRefreshLayout;

  @NonNull
  public final LinearLayout renameLayout;

  @NonNull
  public final ConstraintLayout rootContainer;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * rootView and rootContainer are separate parameters, but bind passes the same instance for
   * both.
   */
  public FragmentAiTranslationRecordBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout deleteLayout, @NonNull ConstraintLayout editLayout,
      @NonNull PageRefreshLayout pageRefreshLayout, @NonNull LinearLayout renameLayout,
      @NonNull ConstraintLayout rootContainer, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.deleteLayout = deleteLayout;
    this.editLayout = editLayout;
    this.pageRefreshLayout = pageRefreshLayout;
    this.renameLayout = renameLayout;
    this.rootContainer = rootContainer;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiTranslationRecordBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.delete_layout;
      LinearLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.edit_layout;
      ConstraintLayout editLayout = ViewBindings.findChildViewById(rootView, id);
      if (editLayout == null) {
        break missingId;
      }

      id = R.id.page;
      PageRefreshLayout pageRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (pageRefreshLayout == null) {
        break missingId;
      }

      id = R.id.rename_layout;
      LinearLayout renameLayout = ViewBindings.findChildViewById(rootView, id);
      if (renameLayout == null) {
        break missingId;
      }

      // The root is cast here, before the rv lookup. A root that is not a ConstraintLayout throws
      // ClassCastException even when rv would also be missing.
      ConstraintLayout rootContainer = (ConstraintLayout) rootView;

      id = R.id.rv;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast root is passed both as rootView and as rootContainer, which keeps the two fields
      // identical.
      return new FragmentAiTranslationRecordBinding(rootContainer, deleteLayout,
          editLayout, pageRefreshLayout, renameLayout, rootContainer, recyclerView);
    }
    // Example: if the id page is missing, delete_layout and edit_layout have already been found,
    // and the message names page.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
