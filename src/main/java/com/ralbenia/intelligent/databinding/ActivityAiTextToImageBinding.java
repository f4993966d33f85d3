/*
 * Holds typed references to the child views of an already-built layout whose root is a
 * LinearLayout: the message input area, the refresh layout, the message list, the toolbar and an
 * empty-state text. bind resolves each child by ID and either returns a filled holder or throws
 * with the name of the ID it could not find. getRoot returns the root view.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.headphones.widget.AiMessageInputLayout;
import com.ralbenia.intelligent.widget.BaseUSmartRefreshLayout;

public final class ActivityAiTextToImageBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final AiMessageInputLayout aiInputLayout;

  @NonNull
  public final BaseUSmartRefreshLayout refreshLayout;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final RecyclerView messageList;

  @NonNull
  public final ComToolBar toolbar;

  @NonNull
  public final TextView emptyText;

  public ActivityAiTextToImageBinding(@NonNull LinearLayout rootView,
      @NonNull AiMessageInputLayout aiInputLayout,
      @NonNull BaseUSmartRefreshLayout refreshLayout, @NonNull LinearLayout contentLayout,
      @NonNull RecyclerView messageList, @NonNull ComToolBar toolbar,
      @NonNull TextView emptyText) {
    this.rootView = rootView;
    this.aiInputLayout = aiInputLayout;
    this.refreshLayout = refreshLayout;
    this.contentLayout = contentLayout;
    this.messageList = messageList;
    this.toolbar = toolbar;
    this.emptyText = emptyText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiTextToImageBinding bind(@NonNull View rootView) {
    // Each required child view is looked up in turn; the first missing ID is reported.
    int id;
    // break missingId skips the return and lands on the throw. Because id is reassigned just
    // before each lookup, it then holds the ID that failed. Example: if only tv_empty is absent,
    // four lookups succeed and the throw reports R.id.tv_empty.
    missingId: {
      id = R.id.ai_input_layout;
      // The result is cast to the local's type, so a view with this ID but another class throws
      // ClassCastException instead of reaching the null check.
      AiMessageInputLayout aiInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (aiInputLayout == null) {
        break missingId;
      }

      id = R.id.refresh_layout;
      BaseUSmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      // contentLayout is the root itself, cast rather than looked up. A root that is not a
      // LinearLayout throws ClassCastException here, after the first two lookups have passed.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.rv_message;
      RecyclerView messageList = ViewBindings.findChildViewById(rootView, id);
      if (messageList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView emptyText = ViewBindings.findChildViewById(rootView, id);
      if (emptyText == null) {
        break missingId;
      }

      return new ActivityAiTextToImageBinding((LinearLayout) rootView, aiInputLayout,
          refreshLayout, contentLayout, messageList, toolbar, emptyText);
    }
    // getResourceName gives a readable package:id/entry name for the message instead of the raw
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
