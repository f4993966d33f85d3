/*
 * Resolves the eighteen required child views of an inflated popup layout into final fields, so
 * popup code can reach them without its own lookups. The static bind method drives everything. It
 * searches below the given root for each id in a fixed order and keeps the id of the current
 * lookup. On full success it casts the root to MaxAbleRelative and calls the constructor with all
 * nineteen views. If any id is missing, bind stops at that id and throws a NullPointerException
 * carrying its resource name.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.fragment.ear.view.MaxAbleRelative;
import com.ralbenia.intelligent.view.widget.ValvoDexSwitchButton;

/**
 * Each field is final and set exactly once by the constructor, so a binding's view references
 * cannot be swapped later; pointing at another inflated layout needs a new bind call.
 */
public final class PopwindowLampEffectSettingBinding implements ViewBinding {
  @NonNull
  public final MaxAbleRelative rootView;

  @NonNull
  public final ImageView imgClose;

  @NonNull
  public final RecyclerView lvOldModeCheck;

  @NonNull
  public final RelativeLayout rlColorSelect;

  @NonNull
  public final LinearLayout rlLightChoose;

  @NonNull
  public final RelativeLayout rlLightSeek;

  @NonNull
  public final RelativeLayout rlModeSwitch;

  @NonNull
  public final RelativeLayout rlOldModelChoose;

  @NonNull
  public final RecyclerView rvColorSelect;

  @NonNull
  public final ValvoDexSwitchButton sbModeSwitch;

  @NonNull
  public final SeekBar seekLight;

  @NonNull
  public final TextView tvColorSelect;

  @NonNull
  public final TextView tvFlash;

  @NonNull
  public final TextView tvLight;

  @NonNull
  public final TextView tvLightChoose;

  @NonNull
  public final TextView tvLightNum;

  @NonNull
  public final TextView tvLightSeek;

  @NonNull
  public final TextView tvModeSwitch;

  @NonNull
  public final TextView tvTips;

  /**
   * Parameters follow the order bind passes them, root first and then children in alphabetical
   * order of their id; adding or removing a view means changing the fields, this signature and the
   * call in bind together.
   */
  public PopwindowLampEffectSettingBinding(@NonNull MaxAbleRelative rootView,
      @NonNull ImageView imgClose, @NonNull RecyclerView lvOldModeCheck,
      @NonNull RelativeLayout rlColorSelect, @NonNull LinearLayout rlLightChoose,
      @NonNull RelativeLayout rlLightSeek, @NonNull RelativeLayout rlModeSwitch,
      @NonNull RelativeLayout rlOldModelChoose, @NonNull RecyclerView rvColorSelect,
      @NonNull ValvoDexSwitchButton sbModeSwitch, @NonNull SeekBar seekLight,
      @NonNull TextView tvColorSelect, @NonNull TextView tvFlash, @NonNull TextView tvLight,
      @NonNull TextView tvLightChoose, @NonNull TextView tvLightNum, @NonNull TextView tvLightSeek,
      @NonNull TextView tvModeSwitch, @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.lvOldModeCheck = lvOldModeCheck;
    this.rlColorSelect = rlColorSelect;
    this.rlLightChoose = rlLightChoose;
    this.rlLightSeek = rlLightSeek;
    this.rlModeSwitch = rlModeSwitch;
    this.rlOldModelChoose = rlOldModelChoose;
    this.rvColorSelect = rvColorSelect;
    this.sbModeSwitch = sbModeSwitch;
    this.seekLight = seekLight;
    this.tvColorSelect = tvColorSelect;
    this.tvFlash = tvFlash;
    this.tvLight = tvLight;
    this.tvLightChoose = tvLightChoose;
    this.tvLightNum = tvLightNum;
    this.tvLightSeek = tvLightSeek;
    this.tvModeSwitch = tvModeSwitch;
    this.tvTips = tvTips;
  }

  /**
   * Narrows the ViewBinding return type to MaxAbleRelative, so callers get the root without
   * casting.
   */
  @Override
  @NonNull
  public MaxAbleRelative getRoot() {
    return rootView;
  }

