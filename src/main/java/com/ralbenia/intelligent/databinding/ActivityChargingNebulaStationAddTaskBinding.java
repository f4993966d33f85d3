/*
 * Binds the add-task charging layout: bind looks up three CommonInformationView rows, an offline
 * tip layout, a toolbar and a TextView by ID, then builds a binding holding them in public final
 * fields. The root must be a LinearLayout and is stored twice, as rootView and as contentLayout. A
 * missing required ID stops binding with a NullPointerException naming it.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.CommonInformationView;

public final class ActivityChargingNebulaStationAddTaskBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CommonInformationView endContent;

  @NonNull
  public final CommonInformationView frequencyContent;

  @NonNull
  public final LinearLayout lyOfflineTip;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final CommonInformationView startContent;

  @NonNull
  public final ComToolBar toolbar;

  @NonNull
  public final TextView tvSure;

  /**
   * Only stores the given views; bind checks every one for null before calling this.
   */
  public ActivityChargingNebulaStationAddTaskBinding(@NonNull LinearLayout rootView,
      @NonNull CommonInformationView endContent,
      @NonNull CommonInformationView frequencyContent, @NonNull LinearLayout lyOfflineTip,
      @NonNull LinearLayout contentLayout, @NonNull CommonInformationView startContent,
      @NonNull ComToolBar toolbar, @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.endContent = endContent;
    this.frequencyContent = frequencyContent;
    this.lyOfflineTip = lyOfflineTip;
    this.contentLayout = contentLayout;
    this.startContent = startContent;
    this.toolbar = toolbar;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChargingNebulaStationAddTaskBinding bind(@NonNull View rootView) {
    int id;
    // A break from any failed lookup below skips the return and drops to the error code, with id
    // still naming the failed lookup.
    missingId: {
      id = R.id.end_content;
      // The view's class comes from this assignment's type, so a view of another class under this
      // ID throws ClassCastException rather than returning null.
      CommonInformationView endContent = ViewBindings.findChildViewById(rootView, id);
      if (endContent == null) {
        break missingId;
      }

      id = R.id.frequency_content;
      CommonInformationView frequencyContent = ViewBindings.findChildViewById(rootView, id);
      if (frequencyContent == null) {
        break missingId;
      }

      id = R.id.ly_offline_tip;
      LinearLayout lyOfflineTip = ViewBindings.findChildViewById(rootView, id);
      if (lyOfflineTip == null) {
        break missingId;
      }

      // Cast of the root itself, with no lookup or null check; it is the same instance later
      // stored as rootView.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.start_content;
      CommonInformationView startContent = ViewBindings.findChildViewById(rootView, id);
      if (startContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      return new ActivityChargingNebulaStationAddTaskBinding((LinearLayout) rootView, endContent,
          frequencyContent, lyOfflineTip, contentLayout, startContent, toolbar, tvSure);
    }
    // id holds the first missing ID in lookup order; for example, if end_content and
    // frequency_content are found but ly_offline_tip is not, this is the name of
    // R.id.ly_offline_tip.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
