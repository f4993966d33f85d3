/*
 * Binds a layout with a LinearLayout root containing an EditText, an image and a TextView, a
 * RecyclerView list and a toolbar. bind requires all five children and stores the root again as
 * container. It throws a NullPointerException with the resource name of the first id it cannot
 * find.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;

public final class ActivityFindSupportDeviceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ImageView imgNotData;

  /**
   * Same object as rootView, set by casting the root in bind.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final ComToolBar toolBar;

  @NonNull
  public final TextView tvNotData;

  public ActivityFindSupportDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etName, @NonNull ImageView imgNotData, @NonNull LinearLayout container,
      @NonNull RecyclerView rvList, @NonNull ComToolBar toolBar, @NonNull TextView tvNotData) {
    this.rootView = rootView;
    this.etName = etName;
    this.imgNotData = imgNotData;
    this.container = container;
    this.rvList = rvList;
    this.toolBar = toolBar;
    this.tvNotData = tvNotData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFindSupportDeviceBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.et_name;
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.img_not_data;
      ImageView imgNotData = ViewBindings.findChildViewById(rootView, id);
      if (imgNotData == null) {
        break missingId;
      }

      // The cast sits between img_not_data and rv_list, so a wrong root class surfaces only after
      // the first two lookups pass.
      LinearLayout container = (LinearLayout) rootView;

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      // The toolBar field is found under id toolbar, spelled all in lower case, so the layout must
      // use that exact id.
      id = R.id.toolbar;
      ComToolBar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.tv_not_data;
      TextView tvNotData = ViewBindings.findChildViewById(rootView, id);
      if (tvNotData == null) {
        break missingId;
      }

      return new ActivityFindSupportDeviceBinding((LinearLayout) rootView, etName, imgNotData,
          container, rvList, toolBar, tvNotData);
    }
    // Reached only through a break; id then holds the missing view's id, such as R.id.tv_not_data
    // when every earlier view was found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