  /**
   * rootView must be the root of the inflated layout: the lookups search only the views below it,
   * never rootView itself, and it must be a MaxAbleRelative for the final cast.
   */
  @NonNull
  public static PopwindowLampEffectSettingBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be named in the exception.
    int id;
    // Breaking out of this block skips the return inside it, so the lines after the block run only
    // when some lookup came back null.
    missingId: {
      // Lookups go in alphabetical order of id name, and the first missing id in that order is the
      // one reported; with both tv_flash and tv_tips absent, id holds R.id.tv_flash at the break.
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.lv_old_mode_check;
      RecyclerView lvOldModeCheck = ViewBindings.findChildViewById(rootView, id);
      if (lvOldModeCheck == null) {
        break missingId;
      }

      id = R.id.rl_color_select;
      RelativeLayout rlColorSelect = ViewBindings.findChildViewById(rootView, id);
      if (rlColorSelect == null) {
        break missingId;
      }

      id = R.id.rl_light_choose;
      // findChildViewById is generic, so its result is cast to LinearLayout on assignment; if the
      // layout holds a different view class under rl_light_choose, this line throws
      // ClassCastException instead of reaching the NullPointerException below.
      LinearLayout rlLightChoose = ViewBindings.findChildViewById(rootView, id);
      if (rlLightChoose == null) {
        break missingId;
      }

      id = R.id.rl_light_seek;
      RelativeLayout rlLightSeek = ViewBindings.findChildViewById(rootView, id);
      if (rlLightSeek == null) {
        break missingId;
      }

      id = R.id.rl_mode_switch;
      RelativeLayout rlModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rlModeSwitch == null) {
        break missingId;
      }

      id = R.id.rl_old_model_choose;
      RelativeLayout rlOldModelChoose = ViewBindings.findChildViewById(rootView, id);
      if (rlOldModelChoose == null) {
        break missingId;
      }

      id = R.id.rv_color_select;
      RecyclerView rvColorSelect = ViewBindings.findChildViewById(rootView, id);
      if (rvColorSelect == null) {
        break missingId;
      }

      id = R.id.sb_mode_switch;
      ValvoDexSwitchButton sbModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (sbModeSwitch == null) {
        break missingId;
      }

      id = R.id.seek_light;
      SeekBar seekLight = ViewBindings.findChildViewById(rootView, id);
      if (seekLight == null) {
        break missingId;
      }

      id = R.id.tv_color_select;
      TextView tvColorSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvColorSelect == null) {
        break missingId;
      }

      id = R.id.tv_flash;
      TextView tvFlash = ViewBindings.findChildViewById(rootView, id);
      if (tvFlash == null) {
        break missingId;
      }

      id = R.id.tv_light;
      TextView tvLight = ViewBindings.findChildViewById(rootView, id);
      if (tvLight == null) {
        break missingId;
      }

      id = R.id.tv_light_choose;
      TextView tvLightChoose = ViewBindings.findChildViewById(rootView, id);
      if (tvLightChoose == null) {
        break missingId;
      }

      id = R.id.tv_light_num;
      TextView tvLightNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLightNum == null) {
        break missingId;
      }

      id = R.id.tv_light_seek;
      TextView tvLightSeek = ViewBindings.findChildViewById(rootView, id);
      if (tvLightSeek == null) {
        break missingId;
      }

      id = R.id.tv_mode_switch;
      TextView tvModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvModeSwitch == null) {
        break missingId;
      }

      id = R.id.tv_tips;
      TextView tvTips = ViewBindings.findChildViewById(rootView, id);
      if (tvTips == null) {
        break missingId;
      }

      // The root cast happens only after all eighteen children were found, so a wrong root type
      // surfaces as ClassCastException at this point.
      return new PopwindowLampEffectSettingBinding((MaxAbleRelative) rootView, imgClose,
          lvOldModeCheck, rlColorSelect, rlLightChoose, rlLightSeek, rlModeSwitch,
          rlOldModelChoose, rvColorSelect, sbModeSwitch, seekLight, tvColorSelect, tvFlash, tvLight,
          tvLightChoose, tvLightNum, tvLightSeek, tvModeSwitch, tvTips);
    }
    // getResourceName turns the int id into its package:type/entry name, so the message ends in a
    // readable form such as id/tv_tips rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
