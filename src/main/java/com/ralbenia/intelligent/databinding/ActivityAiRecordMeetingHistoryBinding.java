/*
 * Binds a ConstraintLayout root that holds a RecyclerView, a SmartRefreshLayout and a ComToolBar.
 * The inflate overloads build the tree from the layout resource and hand it to bind. bind looks up
 * the three views in order and then either stores all four references in a new binding or throws a
 * NullPointerException naming the first ID that found nothing.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public final class ActivityAiRecordMeetingHistoryBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView historyList;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final ComToolBar topBar;

  public ActivityAiRecordMeetingHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView historyList, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull ComToolBar topBar) {
    this.rootView = rootView;
    this.historyList = historyList;
    this.refreshLayout = refreshLayout;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiRecordMeetingHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because the root is inflated detached and then
   * added to parent here.
   */
  @NonNull
  public static ActivityAiRecordMeetingHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_ai_record_meeting_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookup order decides which ID is reported. If history_list is present but refresh_layout
   * is not, id still holds R.id.refresh_layout at the break and top_bar is never searched. The
   * root is cast to ConstraintLayout only once all three lookups succeed, so a root of the wrong
   * type throws ClassCastException at the return.
   */
  @NonNull
  public static ActivityAiRecordMeetingHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.history_list;
      RecyclerView historyList = ViewBindings.findChildViewById(rootView, id);
      if (historyList == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.top_bar;
      ComToolBar topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      return new ActivityAiRecordMeetingHistoryBinding((ConstraintLayout) rootView, historyList,
          refreshLayout, topBar);
    }
    // Converts the numeric ID into its full resource name, of the form package:type/entry, for the
    // message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
