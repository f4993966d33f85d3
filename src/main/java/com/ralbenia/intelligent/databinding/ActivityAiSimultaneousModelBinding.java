/*
 * Gives an activity typed, final references to the five child views of the
 * activity_ai_simultaneous_model layout and to its ConstraintLayout root. The inflate methods pass
 * the inflated root to bind, which finds each view by id in order. It builds the binding only if
 * all five are present, and otherwise throws with the name of the first missing id.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundTextView;

public final class ActivityAiSimultaneousModelBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound to the id ai_real_time_model_toolbar; the field name drops the ai prefix.
   */
  @NonNull
  public final ComToolBar realTimeModelToolbar;

  /**
   * Bound to the id btn_start_experience, so the field name and the id differ.
   */
  @NonNull
  public final RoundTextView startExperience;

  /**
   * Uses the camel-case id recImage, unlike the snake_case ids around it, so the layout must spell
   * it exactly that way.
   */
  @NonNull
  public final ImageView recImage;

  @NonNull
  public final TextView tvDescription;

  @NonNull
  public final TextView tvMainTitle;

  public ActivityAiSimultaneousModelBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComToolBar realTimeModelToolbar, @NonNull RoundTextView startExperience,
      @NonNull ImageView recImage, @NonNull TextView tvDescription, @NonNull TextView tvMainTitle) {
    this.rootView = rootView;
    this.realTimeModelToolbar = realTimeModelToolbar;
    this.startExperience = startExperience;
    this.recImage = recImage;
    this.tvDescription = tvDescription;
    this.tvMainTitle = tvMainTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  @NonNull
  public static ActivityAiSimultaneousModelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAiSimultaneousModelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the layout root is returned, and a given parent only
    // supplies layout parameters. A null parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.activity_ai_simultaneous_model, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAiSimultaneousModelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.ai_real_time_model_toolbar;
      ComToolBar realTimeModelToolbar = ViewBindings.findChildViewById(rootView, id);
      if (realTimeModelToolbar == null) {
        break missingId;
      }

      // Example: if btn_start_experience were absent, the toolbar lookup passes and id becomes
      // R.id.btn_start_experience. The break then skips the constructor, and the exception names
      // that id.
      id = R.id.btn_start_experience;
      RoundTextView startExperience = ViewBindings.findChildViewById(rootView, id);
      if (startExperience == null) {
        break missingId;
      }

      id = R.id.recImage;
      ImageView recImage = ViewBindings.findChildViewById(rootView, id);
      if (recImage == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = R.id.tv_main_title;
      TextView tvMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMainTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout, or ClassCastException is
      // thrown.
      return new ActivityAiSimultaneousModelBinding((ConstraintLayout) rootView,
          realTimeModelToolbar, startExperience, recImage, tvDescription, tvMainTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
