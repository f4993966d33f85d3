/*
 * Binds the activity_car_record_video_pic layout to final typed fields. inflate builds the view
 * tree and passes its root to bind. bind searches for five required descendants by ID, casts the
 * root to RelativeLayout and calls the constructor; the first missing ID ends binding with a
 * NullPointerException that names it.
 */
package com.valvodex.carrecordsdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valvodex.carrecordsdk.R;
import com.valvodex.carrecordsdk.base.BaseToolBar;

public final class ActivityCarRecordVideoPicBinding implements ViewBinding {


  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final FrameLayout fileListContainer;

  @NonNull
  public final LinearLayout bottomActionLayout;

  @NonNull
  public final LinearLayout deleteLayout;

  @NonNull
  public final LinearLayout downloadLayout;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * Keeps the six views as given, without checks; bind is the path that guarantees they are
   * present.
   */
  public ActivityCarRecordVideoPicBinding(@NonNull RelativeLayout rootView,
      @NonNull FrameLayout fileListContainer, @NonNull LinearLayout bottomActionLayout,
      @NonNull LinearLayout deleteLayout, @NonNull LinearLayout downloadLayout,
      @NonNull BaseToolBar toolbar) {
    this.rootView = rootView;
    this.fileListContainer = fileListContainer;
    this.bottomActionLayout = bottomActionLayout;
    this.deleteLayout = deleteLayout;
    this.downloadLayout = downloadLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCarRecordVideoPicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCarRecordVideoPicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here, because attachToRoot is false, which keeps the
    // return value as the layout's root for bind. Attaching is then done by addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_car_record_video_pic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCarRecordVideoPicBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every search, so the code after this labeled block can name the view whose
    // search came back null.
    missingId: {
      id = R.id.fl_contain_car_record_file_list;
      FrameLayout fileListContainer = ViewBindings.findChildViewById(rootView, id);
      if (fileListContainer == null) {
        break missingId;
      }

      id = R.id.ll_bottom_delete_and_download;
      LinearLayout bottomActionLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionLayout == null) {
        break missingId;
      }

      id = R.id.ll_delete;
      LinearLayout deleteLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteLayout == null) {
        break missingId;
      }

      id = R.id.ll_download;
      LinearLayout downloadLayout = ViewBindings.findChildViewById(rootView, id);
      if (downloadLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_car_record_video_pic;
      BaseToolBar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Runs only after all five searches have succeeded; the root must be a RelativeLayout, or
      // the cast throws ClassCastException.
      return new ActivityCarRecordVideoPicBinding((RelativeLayout) rootView, fileListContainer,
          bottomActionLayout, deleteLayout, downloadLayout, toolbar);
    }
    // Searches stop at the first miss: if ll_delete is absent, the message names ll_delete's full
    // resource name, and ll_download is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
