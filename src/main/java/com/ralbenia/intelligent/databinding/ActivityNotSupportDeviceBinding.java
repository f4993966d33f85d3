/*
 * Binds a layout whose root is a LinearLayout, with an ImageView, a RecyclerView, a ComToolBar and
 * a TextView as required children. bind checks those four children by ID in a fixed order. It
 * throws a NullPointerException naming the first missing one, or else returns a binding. The root
 * is cast once to LinearLayout and that single reference is passed as both rootView and llContain,
 * so the two fields always hold the same object after bind.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;

public final class ActivityNotSupportDeviceBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imgNotData;

  /**
   * After bind, this is the root view itself, the same object as rootView.
   */
  @NonNull
  public final LinearLayout llContain;

  @NonNull
  public final RecyclerView rvList;

  @NonNull
  public final ComToolBar toolbar;

  @NonNull
  public final TextView tvNotData;

  /**
   * Takes the root and llContain as separate parameters, but bind passes the same object for both.
   */
  public ActivityNotSupportDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgNotData, @NonNull LinearLayout llContain, @NonNull RecyclerView rvList,
      @NonNull ComToolBar toolbar, @NonNull TextView tvNotData) {
    this.rootView = rootView;
    this.imgNotData = imgNotData;
    this.llContain = llContain;
    this.rvList = rvList;
    this.toolbar = toolbar;
    this.tvNotData = tvNotData;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root must be a LinearLayout; the cast happens after img_not_data is found, so a missing
   * img_not_data is reported even when the root has the wrong type.
   */
  @NonNull
  public static ActivityNotSupportDeviceBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which is reported below.
    int id;
    missingId: {
      id = R.id.img_not_data;
      ImageView imgNotData = ViewBindings.findChildViewById(rootView, id);
      if (imgNotData == null) {
        break missingId;
      }

      // Cast once here and reused for the constructor's root argument, so unlike some other
      // bindings the root is not cast a second time at the return.
      LinearLayout llContain = (LinearLayout) rootView;

      id = R.id.rv_list;
      RecyclerView rvList = ViewBindings.findChildViewById(rootView, id);
      if (rvList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ComToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_not_data;
      TextView tvNotData = ViewBindings.findChildViewById(rootView, id);
      if (tvNotData == null) {
        break missingId;
      }

      // llContain fills both the rootView and llContain parameters, which is how the two fields
      // come to be the same object.
      return new ActivityNotSupportDeviceBinding(llContain, imgNotData, llContain, rvList,
          toolbar, tvNotData);
    }
    // id holds the ID of the first lookup that returned null, for example R.id.toolbar when the
    // image and the list were found; getResourceName gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
