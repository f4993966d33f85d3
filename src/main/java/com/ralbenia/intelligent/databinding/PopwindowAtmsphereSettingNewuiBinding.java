/*
 * Wraps an inflated popup layout whose root is a MaxAbleRelative and gives callers typed
 * references to its 23 child views. The static bind method builds the binding. It looks up each
 * child by its R.id value in a fixed order and stops at the first lookup that returns null,
 * throwing with that view's resource name. Otherwise it passes every found view to the
 * constructor. Every field is public and final, so the set of views is fixed once bind returns,
 * and callers read the fields directly.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.fragment.ear.view.MaxAbleRelative;
import com.ralbenia.intelligent.view.widget.ValvoDexSwitchButton;
import com.ralbenia.intelligent.view.widget.CustomTabSelector;

public final class PopwindowAtmsphereSettingNewuiBinding implements ViewBinding {
  /**
   * Root of the layout. bind casts the view it is given to MaxAbleRelative, so any other root type
   * fails with ClassCastException before the constructor runs.
   */
  public final MaxAbleRelative rootView;

  public final ImageView imgClose;

  /**
   * Bound from the id light_seletor, which is spelled differently from this field, so search by
   * the id when tracing it in the layout.
   */
  public final CustomTabSelector lightSelector;

  /**
   * Bound from the id lv_old_mode_check, not from an id matching this field's name.
   */
  public final RecyclerView oldModeCheckList;

  public final RelativeLayout rlColorSelect;

  public final RelativeLayout rlLightChoose;

  public final RelativeLayout rlLightSeek;

  public final RelativeLayout rlLightSeletor;

  public final RelativeLayout rlModeSwitch;

  public final RelativeLayout rlOldModelChoose;

  public final RecyclerView rvColorSelect;

  public final ValvoDexSwitchButton sbModeSwitch;

  public final SeekBar seekLight;

  public final TextView tips;

  public final TextView tips2;

  public final TextView tvColorSelect;

  public final TextView tvFlash;

  public final TextView tvLight;

  public final TextView tvLightChoose;

  public final TextView tvLightNum;

  public final TextView tvLightSeek;

  public final TextView tvLightSeletor;

  public final TextView tvLightSeletorClose;

  public final TextView tvModeSwitch;

  /**
   * Stores each view as given, without checking for null, because bind calls this only after every
   * lookup has succeeded. Many parameters share the TextView type, so a swapped argument in bind
   * would still compile and bind the wrong view.
   */
  public PopwindowAtmsphereSettingNewuiBinding(MaxAbleRelative rootView, ImageView imgClose,
      CustomTabSelector lightSelector, RecyclerView oldModeCheckList,
      RelativeLayout rlColorSelect, RelativeLayout rlLightChoose, RelativeLayout rlLightSeek,
      RelativeLayout rlLightSeletor, RelativeLayout rlModeSwitch,
      RelativeLayout rlOldModelChoose, RecyclerView rvColorSelect,
      ValvoDexSwitchButton sbModeSwitch, SeekBar seekLight, TextView tips, TextView tips2,
      TextView tvColorSelect, TextView tvFlash, TextView tvLight, TextView tvLightChoose,
      TextView tvLightNum, TextView tvLightSeek, TextView tvLightSeletor,
      TextView tvLightSeletorClose, TextView tvModeSwitch) {
    this.rootView = rootView;
    this.imgClose = imgClose;
    this.lightSelector = lightSelector;
    this.oldModeCheckList = oldModeCheckList;
    this.rlColorSelect = rlColorSelect;
    this.rlLightChoose = rlLightChoose;
    this.rlLightSeek = rlLightSeek;
    this.rlLightSeletor = rlLightSeletor;
    this.rlModeSwitch = rlModeSwitch;
    this.rlOldModelChoose = rlOldModelChoose;
    this.rvColorSelect = rvColorSelect;
    this.sbModeSwitch = sbModeSwitch;
    this.seekLight = seekLight;
    this.tips = tips;
    this.tips2 = tips2;
    this.tvColorSelect = tvColorSelect;
    this.tvFlash = tvFlash;
    this.tvLight = tvLight;
    this.tvLightChoose = tvLightChoose;
    this.tvLightNum = tvLightNum;
    this.tvLightSeek = tvLightSeek;
    this.tvLightSeletor = tvLightSeletor;
    this.tvLightSeletorClose = tvLightSeletorClose;
    this.tvModeSwitch = tvModeSwitch;
  }

  @Override
  public MaxAbleRelative getRoot() {
    return rootView;
  }

  /**
   * Builds a binding over an already inflated view tree and inflates nothing itself. It throws
   * NullPointerException naming the first absent child, and ClassCastException if the root or a
   * found child has a different class than its field.
   */
  public static PopwindowAtmsphereSettingNewuiBinding bind(View rootView) {
    // Breaks out with the id of the first missing child view.
    int id;
    // Each failed check breaks out of this labeled block with id still holding that lookup's id,
    // so the code after the block runs only on failure. A full pass returns from inside the block.
    missingId: {
      // Assigning id before each lookup lets the error name the right view. Moving an assignment
      // after its lookup would report the previous id.
      id = R.id.img_close;
      ImageView imgClose = ViewBindings.findChildViewById(rootView, id);
      if (imgClose == null) {
        break missingId;
      }

      id = R.id.light_seletor;
      CustomTabSelector lightSelector = ViewBindings.findChildViewById(rootView, id);
      if (lightSelector == null) {
        break missingId;
      }

      id = R.id.lv_old_mode_check;
      RecyclerView oldModeCheckList = ViewBindings.findChildViewById(rootView, id);
      if (oldModeCheckList == null) {
        break missingId;
      }

      id = R.id.rl_color_select;
      RelativeLayout rlColorSelect = ViewBindings.findChildViewById(rootView, id);
      if (rlColorSelect == null) {
        break missingId;
      }

      id = R.id.rl_light_choose;
      RelativeLayout rlLightChoose = ViewBindings.findChildViewById(rootView, id);
      if (rlLightChoose == null) {
        break missingId;
      }

      id = R.id.rl_light_seek;
      RelativeLayout rlLightSeek = ViewBindings.findChildViewById(rootView, id);
      if (rlLightSeek == null) {
        break missingId;
      }

      id = R.id.rl_light_seletor;
      RelativeLayout rlLightSeletor = ViewBindings.findChildViewById(rootView, id);
      if (rlLightSeletor == null) {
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

      // findChildViewById is generic, so this declaration decides the cast. A view with this id
      // but of another class fails here with ClassCastException, not with the missing-view error.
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

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      id = R.id.tips2;
      TextView tips2 = ViewBindings.findChildViewById(rootView, id);
      if (tips2 == null) {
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

      id = R.id.tv_light_seletor;
      TextView tvLightSeletor = ViewBindings.findChildViewById(rootView, id);
      if (tvLightSeletor == null) {
        break missingId;
      }

      id = R.id.tv_light_seletor_close;
      TextView tvLightSeletorClose = ViewBindings.findChildViewById(rootView, id);
      if (tvLightSeletorClose == null) {
        break missingId;
      }

      id = R.id.tv_mode_switch;
      TextView tvModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvModeSwitch == null) {
        break missingId;
      }

      // Reached only when all 23 lookups have returned non-null views.
      return new PopwindowAtmsphereSettingNewuiBinding((MaxAbleRelative) rootView, imgClose,
          lightSelector, oldModeCheckList, rlColorSelect, rlLightChoose, rlLightSeek,
          rlLightSeletor, rlModeSwitch, rlOldModelChoose, rvColorSelect, sbModeSwitch, seekLight,
          tips, tips2, tvColorSelect, tvFlash, tvLight, tvLightChoose, tvLightNum, tvLightSeek,
          tvLightSeletor, tvLightSeletorClose, tvModeSwitch);
    }
    // Example: if the layout lacks rl_light_seek, the first five lookups succeed and the sixth
    // check breaks out with id equal to R.id.rl_light_seek. getResourceName turns that into a name
    // of the form package:id/rl_light_seek, and the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins the fixed prefix with that resource name, so the log shows which id the
    // layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
