/*
 * Binds a top notice bar laid out in a LinearLayout. bind finds the close image, the notice text
 * and the open text by id, and throws naming the first one absent. Otherwise it returns a holder
 * whose root and rootView fields are the same object.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class LayoutTopNoticeBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final TextView tvNotice;

  @NonNull
  public final TextView tvOpen;

  public LayoutTopNoticeBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgClose,
      @NonNull LinearLayout root, @NonNull TextView tvNotice, @NonNull TextView tvOpen) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.root = root;
    this.tvNotice = tvNotice;
    this.tvOpen = tvOpen;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTopNoticeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      // root is the bound view itself rather than a child, so it is assigned after the first
      // lookup with no null check. A root that is not a LinearLayout makes this cast throw.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tv_notice;
      TextView tvNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvNotice == null) {
        break missingId;
      }

      id = R.id.tv_open;
      TextView tvOpen = ViewBindings.findChildViewById(rootView, id);
      if (tvOpen == null) {
        break missingId;
      }

      // Every field is non-null at this point, which matches the @NonNull contract the constructor
      // relies on.
      return new LayoutTopNoticeBinding((LinearLayout) rootView, imgClose, root, tvNotice, tvOpen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
