/*
 * Binds a LinearLayout-rooted screen with a back image and a RecyclerView under id rv_function.
 * bind finds the two children by id and uses the root itself as contentLayout. It throws a
 * NullPointerException naming the first absent id.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class ActivityEarSoundSettingsBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final ImageView backImage;

  public final LinearLayout contentLayout;

  public final RecyclerView functionList;

  public ActivityEarSoundSettingsBinding(LinearLayout rootView,
      ImageView backImage, LinearLayout contentLayout,
      RecyclerView functionList) {
    this.rootView = rootView;
    this.backImage = backImage;
    this.contentLayout = contentLayout;
    this.functionList = functionList;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ActivityEarSoundSettingsBinding bind(View rootView) {
    // A missing child view leaves the block with its id for the error below.
    int id;
    missingId: {
      id = R.id.im_back;
      ImageView backImage = ViewBindings.findChildViewById(rootView, id);
      if (backImage == null) {
        break missingId;
      }

      // Set from the root between the two lookups; it leaves id unchanged and cannot trigger the
      // error path.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = R.id.rv_function;
      RecyclerView functionList = ViewBindings.findChildViewById(rootView, id);
      if (functionList == null) {
        break missingId;
      }

      // Both rootView and contentLayout receive the same root object.
      return new ActivityEarSoundSettingsBinding((LinearLayout) rootView, backImage, contentLayout,
          functionList);
    }
    // If im_back is absent, rv_function is not searched and the message names im_back.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
