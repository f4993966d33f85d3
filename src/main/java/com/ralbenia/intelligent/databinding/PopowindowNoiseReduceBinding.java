/*
 * Binds a noise-reduction popup rooted in a RelativeLayout, exposing close controls, a custom tab
 * selector, an inner RelativeLayout, a settings RecyclerView, a level SeekBar and several labels.
 * bind looks up all eleven children by id one after another, and the first one not found aborts
 * with a NullPointerException carrying its resource name. When every lookup succeeds, bind casts
 * the root and stores all the views in final fields of a new holder, which getRoot and the public
 * fields expose.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.widget.CustomTabSelector;

public final class PopowindowNoiseReduceBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final TextView noiseReduceClose;

  @NonNull
  public final CustomTabSelector noiseReduceSeletor;

  @NonNull
  public final RelativeLayout rlNoiseReduce;

  @NonNull
  public final RecyclerView rvSetting;

  @NonNull
  public final SeekBar seekLevel;

  @NonNull
  public final TextView tips;

  @NonNull
  public final TextView tvLevel;

  @NonNull
  public final TextView tvNoiseReduce;

  @NonNull
  public final TextView tvReduceLevel;

  @NonNull
  public final TextView tvReduceSetting;

  /**
   * Arguments are stored by position, so a caller building this by hand must match the parameter
   * order. Several parameters are TextViews, so swapping two of them still compiles without any
   * error.
   */
  public PopowindowNoiseReduceBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgClose, @NonNull TextView noiseReduceClose,
      @NonNull CustomTabSelector noiseReduceSeletor, @NonNull RelativeLayout rlNoiseReduce,
      @NonNull RecyclerView rvSetting, @NonNull SeekBar seekLevel, @NonNull TextView tips,
      @NonNull TextView tvLevel, @NonNull TextView tvNoiseReduce, @NonNull TextView tvReduceLevel,
      @NonNull TextView tvReduceSetting) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.noiseReduceClose = noiseReduceClose;
    this.noiseReduceSeletor = noiseReduceSeletor;
    this.rlNoiseReduce = rlNoiseReduce;
    this.rvSetting = rvSetting;
    this.seekLevel = seekLevel;
    this.tips = tips;
    this.tvLevel = tvLevel;
    this.tvNoiseReduce = tvNoiseReduce;
    this.tvReduceLevel = tvReduceLevel;
    this.tvReduceSetting = tvReduceSetting;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopowindowNoiseReduceBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.noise_reduce_close;
      TextView noiseReduceClose = ViewBindings.findChildViewById(rootView, id);
      if (noiseReduceClose == null) {
        break missingId;
      }

      id = R.id.noise_reduce_seletor;
      CustomTabSelector noiseReduceSeletor = ViewBindings.findChildViewById(rootView, id);
      if (noiseReduceSeletor == null) {
        break missingId;
      }

      // rl_noise_reduce is found among the root's children, not taken from the root, so it can be
      // missing and is checked like the others. It is a different object from rootView even though
      // both are RelativeLayouts.
      id = R.id.rl_noise_reduce;
      RelativeLayout rlNoiseReduce = ViewBindings.findChildViewById(rootView, id);
      if (rlNoiseReduce == null) {
        break missingId;
      }

      id = R.id.rv_setting;
      RecyclerView rvSetting = ViewBindings.findChildViewById(rootView, id);
      if (rvSetting == null) {
        break missingId;
      }

      // bind only finds the SeekBar; it reads and sets no range, progress or listener on it.
      id = R.id.seek_level;
      SeekBar seekLevel = ViewBindings.findChildViewById(rootView, id);
      if (seekLevel == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.tv_level;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.tv_noise_reduce;
      TextView tvNoiseReduce = ViewBindings.findChildViewById(rootView, id);
      if (tvNoiseReduce == null) {
        break missingId;
      }

      id = R.id.tv_reduce_level;
      TextView tvReduceLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvReduceLevel == null) {
        break missingId;
      }

      id = R.id.tv_reduce_setting;
      TextView tvReduceSetting = ViewBindings.findChildViewById(rootView, id);
      if (tvReduceSetting == null) {
        break missingId;
      }

      // All eleven children have passed their null checks by this point. The RelativeLayout cast
      // is the last step that can fail, with ClassCastException if the root is another type.
      return new PopowindowNoiseReduceBinding((RelativeLayout) rootView, imgClose, noiseReduceClose,
          noiseReduceSeletor, rlNoiseReduce, rvSetting, seekLevel, tips, tvLevel, tvNoiseReduce,
          tvReduceLevel, tvReduceSetting);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
