/*
 * Binds a detail screen layout rooted at a ConstraintLayout, exposing a toolbar, a
 * CustomRefreshLayout, a NestedScrollView and a TextView. bind finds each of them beneath the
 * given root in a fixed order and constructs the instance. If an ID cannot be found, it throws a
 * NullPointerException that names the first missing one. getRoot returns the root given to bind.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.widget.CustomRefreshLayout;

public final class ActivityAiTranslationRecordDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final CustomRefreshLayout page;

  @NonNull
  public final ConstraintLayout clRoot;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView text;

  @NonNull
  public final ComToolBar toolbar;

  public ActivityAiTranslationRecordDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomRefreshLayout page, @NonNull ConstraintLayout clRoot,
      @NonNull NestedScrollView scrollView, @NonNull TextView text, @NonNull ComToolBar toolbar) {
    this.rootView = rootView;
    this.page = page;
    this.clRoot = clRoot;
    this.scrollView = scrollView;
    this.text = text;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiTranslationRecordDetailBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so the error path can name the view whose lookup returned null.
    int id;
    missingId: {
      id = R.id.page;
      CustomRefreshLayout page = ViewBindings.findChildViewById(rootView, id);
      if (page == null) {
        break missingId;
      }

      // The root itself, obtained by cast because lookups search only beneath it. This makes
      // clRoot the same object as rootView, and a root that is not a ConstraintLayout throws
      // ClassCastException here once page has been found.
      ConstraintLayout clRoot = (ConstraintLayout) rootView;

      id = R.id.scroll_view;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAiTranslationRecordDetailBinding((ConstraintLayout) rootView, page,
          clRoot, scrollView, text, toolbar);
    }
    // Reached only by a break. If text is absent while page and scroll_view exist, id is R.id.text
    // and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
