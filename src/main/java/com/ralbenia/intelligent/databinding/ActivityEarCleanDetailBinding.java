/*
 * Collects the views of a LinearLayout-rooted screen into final public fields, including a nested
 * binding for an included toolbar. bind checks five children by id in order and wraps the view
 * with id toolbar by passing it to IncludeToolbarV3Binding.bind. On the first absent id it throws
 * a NullPointerException that carries that id's resource name. contentLayout is the root itself
 * rather than a child that was found.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

public final class ActivityEarCleanDetailBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ProgressBar progressBar;

  public final LinearLayout contentLayout;

  public final RecyclerView recyclerView;

  /**
   * Stores the nested binding built from the toolbar view, not the view itself.
   */
  public final IncludeToolbarV3Binding toolbar;

  public final TextView descriptionText;

  public final RoundTextView resetButton;

  public final TextView titleText;

  public ActivityEarCleanDetailBinding(LinearLayout rootView,
      ProgressBar progressBar, LinearLayout contentLayout,
      RecyclerView recyclerView, IncludeToolbarV3Binding toolbar,
      TextView descriptionText, RoundTextView resetButton,
      TextView titleText) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.contentLayout = contentLayout;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
    this.descriptionText = descriptionText;
    this.resetButton = resetButton;
    this.titleText = titleText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityEarCleanDetailBinding bind(View rootView) {
    // A missing child view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.circle_progress;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.rv_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Read as a plain View because it is only handed to the nested bind and is not stored.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Reached only after the null check, so the nested bind always gets a found view; an
      // exception thrown inside it leaves this method directly and skips the error path below.
      IncludeToolbarV3Binding binding_toolbar = IncludeToolbarV3Binding.bind(toolbar);

      id = R.id.tv_des;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      RoundTextView resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      return new ActivityEarCleanDetailBinding((LinearLayout) rootView, progressBar, contentLayout,
          recyclerView, binding_toolbar, descriptionText, resetButton, titleText);
    }
    // id still holds the last id tried, which is the one that failed; for example, it is tv_title
    // when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
