/*
 * Binds an inflated layout whose root is a ConstraintLayout to typed references for its text
 * views, two RecyclerViews, a save button and a ComToolBar. bind looks up each child by id in a
 * fixed order. It either returns a binding holding all of them or throws, naming the first id it
 * could not find. getRoot returns the root view that bind received.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.bar.ComToolBar;
import com.ralbenia.intelligent.R;

/**
 * Instances come only from bind, since the constructor is private, and every field is final, so
 * the references never change after binding.
 */
public final class ActivityAlbumSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView albumSettingBuild;

  @NonNull
  public final TextView albumSettingDesc;

  @NonNull
  public final TextView albumSettingOffice;

  @NonNull
  public final RecyclerView albumSettingRecycleBuild;

  @NonNull
  public final RecyclerView albumSettingRecycleOffice;

  @NonNull
  public final Button albumSettingSave;

  @NonNull
  public final ComToolBar albumSettingTool;

  /**
   * layout is the same object as rootView; bind passes the root, cast to ConstraintLayout, for
   * both.
   */
  @NonNull
  public final ConstraintLayout layout;

  private ActivityAlbumSettingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView albumSettingBuild, @NonNull TextView albumSettingDesc,
      @NonNull TextView albumSettingOffice, @NonNull RecyclerView albumSettingRecycleBuild,
      @NonNull RecyclerView albumSettingRecycleOffice, @NonNull Button albumSettingSave,
      @NonNull ComToolBar albumSettingTool, @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.albumSettingBuild = albumSettingBuild;
    this.albumSettingDesc = albumSettingDesc;
    this.albumSettingOffice = albumSettingOffice;
    this.albumSettingRecycleBuild = albumSettingRecycleBuild;
    this.albumSettingRecycleOffice = albumSettingRecycleOffice;
    this.albumSettingSave = albumSettingSave;
    this.albumSettingTool = albumSettingTool;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAlbumSettingBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup break out to the shared error path. id is set
    // before each lookup, so after a break it holds the id that was not found: if
    // album_setting_desc is absent, id is still R.id.album_setting_desc when control reaches the
    // throw.
    missingId: {
      id = R.id.album_setting_build;
      TextView albumSettingBuild = ViewBindings.findChildViewById(rootView, id);
      if (albumSettingBuild == null) {
        break missingId;
      }

      id = R.id.album_setting_desc;
      TextView albumSettingDesc = ViewBindings.findChildViewById(rootView, id);
      if (albumSettingDesc == null) {
        break missingId;
      }

      id = R.id.album_setting_office;
      TextView albumSettingOffice = ViewBindings.findChildViewById(rootView, id);
      if (albumSettingOffice == null) {
        break missingId;
      }

      id = R.id.album_setting_recycle_build;
      RecyclerView albumSettingRecycleBuild = ViewBindings.findChildViewById(rootView, id);
      if (albumSettingRecycleBuild == null) {
        break missingId;
      }

      id = R.id.album_setting_recycle_office;
      RecyclerView albumSettingRecycleOffice = ViewBindings.findChildViewById(rootView, id);
      if (albumSettingRecycleOffice == null) {
        break missingId;
      }

      id = R.id.album_setting_save;
      Button albumSettingSave = ViewBindings.findChildViewById(rootView, id);
      if (albumSettingSave == null) {
        break missingId;
      }

      id = R.id.album_setting_tool;
      ComToolBar albumSettingTool = ViewBindings.findChildViewById(rootView, id);
      if (albumSettingTool == null) {
        break missingId;
      }

      // The root itself is cast rather than looked up, so a root that is not a ConstraintLayout
      // throws ClassCastException instead of the missing-view error.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      return new ActivityAlbumSettingBinding((ConstraintLayout) rootView, albumSettingBuild,
          albumSettingDesc, albumSettingOffice, albumSettingRecycleBuild,
          albumSettingRecycleOffice, albumSettingSave, albumSettingTool, layout);
    }
    // Reached only after a break; the resource name of the missing id makes the message point at
    // the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
