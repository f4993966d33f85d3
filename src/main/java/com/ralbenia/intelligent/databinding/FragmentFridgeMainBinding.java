/*
 * Holds direct references to the views of one inflated layout whose root is a ScrollView, so
 * callers can reach each child without repeated lookups. The static bind method walks the
 * hierarchy it is given and looks up every required child by resource id in a fixed order. If all
 * are found, it passes them to the constructor, which stores them in final fields. If any is
 * absent, bind throws an exception naming the first missing id. The object only stays meaningful
 * while that same view hierarchy is in use, since every field points inside it.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.module_common.widget.InterceptLayout;
import com.ralbenia.intelligent.R;

public final class FragmentFridgeMainBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy and the value getRoot returns; bind fills it by casting its own
   * argument, so it is the very view that bind received.
   */
  public final ScrollView rootView;

  /**
   * Custom layout type from the shared common module; bind requires the child with id cl_root to
   * be an instance of it.
   */
  public final InterceptLayout clRoot;

  /**
   * Each view field is final and assigned once in the constructor; the fields mirror, in the same
   * order, the ids that bind checks.
   */
  public final ImageView iv0;

  public final ImageView iv10;

  public final ImageView iv5;

  public final ImageView ivArrow;

  public final ImageView ivCircle;

  public final ImageView ivCode;

  public final ImageView ivDeviceMain;

  public final ImageView ivEco;

  public final ImageView ivFu10;

  public final ImageView ivFu15;

  public final ImageView ivFu20;

  public final ImageView ivFu5;

  public final ImageView ivMinus;

  public final ImageView ivNormal;

  public final ImageView ivPlus;

  public final ImageView ivStrong;

  public final LinearLayout llBottomFunction;

  public final LinearLayout llTemp;

  public final TextView tv0;

  public final TextView tv0SetTemp;

  public final TextView tv10;

  public final TextView tv10SetTemp;

  public final TextView tv15;

  public final TextView tv5;

  public final TextView tv5SetTemp;

  public final TextView tvCurTemp;

  public final TextView tvCurTempTitle;

  public final TextView tvFu10;

  public final TextView tvFu10SetTemp;

  public final TextView tvFu15;

  public final TextView tvFu15SetTemp;

  public final TextView tvFu20;

  public final TextView tvFu20SetTemp;

  public final TextView tvFu5;

  public final TextView tvFu5SetTemp;

  public final TextView tvModel;

  public final TextView tvModelTemp;

  public final TextView tvState;

  public final TextView tvTempUnit;

  /**
   * Declared as plain View, so bind accepts any view class under this id and the next one without
   * a cast failure.
   */
  public final View viewBaseLine;

  public final View viewShadowBg;

  /**
   * Stores every argument unchanged and does no null or type checks of its own; the non-null
   * guarantee comes from bind, which calls this only after every lookup has succeeded. The
   * parameter order must match the argument order in bind. Many parameters share a type, so
   * swapping two of them would still compile but would wire the wrong view to a field.
   */
  public FragmentFridgeMainBinding(ScrollView rootView, InterceptLayout clRoot,
      ImageView iv0, ImageView iv10, ImageView iv5,
      ImageView ivArrow, ImageView ivCircle, ImageView ivCode,
      ImageView ivDeviceMain, ImageView ivEco, ImageView ivFu10,
      ImageView ivFu15, ImageView ivFu20, ImageView ivFu5,
      ImageView ivMinus, ImageView ivNormal, ImageView ivPlus,
      ImageView ivStrong, LinearLayout llBottomFunction,
      LinearLayout llTemp, TextView tv0, TextView tv0SetTemp,
      TextView tv10, TextView tv10SetTemp, TextView tv15,
      TextView tv5, TextView tv5SetTemp, TextView tvCurTemp,
      TextView tvCurTempTitle, TextView tvFu10, TextView tvFu10SetTemp,
      TextView tvFu15, TextView tvFu15SetTemp, TextView tvFu20,
      TextView tvFu20SetTemp, TextView tvFu5, TextView tvFu5SetTemp,
      TextView tvModel, TextView tvModelTemp, TextView tvState,
      TextView tvTempUnit, View viewBaseLine, View viewShadowBg) {
    this.rootView = rootView;
    this.clRoot = clRoot;
    this.iv0 = iv0;
    this.iv10 = iv10;
    this.iv5 = iv5;
    this.ivArrow = ivArrow;
    this.ivCircle = ivCircle;
    this.ivCode = ivCode;
    this.ivDeviceMain = ivDeviceMain;
    this.ivEco = ivEco;
    this.ivFu10 = ivFu10;
    this.ivFu15 = ivFu15;
    this.ivFu20 = ivFu20;
    this.ivFu5 = ivFu5;
    this.ivMinus = ivMinus;
    this.ivNormal = ivNormal;
    this.ivPlus = ivPlus;
    this.ivStrong = ivStrong;
    this.llBottomFunction = llBottomFunction;
    this.llTemp = llTemp;
    this.tv0 = tv0;
    this.tv0SetTemp = tv0SetTemp;
    this.tv10 = tv10;
    this.tv10SetTemp = tv10SetTemp;
    this.tv15 = tv15;
    this.tv5 = tv5;
    this.tv5SetTemp = tv5SetTemp;
    this.tvCurTemp = tvCurTemp;
    this.tvCurTempTitle = tvCurTempTitle;
    this.tvFu10 = tvFu10;
    this.tvFu10SetTemp = tvFu10SetTemp;
    this.tvFu15 = tvFu15;
    this.tvFu15SetTemp = tvFu15SetTemp;
    this.tvFu20 = tvFu20;
    this.tvFu20SetTemp = tvFu20SetTemp;
    this.tvFu5 = tvFu5;
    this.tvFu5SetTemp = tvFu5SetTemp;
    this.tvModel = tvModel;
    this.tvModelTemp = tvModelTemp;
    this.tvState = tvState;
    this.tvTempUnit = tvTempUnit;
    this.viewBaseLine = viewBaseLine;
    this.viewShadowBg = viewShadowBg;
  }

  /**
   * Satisfies ViewBinding with the covariant ScrollView type, so callers get the scrolling root
   * without casting.
   */
  @Override
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Expects a view that has already been inflated from the matching layout, because this class
   * only binds and never inflates. It returns a fully populated binding or throws; it never
   * returns null.
   */
  public static FragmentFridgeMainBinding bind(View rootView) {
    // Each required child is looked up in turn; the first missing one ends the block
    // and its resource name is reported.
    int id;
    // The id variable always holds the last id tried. After any break it therefore identifies the
    // missing child. For example, if cl_root and iv_0 are found but iv_10 is absent, id is
    // R.id.iv_10 when the block exits. When several children are missing, only the first one in
    // this order is reported.
    missingId: {
      id = R.id.cl_root;
      // The lookup result is generic, so assigning it to a typed local inserts a runtime cast; a
      // child with this id but of another view class fails with ClassCastException rather than
      // being reported as missing.
      InterceptLayout clRoot = ViewBindings.findChildViewById(rootView, id);
      if (clRoot == null) {
        break missingId;
      }

      id = R.id.iv_0;
      ImageView iv0 = ViewBindings.findChildViewById(rootView, id);
      if (iv0 == null) {
        break missingId;
      }

      id = R.id.iv_10;
      ImageView iv10 = ViewBindings.findChildViewById(rootView, id);
      if (iv10 == null) {
        break missingId;
      }

      id = R.id.iv_5;
      ImageView iv5 = ViewBindings.findChildViewById(rootView, id);
      if (iv5 == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_circle;
      ImageView ivCircle = ViewBindings.findChildViewById(rootView, id);
      if (ivCircle == null) {
        break missingId;
      }

      id = R.id.iv_code;
      ImageView ivCode = ViewBindings.findChildViewById(rootView, id);
      if (ivCode == null) {
        break missingId;
      }

      id = R.id.iv_device_main;
      ImageView ivDeviceMain = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceMain == null) {
        break missingId;
      }

      id = R.id.iv_eco;
      ImageView ivEco = ViewBindings.findChildViewById(rootView, id);
      if (ivEco == null) {
        break missingId;
      }

      id = R.id.iv_fu_10;
      ImageView ivFu10 = ViewBindings.findChildViewById(rootView, id);
      if (ivFu10 == null) {
        break missingId;
      }

      id = R.id.iv_fu_15;
      ImageView ivFu15 = ViewBindings.findChildViewById(rootView, id);
      if (ivFu15 == null) {
        break missingId;
      }

      id = R.id.iv_fu_20;
      ImageView ivFu20 = ViewBindings.findChildViewById(rootView, id);
      if (ivFu20 == null) {
        break missingId;
      }

      id = R.id.iv_fu_5;
      ImageView ivFu5 = ViewBindings.findChildViewById(rootView, id);
      if (ivFu5 == null) {
        break missingId;
      }

      id = R.id.iv_minus;
      ImageView ivMinus = ViewBindings.findChildViewById(rootView, id);
      if (ivMinus == null) {
        break missingId;
      }

      id = R.id.iv_normal;
      ImageView ivNormal = ViewBindings.findChildViewById(rootView, id);
      if (ivNormal == null) {
        break missingId;
      }

      id = R.id.iv_plus;
      ImageView ivPlus = ViewBindings.findChildViewById(rootView, id);
      if (ivPlus == null) {
        break missingId;
      }

      id = R.id.iv_strong;
      ImageView ivStrong = ViewBindings.findChildViewById(rootView, id);
      if (ivStrong == null) {
        break missingId;
      }

      id = R.id.ll_bottom_function;
      LinearLayout llBottomFunction = ViewBindings.findChildViewById(rootView, id);
      if (llBottomFunction == null) {
        break missingId;
      }

      id = R.id.ll_temp;
      LinearLayout llTemp = ViewBindings.findChildViewById(rootView, id);
      if (llTemp == null) {
        break missingId;
      }

      id = R.id.tv_0;
      TextView tv0 = ViewBindings.findChildViewById(rootView, id);
      if (tv0 == null) {
        break missingId;
      }

      id = R.id.tv_0_set_temp;
      TextView tv0SetTemp = ViewBindings.findChildViewById(rootView, id);
      if (tv0SetTemp == null) {
        break missingId;
      }

      id = R.id.tv_10;
      TextView tv10 = ViewBindings.findChildViewById(rootView, id);
      if (tv10 == null) {
        break missingId;
      }

      id = R.id.tv_10_set_temp;
      TextView tv10SetTemp = ViewBindings.findChildViewById(rootView, id);
      if (tv10SetTemp == null) {
        break missingId;
      }

      id = R.id.tv_15;
      TextView tv15 = ViewBindings.findChildViewById(rootView, id);
      if (tv15 == null) {
        break missingId;
      }

      id = R.id.tv_5;
      TextView tv5 = ViewBindings.findChildViewById(rootView, id);
      if (tv5 == null) {
        break missingId;
      }

      id = R.id.tv_5_set_temp;
      TextView tv5SetTemp = ViewBindings.findChildViewById(rootView, id);
      if (tv5SetTemp == null) {
        break missingId;
      }

      id = R.id.tv_cur_temp;
      TextView tvCurTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvCurTemp == null) {
        break missingId;
      }

      id = R.id.tv_cur_temp_title;
      TextView tvCurTempTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCurTempTitle == null) {
        break missingId;
      }

      id = R.id.tv_fu_10;
      TextView tvFu10 = ViewBindings.findChildViewById(rootView, id);
      if (tvFu10 == null) {
        break missingId;
      }

      id = R.id.tv_fu_10_set_temp;
      TextView tvFu10SetTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvFu10SetTemp == null) {
        break missingId;
      }

      id = R.id.tv_fu_15;
      TextView tvFu15 = ViewBindings.findChildViewById(rootView, id);
      if (tvFu15 == null) {
        break missingId;
      }

      id = R.id.tv_fu_15_set_temp;
      TextView tvFu15SetTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvFu15SetTemp == null) {
        break missingId;
      }

      id = R.id.tv_fu_20;
      TextView tvFu20 = ViewBindings.findChildViewById(rootView, id);
      if (tvFu20 == null) {
        break missingId;
      }

      id = R.id.tv_fu_20_set_temp;
      TextView tvFu20SetTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvFu20SetTemp == null) {
        break missingId;
      }

      id = R.id.tv_fu_5;
      TextView tvFu5 = ViewBindings.findChildViewById(rootView, id);
      if (tvFu5 == null) {
        break missingId;
      }

      id = R.id.tv_fu_5_set_temp;
      TextView tvFu5SetTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvFu5SetTemp == null) {
        break missingId;
      }

      id = R.id.tv_model;
      TextView tvModel = ViewBindings.findChildViewById(rootView, id);
      if (tvModel == null) {
        break missingId;
      }

      id = R.id.tv_model_temp;
      TextView tvModelTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvModelTemp == null) {
        break missingId;
      }

      id = R.id.tv_state;
      TextView tvState = ViewBindings.findChildViewById(rootView, id);
      if (tvState == null) {
        break missingId;
      }

      id = R.id.tv_temp_unit;
      TextView tvTempUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvTempUnit == null) {
        break missingId;
      }

      id = R.id.view_base_line;
      View viewBaseLine = ViewBindings.findChildViewById(rootView, id);
      if (viewBaseLine == null) {
        break missingId;
      }

      // Last required lookup; getting past it means every id above resolved to a view.
      id = R.id.view_shadow_bg;
      View viewShadowBg = ViewBindings.findChildViewById(rootView, id);
      if (viewShadowBg == null) {
        break missingId;
      }

      // The root is cast only after every child lookup has succeeded. As a result, a missing child
      // is always reported before a root of the wrong class causes a ClassCastException.
      return new FragmentFridgeMainBinding((ScrollView) rootView, clRoot, iv0, iv10, iv5, ivArrow,
          ivCircle, ivCode, ivDeviceMain, ivEco, ivFu10, ivFu15, ivFu20, ivFu5, ivMinus, ivNormal,
          ivPlus, ivStrong, llBottomFunction, llTemp, tv0, tv0SetTemp, tv10, tv10SetTemp, tv15, tv5,
          tv5SetTemp, tvCurTemp, tvCurTempTitle, tvFu10, tvFu10SetTemp, tvFu15, tvFu15SetTemp,
          tvFu20, tvFu20SetTemp, tvFu5, tvFu5SetTemp, tvModel, tvModelTemp, tvState, tvTempUnit,
          viewBaseLine, viewShadowBg);
    }
    // Converts the numeric id of the missing child into its full resource name (package, type and
    // entry) so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is signalled by throwing rather than returning null, so a layout that has drifted
    // from this binding fails at bind time instead of later at first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
