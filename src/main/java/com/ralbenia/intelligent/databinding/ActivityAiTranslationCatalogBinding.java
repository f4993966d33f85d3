/*
 * Holds typed references to the views of one screen layout whose root is a RelativeLayout, so
 * callers can reach its toolbar and several child layouts without repeated ID lookups. The static
 * bind method is the entry point: it resolves each required child beneath a given root view in a
 * fixed order and passes them all to the constructor. If an ID cannot be found, it fails with a
 * NullPointerException naming the first missing one. getRoot then returns the same root view that
 * bind received.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.lihang.ShadowLayout;

public final class ActivityAiTranslationCatalogBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout conversationLayout;

  @NonNull
  public final ShadowLayout moreLayout;

  @NonNull
  public final LinearLayout realLayout;

  @NonNull
  public final LinearLayout helpLayout;

  @NonNull
  public final LinearLayout recordLayout;

  /**
   * This is the root itself rather than a separate child, so it and rootView refer to the same
   * object.
   */
  @NonNull
  public final RelativeLayout containerLayout;

  @NonNull
  public final ComToolBar toolbar;

  public ActivityAiTranslationCatalogBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout conversationLayout, @NonNull ShadowLayout moreLayout,
      @NonNull LinearLayout realLayout, @NonNull LinearLayout helpLayout,
      @NonNull LinearLayout recordLayout, @NonNull RelativeLayout containerLayout,
      @NonNull ComToolBar toolbar) {
    this.rootView = rootView;
    this.conversationLayout = conversationLayout;
    this.moreLayout = moreLayout;
    this.realLayout = realLayout;
    this.helpLayout = helpLayout;
    this.recordLayout = recordLayout;
    this.containerLayout = containerLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAiTranslationCatalogBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when a lookup returns null and breaks out of the labeled
    // block, the code after the block reports exactly that ID.
    int id;
    missingId: {
      id = R.id.layout_conversation;
      LinearLayout conversationLayout = ViewBindings.findChildViewById(rootView, id);
      if (conversationLayout == null) {
        break missingId;
      }

      id = R.id.layout_more;
      ShadowLayout moreLayout = ViewBindings.findChildViewById(rootView, id);
      if (moreLayout == null) {
        break missingId;
      }

      id = R.id.layout_real;
      LinearLayout realLayout = ViewBindings.findChildViewById(rootView, id);
      if (realLayout == null) {
        break missingId;
      }

      id = R.id.ll_help;
      LinearLayout helpLayout = ViewBindings.findChildViewById(rootView, id);
      if (helpLayout == null) {
        break missingId;
      }

      id = R.id.ll_record;
      LinearLayout recordLayout = ViewBindings.findChildViewById(rootView, id);
      if (recordLayout == null) {
        break missingId;
      }

      // Obtained by cast instead of lookup, because findChildViewById searches only beneath the
      // root. A root that is not a RelativeLayout throws ClassCastException here, but only after
      // the five earlier lookups have succeeded.
      RelativeLayout containerLayout = (RelativeLayout) rootView;

      id = R.id.toolbar;
      ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityAiTranslationCatalogBinding((RelativeLayout) rootView, conversationLayout,
          moreLayout, realLayout, helpLayout, recordLayout, containerLayout, toolbar);
    }
    // Reached only by a break. For example, a layout lacking layout_more leaves id at
    // R.id.layout_more, and the message ends with that full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
