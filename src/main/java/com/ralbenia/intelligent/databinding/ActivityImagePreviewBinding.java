/*
 * Binds a layout whose root is a FrameLayout and whose required children are a close ImageView, a
 * RoundFrameLayout and a PhotoView. bind checks the three children by ID in that order and throws
 * a NullPointerException naming the first one it cannot find. rootLayout is not looked up; it is
 * the root view cast to FrameLayout, so after bind it is the same object as rootView.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundFrameLayout;
import com.lxj.xpopup.photoview.PhotoView;

public final class ActivityImagePreviewBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final RoundFrameLayout layoutDownload;

  @NonNull
  public final PhotoView photoView;

  /**
   * Same object as rootView when built by bind, because the root is cast instead of being searched
   * for.
   */
  @NonNull
  public final FrameLayout rootLayout;

  public ActivityImagePreviewBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgClose,
      @NonNull RoundFrameLayout layoutDownload, @NonNull PhotoView photoView,
      @NonNull FrameLayout rootLayout) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.layoutDownload = layoutDownload;
    this.photoView = photoView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * The passed view must be a FrameLayout; the cast runs only after all three child lookups
   * succeed, so a missing child is reported before a wrong root type.
   */
  @NonNull
  public static ActivityImagePreviewBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its ID, which is reported below.
    int id;
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.layout_download;
      RoundFrameLayout layoutDownload = ViewBindings.findChildViewById(rootView, id);
      if (layoutDownload == null) {
        break missingId;
      }

      id = R.id.photoView;
      PhotoView photoView = ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      // The root's own ID could not be found by findChildViewById, which searches only below the
      // root, so the root is taken directly.
      FrameLayout rootLayout = (FrameLayout) rootView;

      return new ActivityImagePreviewBinding((FrameLayout) rootView, imgClose, layoutDownload,
          photoView, rootLayout);
    }
    // id is the ID of the failed lookup, for example R.id.photoView if the first two children were
    // found but the PhotoView was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
