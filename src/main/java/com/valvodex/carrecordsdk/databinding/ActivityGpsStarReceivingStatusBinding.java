/*
 * Binds the activity_gps_star_receiving_status layout to final typed fields. inflate creates the
 * view tree, and bind finds four required descendants by ID, casts the root to ConstraintLayout,
 * and builds the instance. A missing ID makes bind throw a NullPointerException naming that
 * resource instead of returning a partly filled binding.
 */
package com.valvodex.carrecordsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.base.BaseToolBar;

public final class ActivityGpsStarReceivingStatusBinding implements ViewBinding {


  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final RecyclerView gpsStatusList;

  @NonNull
  public final BaseToolBar toolbar;

  @NonNull
  public final TextView titleText;

  /**
   * Assigns the five views unchecked; only bind ensures that none is absent.
   */
  public ActivityGpsStarReceivingStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView statusImage, @NonNull RecyclerView gpsStatusList,
      @NonNull BaseToolBar toolbar, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.statusImage = statusImage;
    this.gpsStatusList = gpsStatusList;
    this.toolbar = toolbar;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGpsStarReceivingStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGpsStarReceivingStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects; when
    // attachToParent is true, parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.activity_gps_star_receiving_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGpsStarReceivingStatusBinding bind(@NonNull View rootView) {
    int id;
    // id is kept outside the labeled block and updated before each search, so after a break it
    // identifies the missing view.
    missingId: {
      id = R.id.iv_gps_star_receiving_status_show;
      ImageView statusImage = ViewBindings.findChildViewById(rootView, id);
      if (statusImage == null) {
        break missingId;
      }

      id = R.id.recycle_gps_receive_state;
      RecyclerView gpsStatusList = ViewBindings.findChildViewById(rootView, id);
      if (gpsStatusList == null) {
        break missingId;
      }

      id = R.id.toolbar_gps_star_receiving;
      BaseToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all four searches have succeeded; a root that is not a ConstraintLayout
      // fails this cast with ClassCastException.
      return new ActivityGpsStarReceivingStatusBinding((ConstraintLayout) rootView, statusImage,
          gpsStatusList, toolbar, titleText);
    }
    // Only the first missing ID is reported: without tv_title, the three earlier searches pass and
    // the message carries tv_title's package:id/name string.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
