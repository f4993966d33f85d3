/*
 * Binds a toolbar view tree that has a ConstraintLayout root and three required children: a back
 * ImageView, a RelativeLayout toolbar container and a title TextView. The static bind method looks
 * up each child by id in a fixed order. It builds the binding only after all three children are
 * found; if any one is absent, it throws a NullPointerException naming that id's resource. All
 * fields are final, so a binding always reflects the views found at bind time.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class IncludeToolbarV3Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RelativeLayout layoutToolbar;

  @NonNull
  public final TextView tvTitle;

  public IncludeToolbarV3Binding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivBack,
      @NonNull RelativeLayout layoutToolbar, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutToolbar = layoutToolbar;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeToolbarV3Binding bind(@NonNull View view) {
    // Reassigned before each lookup so that, after a break, it names the child that failed. For
    // example, if iv_back and layout_toolbar are found but tv_title is not, it holds
    // R.id.tv_title.
    int id;
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(view, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_toolbar;
      RelativeLayout layoutToolbar = ViewBindings.findChildViewById(view, id);
      if (layoutToolbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(view, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast to ConstraintLayout happens only here, after every child is found, so a root of
      // the wrong type throws ClassCastException, not the missing-view error.
      return new IncludeToolbarV3Binding((ConstraintLayout) view, ivBack, layoutToolbar, tvTitle);
    }
    // Resolves the failing numeric id to its resource name so the message identifies the absent
    // view.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
