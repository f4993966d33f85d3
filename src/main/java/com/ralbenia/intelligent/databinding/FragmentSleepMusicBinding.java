/*
 * Bundles an already inflated LinearLayout root with its three required RecyclerView children, so
 * callers get typed final fields instead of repeated id lookups. The static inflate method takes a
 * finished view and only searches inside it; nothing in it creates views. It checks the children
 * in a fixed order and stops at the first one that is absent. The root also fills the layout
 * field, so layout and rootView are the same object.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;

public final class FragmentSleepMusicBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final RecyclerView rvMusic;

  @NonNull
  public final RecyclerView rvScenes;

  public FragmentSleepMusicBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layout,
      @NonNull RecyclerView rvCategories, @NonNull RecyclerView rvMusic,
      @NonNull RecyclerView rvScenes) {
    this.rootView = rootView;
    this.layout = layout;
    this.rvCategories = rvCategories;
    this.rvMusic = rvMusic;
    this.rvScenes = rvScenes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSleepMusicBinding inflate(@NonNull View view) {
    // The cast comes before any lookup, so a root that is not a LinearLayout fails here with
    // ClassCastException.
    LinearLayout layout = (LinearLayout) view;
    int id;
    // id is set before each lookup, so after a break it still holds the id that failed. For
    // example, if rv_categories is found but rv_music is not, id is R.id.rv_music.
    missingId: {
      id = R.id.rv_categories;
      RecyclerView rvCategories = ViewBindings.findChildViewById(view, id);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.rv_music;
      RecyclerView rvMusic = ViewBindings.findChildViewById(view, id);
      if (rvMusic == null) {
        break missingId;
      }

      id = R.id.rv_scenes;
      RecyclerView rvScenes = ViewBindings.findChildViewById(view, id);
      if (rvScenes == null) {
        break missingId;
      }

      return new FragmentSleepMusicBinding((LinearLayout) view, layout, rvCategories, rvMusic,
          rvScenes);
    }
    // The numeric id is turned into its resource name so the exception text points to the exact
    // view that is absent.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
