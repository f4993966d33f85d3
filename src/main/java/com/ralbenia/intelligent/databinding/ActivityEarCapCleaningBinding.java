/*
 * Collects the views of a ConstraintLayout-rooted screen into final public fields, so callers
 * reach each one directly instead of searching the tree. The static bind looks up twelve children
 * by resource id in a fixed order. It stops at the first one it cannot find and throws a
 * NullPointerException naming that id; when all are present it passes them to the constructor.
 * contentLayout is never looked up: it is taken from the root itself, so it and rootView are the
 * same object.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

public final class ActivityEarCapCleaningBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final ImageView helpImage;

  public final RelativeLayout buyLayout;

  public final LinearLayout healthLayout;

  public final ConstraintLayout percentageLayout;

  public final RelativeLayout tutorialLayout;

  /**
   * Not a child view: bind assigns the root itself here, so when built through bind this and
   * rootView refer to one object.
   */
  public final ConstraintLayout contentLayout;

  public final ComToolBar toolbar;

  public final TextView buyText;

  public final TextView healthText;

  public final RoundTextView resetButton;

  public final TextView tutorialText;

  public final TextView useTimeText;

  public final TextView utilText;

  /**
   * Stores the views exactly as passed, with no checks; only a binding built by bind is sure to
   * have every field non-null.
   */
  public ActivityEarCapCleaningBinding(ConstraintLayout rootView,
      ImageView helpImage, RelativeLayout buyLayout,
      LinearLayout healthLayout, ConstraintLayout percentageLayout,
      RelativeLayout tutorialLayout, ConstraintLayout contentLayout,
      ComToolBar toolbar, TextView buyText, TextView healthText,
      RoundTextView resetButton, TextView tutorialText,
      TextView useTimeText, TextView utilText) {
    this.rootView = rootView;
    this.helpImage = helpImage;
    this.buyLayout = buyLayout;
    this.healthLayout = healthLayout;
    this.percentageLayout = percentageLayout;
    this.tutorialLayout = tutorialLayout;
    this.contentLayout = contentLayout;
    this.toolbar = toolbar;
    this.buyText = buyText;
    this.healthText = healthText;
    this.resetButton = resetButton;
    this.tutorialText = tutorialText;
    this.useTimeText = useTimeText;
    this.utilText = utilText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Expects the already inflated root of this layout, and that root must be a ConstraintLayout or
   * the cast below throws ClassCastException.
   */
  public static ActivityEarCapCleaningBinding bind(View rootView) {
    // A missing child view leaves the block with its id for the error below.
    int id;
    // Lookups run top to bottom, so when several ids are absent only the first one checked is
    // reported; with both iv_help and tv_util missing, the message names iv_help.
    missingId: {
      id = R.id.iv_help;
      // The result is cast to the declared type on assignment, so a view with this id but of
      // another class throws ClassCastException instead of taking the missing-view path.
      ImageView helpImage = ViewBindings.findChildViewById(rootView, id);
      if (helpImage == null) {
        break missingId;
      }

      id = R.id.layout_buy;
      RelativeLayout buyLayout = ViewBindings.findChildViewById(rootView, id);
      if (buyLayout == null) {
        break missingId;
      }

      id = R.id.layout_health;
      LinearLayout healthLayout = ViewBindings.findChildViewById(rootView, id);
      if (healthLayout == null) {
        break missingId;
      }

      id = R.id.layout_percentage;
      ConstraintLayout percentageLayout = ViewBindings.findChildViewById(rootView, id);
      if (percentageLayout == null) {
        break missingId;
      }

      id = R.id.layout_tutorial;
      RelativeLayout tutorialLayout = ViewBindings.findChildViewById(rootView, id);
      if (tutorialLayout == null) {
        break missingId;
      }

      // Taken without a lookup and without touching id, so this step cannot send control to the
      // missing-view path.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.toolbar;
      ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_buy;
      TextView buyText = ViewBindings.findChildViewById(rootView, id);
      if (buyText == null) {
        break missingId;
      }

      id = R.id.tv_health;
      TextView healthText = ViewBindings.findChildViewById(rootView, id);
      if (healthText == null) {
        break missingId;
      }

      id = R.id.tv_reset;
      RoundTextView resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.tv_tutorial;
      TextView tutorialText = ViewBindings.findChildViewById(rootView, id);
      if (tutorialText == null) {
        break missingId;
      }

      id = R.id.tv_use_time;
      TextView useTimeText = ViewBindings.findChildViewById(rootView, id);
      if (useTimeText == null) {
        break missingId;
      }

      id = R.id.tv_util;
      TextView utilText = ViewBindings.findChildViewById(rootView, id);
      if (utilText == null) {
        break missingId;
      }

      return new ActivityEarCapCleaningBinding((ConstraintLayout) rootView, helpImage, buyLayout,
          healthLayout, percentageLayout, tutorialLayout, contentLayout, toolbar, buyText,
          healthText, resetButton, tutorialText, useTimeText, utilText);
    }
    // Turns the numeric id left by the failed lookup into its package:type/entry name; for
    // example, the name ends in id/tv_util when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
