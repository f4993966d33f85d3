/*
 * Gives typed access to the to-do list layout: a refresh container, the RecyclerView of items, and
 * an empty-state group made of an icon, a text and their enclosing layout. bind finds five
 * required children by id, one after another, and builds the binding only if all five exist.
 * Otherwise it throws with the name of the first missing id.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 待办列表页面的ViewBinding类
 */
public final class FragmentAiRecordTodoListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final RecyclerView todoRecyclerView;

  @NonNull
  public final TextView emptyText;

  /**
   * Every argument is stored unchanged. The five child views and the root are all expected to
   * belong to the same inflated hierarchy.
   */
  public FragmentAiRecordTodoListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView emptyIcon, @NonNull LinearLayout emptyLayout,
      @NonNull SmartRefreshLayout refreshLayout, @NonNull RecyclerView todoRecyclerView,
      @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.emptyIcon = emptyIcon;
    this.emptyLayout = emptyLayout;
    this.refreshLayout = refreshLayout;
    this.todoRecyclerView = todoRecyclerView;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAiRecordTodoListBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it identifies the view that could
    // not be found.
    int id;
    missingId: {
      id = R.id.iv_empty;
      ImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        // A single missing view ends the search at once, so the ids after it are never looked up
        // and only this one is reported.
        break missingId;
      }

      id = R.id.layout_empty;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rv_todo_list;
      RecyclerView todoRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (todoRecyclerView == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      // Casts the given root to ConstraintLayout, so bind only accepts a layout whose top-level
      // view is of that type.
      return new FragmentAiRecordTodoListBinding((ConstraintLayout) rootView, emptyIcon, emptyLayout,
          refreshLayout, todoRecyclerView, emptyText);
    }
    // Example: with iv_empty and layout_empty present but refresh_layout absent, the exception
    // names refresh_layout, and rv_todo_list and tv_empty go unchecked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
