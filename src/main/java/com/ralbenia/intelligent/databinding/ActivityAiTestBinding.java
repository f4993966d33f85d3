/*
 * Gives an activity typed, final references to a toolbar and two text views in the
 * activity_ai_test layout, under a ConstraintLayout root. Inflating passes the root to bind, which
 * finds the three views by id and builds the binding only when all of them are present.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;

public final class ActivityAiTestBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ComToolBar toolBarAiTest;

  @NonNull
  public final TextView tvSrcAiTest;

  @NonNull
  public final TextView tvTargetAiTest;

  public ActivityAiTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComToolBar toolBarAiTest, @NonNull TextView tvSrcAiTest,
      @NonNull TextView tvTargetAiTest) {
    this.rootView = rootView;
    this.toolBarAiTest = toolBarAiTest;
    this.tvSrcAiTest = tvSrcAiTest;
    this.tvTargetAiTest = tvTargetAiTest;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static ActivityAiTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the layout root is returned. Attaching, if requested, is
    // done by addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_ai_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: with tv_target_ai_test missing, the first two lookups pass, id becomes
   * R.id.tv_target_ai_test, and the exception names it; no binding is constructed.
   */
  @NonNull
  public static ActivityAiTestBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.tool_bar_ai_test;
      ComToolBar toolBarAiTest = ViewBindings.findChildViewById(rootView, id);
      if (toolBarAiTest == null) {
        break missingId;
      }

      id = R.id.tv_src_ai_test;
      TextView tvSrcAiTest = ViewBindings.findChildViewById(rootView, id);
      if (tvSrcAiTest == null) {
        break missingId;
      }

      id = R.id.tv_target_ai_test;
      TextView tvTargetAiTest = ViewBindings.findChildViewById(rootView, id);
      if (tvTargetAiTest == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, or ClassCastException is
      // thrown here.
      return new ActivityAiTestBinding((ConstraintLayout) rootView, toolBarAiTest, tvSrcAiTest,
          tvTargetAiTest);
    }
    // getResourceName gives the id's full name, of the form package:id/entry, for use in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
