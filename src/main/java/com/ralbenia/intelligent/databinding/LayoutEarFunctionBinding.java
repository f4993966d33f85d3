/*
 * Wraps an inflated layout whose root is a LinearLayout and holds typed references to its title
 * rows, noise-model row, list and divider, so callers avoid repeated id lookups. bind looks up
 * each required child under the given root in a fixed order and builds the binding only when all
 * are found. Otherwise it throws a NullPointerException naming the first id it could not find.
 * Every field is final and set once in the constructor.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundLinearLayout;

public final class LayoutEarFunctionBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final RoundLinearLayout layoutContent;

  public final LinearLayout layoutNoiseModel;

  public final LinearLayout layoutTitle;

  /**
   * Same object as rootView: the root is reused as a named container and is not looked up by id.
   */
  public final LinearLayout rootContainer;

  public final RecyclerView rvList;

  public final TextView tvNoiseModel;

  public final TextView tvNoiseTitle;

  public final TextView tvSubTitle;

  public final TextView tvTitle;

  public final View viewLine;

  /**
   * Stores the views as given with no checks; bind is the path that ensures none of them is null.
   */
  public LayoutEarFunctionBinding(LinearLayout rootView,
      RoundLinearLayout layoutContent, LinearLayout layoutNoiseModel,
      LinearLayout layoutTitle, LinearLayout rootContainer,
      RecyclerView rvList, TextView tvNoiseModel,
      TextView tvNoiseTitle, TextView tvSubTitle, TextView tvTitle,
      View viewLine) {
    this.rootView = rootView;
    this.layoutContent = layoutContent;
    this.layoutNoiseModel = layoutNoiseModel;
    this.layoutTitle = layoutTitle;
    this.rootContainer = rootContainer;
    this.rvList = rvList;
    this.tvNoiseModel = tvNoiseModel;
    this.tvNoiseTitle = tvNoiseTitle;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Expects the root of the inflated layout; findChildViewById searches only below it, so a root
   * with no children fails on the first lookup.
   */
  public static LayoutEarFunctionBinding bind(View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.layout_content;
      RoundLinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_noise_model;
      LinearLayout layoutNoiseModel = ViewBindings.findChildViewById(rootView, id);
      if (layoutNoiseModel == null) {
        break missingId;
      }

      id = R.id.layout_title;
      LinearLayout layoutTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutTitle == null) {
        break missingId;
      }

      // Cast here, between lookups, so a root that holds the first three children but is not a
      // LinearLayout throws ClassCastException before rv_list is checked.
      LinearLayout rootContainer = (LinearLayout) rootView;

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.tv_noise_model;
      TextView tvNoiseModel = ViewBindings.findChildViewById(rootView, id);
      if (tvNoiseModel == null) {
        break missingId;
      }

      id = R.id.tv_noise_title;
      TextView tvNoiseTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoiseTitle == null) {
        break missingId;
      }

      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      return new LayoutEarFunctionBinding((LinearLayout) rootView, layoutContent,
          layoutNoiseModel, layoutTitle, rootContainer, rvList, tvNoiseModel, tvNoiseTitle,
          tvSubTitle, tvTitle, viewLine);
    }
    // Example: if layout_content and layout_noise_model are found but layout_title is not, id
    // still holds R.id.layout_title and the message ends with its full package:type/entry name;
    // getResourceName throws Resources.NotFoundException for an id it cannot resolve.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
