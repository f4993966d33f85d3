/*
 * Binds the inflated activity_earpod_new layout to typed, final references, so callers can reach
 * its views without doing their own lookups. A caller gets an instance in one of two ways: from an
 * inflate overload, which inflates the layout and hands the resulting root to bind, or by calling
 * bind directly on a view tree that is already inflated. bind looks up each required id in a fixed
 * order below the root. It stops at the first id it cannot find and throws a NullPointerException
 * naming that id. Only when every lookup succeeds does it call the constructor, which stores each
 * reference once. The instance holds no other state, and getRoot returns the root
 * ConstraintLayout, which the caller attaches or sets as content.
 */
package com.ralbenia.intelligent.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.button.SwitchButtonKotlin;
import com.base.module_common.widget.RoundImageView;
import com.base.module_common.widget.chart.ChartLineViewV2;
import com.ralbenia.intelligent.R;
import com.flyco.roundview.RoundRelativeLayout;
import com.base.module_common.widget.SegmentTabLayout;

/**
 * The fields point at the exact views found during bind. If the layout is inflated again, a new
 * binding is needed to reach the new views, because no method here reassigns a field. Every field
 * is final and is assigned once in the constructor. Two bindings made from the same tree share the
 * same view objects, so a change made through one is visible through the other.
 */
public final class ActivityEarpodNewBinding implements ViewBinding {
  /**
   * Holds the view passed to bind after a cast to ConstraintLayout, and getRoot returns it. It is
   * private, so callers reach it through getRoot, while the public clEar field holds the very same
   * object. A bind on a root that is not a ConstraintLayout never gets this far, because the cast
   * throws first.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The type here decides the cast in bind. The element carrying chart_view must be a
   * ChartLineViewV2 or a subclass of it. If it is not, bind fails at that assignment with
   * ClassCastException rather than reaching the missing-id message. Changing the element's class
   * in the layout means changing this field, the constructor parameter and the local in bind
   * together.
   */
  @NonNull
  public final ChartLineViewV2 chartView;

  @NonNull
  public final ConstraintLayout clAiTuning;

  @NonNull
  public final ConstraintLayout clBatteryBox;

  @NonNull
  public final ConstraintLayout clBatteryCenter;

  @NonNull
  public final ConstraintLayout clBatteryLeft;

  @NonNull
  public final ConstraintLayout clBatteryRight;

  @NonNull
  public final ConstraintLayout clCleanSelector;

  @NonNull
  public final ConstraintLayout clCleanType1;

  @NonNull
  public final ConstraintLayout clCleanType2;

  @NonNull
  public final ConstraintLayout clDynamic;

  /**
   * Despite the cl prefix, this field is a LinearLayout. The element with cl_dynamic_select must
   * therefore be a LinearLayout or a subclass. Switching it to a ConstraintLayout like its
   * neighbours would need this type, the constructor parameter and the local in bind to change in
   * step.
   */
  @NonNull
  public final LinearLayout clDynamicSelect;

  @NonNull
  public final ConstraintLayout clDynamicSound;

  /**
   * Not a child view. bind fills it with the root itself instead of looking up an id, so clEar and
   * getRoot() return the same ConstraintLayout. Changing padding, visibility or listeners through
   * one changes what the other shows.
   */
  @NonNull
  public final ConstraintLayout clEar;

  @NonNull
  public final ConstraintLayout clEffects;

  @NonNull
  public final LinearLayout clEffectsSelect;

  /**
   * Typed as RelativeLayout, not ConstraintLayout as the cl prefix might suggest. The element
   * under cl_jump_func must be a RelativeLayout or a subclass for the cast in bind to pass.
   */
  @NonNull
  public final RelativeLayout clJumpFunc;

  @NonNull
  public final ConstraintLayout clNoiseReductionSelector;

  @NonNull
  public final LinearLayout clNoiseSound;

  @NonNull
  public final ConstraintLayout clSignal;

  @NonNull
  public final ConstraintLayout clSpatialSound;

  @NonNull
  public final ConstraintLayout clTabBar;

  @NonNull
  public final RecyclerView hpRecycle;

  /**
   * Uses an ic prefix where the other image views use iv. The declared ImageView type, not the
   * prefix, is what bind casts to.
   */
  @NonNull
  public final ImageView icEffectsTitle;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivBatteryBox;

  @NonNull
  public final ImageView ivBatteryCenter;

  @NonNull
  public final ImageView ivBatteryLeft;

  @NonNull
  public final ImageView ivBatteryRight;

  @NonNull
  public final ImageView ivBle;

  @NonNull
  public final ImageView ivBleDot;

  @NonNull
  public final ImageView ivBose;

  @NonNull
  public final ImageView ivCleanChoice1;

  @NonNull
  public final ImageView ivCleanChoice2;

  @NonNull
  public final ImageView ivEarHeadBg;

  @NonNull
  public final ImageView ivEarSetting;

  @NonNull
  public final ImageView ivMainPicAnimate;

  @NonNull
  public final ImageView ivMainShow;

  @NonNull
  public final ImageView ivNoiseReductionChoice2;

  @NonNull
  public final ImageView ivService;

  @NonNull
  public final ImageView ivSoundItem1;

  @NonNull
  public final ImageView ivSoundItem2;

  @NonNull
  public final ImageView ivSoundItem3;

  @NonNull
  public final ImageView ivTitleBarBg;

  @NonNull
  public final ImageView ivTuningGif;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final LinearLayout llDeviceInfo;

  @NonNull
  public final LinearLayout llEarSetting;

  @NonNull
  public final LinearLayout llMusicSetting;

  @NonNull
  public final LinearLayout llSoundItem1;

  @NonNull
  public final LinearLayout llSoundItem2;

  @NonNull
  public final LinearLayout llSoundItem3;

  @NonNull
  public final LinearLayout llSoundLeft;

  @NonNull
  public final LinearLayout llSoundRight;

  @NonNull
  public final LinearLayout lyNoiseChild;

  /**
   * A ConstraintLayout despite the rl prefix, and the same holds for rlWindNoise below. Code that
   * treats either as a RelativeLayout would not compile against these fields.
   */
  @NonNull
  public final ConstraintLayout rlDeviceIm;

  @NonNull
  public final ConstraintLayout rlWindNoise;

  @NonNull
  public final RecyclerView rvDynamicItem;

  @NonNull
  public final RecyclerView rvDynamicItemTitle;

  @NonNull
  public final RecyclerView rvEffectsItem;

  @NonNull
  public final RecyclerView rvEffectsItemTitle;

  @NonNull
  public final RecyclerView rvJumpFunc;

  @NonNull
  public final RecyclerView rvNoiseItemFunc;

  @NonNull
  public final RecyclerView rvNoiseItemTitle;

  @NonNull
  public final SwitchButtonKotlin sbDynamic;

  @NonNull
  public final SwitchButtonKotlin sbEffects;

  @NonNull
  public final SwitchButtonKotlin sbItem1;

  @NonNull
  public final SwitchButtonKotlin sbItem2;

  @NonNull
  public final SwitchButtonKotlin sbItem3;

  @NonNull
  public final SwitchButtonKotlin sbWindNoise;

  @NonNull
  public final SegmentTabLayout stlDynamicItem;

  @NonNull
  public final SegmentTabLayout stlEffectsItem;

  @NonNull
  public final SegmentTabLayout stlNoiseItem;

  @NonNull
  public final ScrollView svEarContent;

  @NonNull
  public final TextView tvBatteryBox;

  @NonNull
  public final TextView tvBatteryCenter;

  @NonNull
  public final TextView tvBatteryLeft;

  @NonNull
  public final TextView tvBatteryRight;

  @NonNull
  public final TextView tvCleanType1;

  @NonNull
  public final TextView tvCleanType2;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvDynamicTitle;

  @NonNull
  public final TextView tvEffectsTitle;

  @NonNull
  public final TextView tvNoiseReductionMode;

  @NonNull
  public final TextView tvNoiseReductionTitle;

  @NonNull
  public final TextView tvRlWindNoise;

  @NonNull
  public final TextView tvSoundItem1;

  @NonNull
  public final TextView tvSoundItem1Sub;

  @NonNull
  public final TextView tvSoundItem2;

  @NonNull
  public final TextView tvSoundItem3;

  @NonNull
  public final TextView tvTuningContent;

  @NonNull
  public final TextView tvTuningTitle;

  /**
   * Typed as plain View, as are the two dividers after it. Any view class placed under these ids
   * is accepted, and the cast in bind cannot fail for them. Callers are limited to View methods
   * unless they cast again themselves.
   */
  @NonNull
  public final View viewDividerAmbientSound;

  @NonNull
  public final View viewDividerNoiseReduction;

  @NonNull
  public final View viewDividerWindNoise;

  @NonNull
  public final ImageView xmlyEventClose;

  @NonNull
  public final RoundImageView xmlyEventEnter;

  @NonNull
  public final RoundRelativeLayout xmlyEventLinear;

  public ActivityEarpodNewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChartLineViewV2 chartView, @NonNull ConstraintLayout clAiTuning,
      @NonNull ConstraintLayout clBatteryBox, @NonNull ConstraintLayout clBatteryCenter,
      @NonNull ConstraintLayout clBatteryLeft, @NonNull ConstraintLayout clBatteryRight,
      @NonNull ConstraintLayout clCleanSelector, @NonNull ConstraintLayout clCleanType1,
      @NonNull ConstraintLayout clCleanType2, @NonNull ConstraintLayout clDynamic,
      @NonNull LinearLayout clDynamicSelect, @NonNull ConstraintLayout clDynamicSound,
      @NonNull ConstraintLayout clEar, @NonNull ConstraintLayout clEffects,
      @NonNull LinearLayout clEffectsSelect, @NonNull RelativeLayout clJumpFunc,
      @NonNull ConstraintLayout clNoiseReductionSelector, @NonNull LinearLayout clNoiseSound,
      @NonNull ConstraintLayout clSignal, @NonNull ConstraintLayout clSpatialSound,
      @NonNull ConstraintLayout clTabBar, @NonNull RecyclerView hpRecycle,
      @NonNull ImageView icEffectsTitle, @NonNull ImageView ivBack, @NonNull ImageView ivBatteryBox,
      @NonNull ImageView ivBatteryCenter, @NonNull ImageView ivBatteryLeft,
      @NonNull ImageView ivBatteryRight, @NonNull ImageView ivBle, @NonNull ImageView ivBleDot,
      @NonNull ImageView ivBose, @NonNull ImageView ivCleanChoice1,
      @NonNull ImageView ivCleanChoice2, @NonNull ImageView ivEarHeadBg,
      @NonNull ImageView ivEarSetting, @NonNull ImageView ivMainPicAnimate,
      @NonNull ImageView ivMainShow, @NonNull ImageView ivNoiseReductionChoice2,
      @NonNull ImageView ivService, @NonNull ImageView ivSoundItem1,
      @NonNull ImageView ivSoundItem2, @NonNull ImageView ivSoundItem3,
      @NonNull ImageView ivTitleBarBg, @NonNull ImageView ivTuningGif, @NonNull ImageView ivVip,
      @NonNull LinearLayout llDeviceInfo, @NonNull LinearLayout llEarSetting,
      @NonNull LinearLayout llMusicSetting, @NonNull LinearLayout llSoundItem1,
      @NonNull LinearLayout llSoundItem2, @NonNull LinearLayout llSoundItem3,
      @NonNull LinearLayout llSoundLeft, @NonNull LinearLayout llSoundRight,
      @NonNull LinearLayout lyNoiseChild, @NonNull ConstraintLayout rlDeviceIm,
      @NonNull ConstraintLayout rlWindNoise, @NonNull RecyclerView rvDynamicItem,
      @NonNull RecyclerView rvDynamicItemTitle, @NonNull RecyclerView rvEffectsItem,
      @NonNull RecyclerView rvEffectsItemTitle, @NonNull RecyclerView rvJumpFunc,
      @NonNull RecyclerView rvNoiseItemFunc, @NonNull RecyclerView rvNoiseItemTitle,
      @NonNull SwitchButtonKotlin sbDynamic, @NonNull SwitchButtonKotlin sbEffects,
      @NonNull SwitchButtonKotlin sbItem1, @NonNull SwitchButtonKotlin sbItem2,
      @NonNull SwitchButtonKotlin sbItem3, @NonNull SwitchButtonKotlin sbWindNoise,
      @NonNull SegmentTabLayout stlDynamicItem, @NonNull SegmentTabLayout stlEffectsItem,
      @NonNull SegmentTabLayout stlNoiseItem, @NonNull ScrollView svEarContent,
      @NonNull TextView tvBatteryBox, @NonNull TextView tvBatteryCenter,
      @NonNull TextView tvBatteryLeft, @NonNull TextView tvBatteryRight,
      @NonNull TextView tvCleanType1, @NonNull TextView tvCleanType2,
      @NonNull TextView tvDeviceName, @NonNull TextView tvDynamicTitle,
      @NonNull TextView tvEffectsTitle, @NonNull TextView tvNoiseReductionMode,
      @NonNull TextView tvNoiseReductionTitle, @NonNull TextView tvRlWindNoise,
      @NonNull TextView tvSoundItem1, @NonNull TextView tvSoundItem1Sub,
      @NonNull TextView tvSoundItem2, @NonNull TextView tvSoundItem3,
      @NonNull TextView tvTuningContent, @NonNull TextView tvTuningTitle,
      @NonNull View viewDividerAmbientSound, @NonNull View viewDividerNoiseReduction,
      @NonNull View viewDividerWindNoise, @NonNull ImageView xmlyEventClose,
      @NonNull RoundImageView xmlyEventEnter, @NonNull RoundRelativeLayout xmlyEventLinear) {
    this.rootView = rootView;
    this.chartView = chartView;
    this.clAiTuning = clAiTuning;
    this.clBatteryBox = clBatteryBox;
    this.clBatteryCenter = clBatteryCenter;
    this.clBatteryLeft = clBatteryLeft;
    this.clBatteryRight = clBatteryRight;
    this.clCleanSelector = clCleanSelector;
    this.clCleanType1 = clCleanType1;
    this.clCleanType2 = clCleanType2;
    this.clDynamic = clDynamic;
    this.clDynamicSelect = clDynamicSelect;
    this.clDynamicSound = clDynamicSound;
    this.clEar = clEar;
    this.clEffects = clEffects;
    this.clEffectsSelect = clEffectsSelect;
    this.clJumpFunc = clJumpFunc;
    this.clNoiseReductionSelector = clNoiseReductionSelector;
    this.clNoiseSound = clNoiseSound;
    this.clSignal = clSignal;
    this.clSpatialSound = clSpatialSound;
    this.clTabBar = clTabBar;
    this.hpRecycle = hpRecycle;
    this.icEffectsTitle = icEffectsTitle;
    this.ivBack = ivBack;
    this.ivBatteryBox = ivBatteryBox;
    this.ivBatteryCenter = ivBatteryCenter;
    this.ivBatteryLeft = ivBatteryLeft;
    this.ivBatteryRight = ivBatteryRight;
    this.ivBle = ivBle;
    this.ivBleDot = ivBleDot;
    this.ivBose = ivBose;
    this.ivCleanChoice1 = ivCleanChoice1;
    this.ivCleanChoice2 = ivCleanChoice2;
    this.ivEarHeadBg = ivEarHeadBg;
    this.ivEarSetting = ivEarSetting;
    this.ivMainPicAnimate = ivMainPicAnimate;
    this.ivMainShow = ivMainShow;
    this.ivNoiseReductionChoice2 = ivNoiseReductionChoice2;
    this.ivService = ivService;
    this.ivSoundItem1 = ivSoundItem1;
    this.ivSoundItem2 = ivSoundItem2;
    this.ivSoundItem3 = ivSoundItem3;
    this.ivTitleBarBg = ivTitleBarBg;
    this.ivTuningGif = ivTuningGif;
    this.ivVip = ivVip;
    this.llDeviceInfo = llDeviceInfo;
    this.llEarSetting = llEarSetting;
    this.llMusicSetting = llMusicSetting;
    this.llSoundItem1 = llSoundItem1;
    this.llSoundItem2 = llSoundItem2;
    this.llSoundItem3 = llSoundItem3;
    this.llSoundLeft = llSoundLeft;
    this.llSoundRight = llSoundRight;
    this.lyNoiseChild = lyNoiseChild;
    this.rlDeviceIm = rlDeviceIm;
    this.rlWindNoise = rlWindNoise;
    this.rvDynamicItem = rvDynamicItem;
    this.rvDynamicItemTitle = rvDynamicItemTitle;
    this.rvEffectsItem = rvEffectsItem;
    this.rvEffectsItemTitle = rvEffectsItemTitle;
    this.rvJumpFunc = rvJumpFunc;
    this.rvNoiseItemFunc = rvNoiseItemFunc;
    this.rvNoiseItemTitle = rvNoiseItemTitle;
    this.sbDynamic = sbDynamic;
    this.sbEffects = sbEffects;
    this.sbItem1 = sbItem1;
    this.sbItem2 = sbItem2;
    this.sbItem3 = sbItem3;
    this.sbWindNoise = sbWindNoise;
    this.stlDynamicItem = stlDynamicItem;
    this.stlEffectsItem = stlEffectsItem;
    this.stlNoiseItem = stlNoiseItem;
    this.svEarContent = svEarContent;
    this.tvBatteryBox = tvBatteryBox;
    this.tvBatteryCenter = tvBatteryCenter;
    this.tvBatteryLeft = tvBatteryLeft;
    this.tvBatteryRight = tvBatteryRight;
    this.tvCleanType1 = tvCleanType1;
    this.tvCleanType2 = tvCleanType2;
    this.tvDeviceName = tvDeviceName;
    this.tvDynamicTitle = tvDynamicTitle;
    this.tvEffectsTitle = tvEffectsTitle;
    this.tvNoiseReductionMode = tvNoiseReductionMode;
    this.tvNoiseReductionTitle = tvNoiseReductionTitle;
    this.tvRlWindNoise = tvRlWindNoise;
    this.tvSoundItem1 = tvSoundItem1;
    this.tvSoundItem1Sub = tvSoundItem1Sub;
    this.tvSoundItem2 = tvSoundItem2;
    this.tvSoundItem3 = tvSoundItem3;
    this.tvTuningContent = tvTuningContent;
    this.tvTuningTitle = tvTuningTitle;
    this.viewDividerAmbientSound = viewDividerAmbientSound;
    this.viewDividerNoiseReduction = viewDividerNoiseReduction;
    this.viewDividerWindNoise = viewDividerWindNoise;
    this.xmlyEventClose = xmlyEventClose;
    this.xmlyEventEnter = xmlyEventEnter;
    this.xmlyEventLinear = xmlyEventLinear;
  }

  /**
   * Meets the ViewBinding contract by returning the stored root without any lookup, so repeated
   * calls cost nothing. The return type is narrowed to ConstraintLayout, which Java permits as a
   * covariant override. This lets callers use layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. With a null parent, LayoutInflater has no container
   * type from which to build layout params, so the root element's layout_ attributes are not
   * applied. A caller that adds the result somewhere later supplies the params that take effect.
   */
  public static ActivityEarpodNewBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, because the true branch calls
   * parent.addView. Passing a non-null parent without attaching still lets the inflater build the
   * root's layout params from that parent, so layout_ attributes in the XML are kept.
   */
  public static ActivityEarpodNewBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The literal false here makes inflate return the inflated root rather than parent. bind needs
    // that root to search from, which is why attaching is done by hand in the next step.
    View root = inflater.inflate(R.layout.activity_earpod_new, parent, false);
    // Attaching happens before bind runs. If bind then throws for a missing id or a wrong class,
    // the view stays added to parent even though no binding is returned to the caller.
    if (attachToParent) {
      parent.addView(root);
    }
    // Adds no checks beyond those in bind, so both inflate overloads fail in exactly the same way
    // bind does.
    return bind(root);
  }

  /**
   * Accepts any View but requires it to be a ConstraintLayout that holds every required id
   * somewhere below it. It inflates nothing, so it also works on a tree that was inflated
   * elsewhere. Each call builds a new instance; calling it twice on one tree gives two bindings
   * that point at the same views.
   */
  @NonNull
  public static ActivityEarpodNewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. After a break it is the only clue to which view was
    // missing, so it feeds the error message below the block. It is assigned before the first
    // lookup, which satisfies Java's definite-assignment rule for that later read.
    int id;
    // A labelled block lets every failed lookup jump with break missingId to one shared error path
    // after the block. The success path leaves only through the return at the end of the block.
    // Reaching the statements after the block therefore always means a lookup returned null.
    missingId: {
      // Each step sets id before calling findChildViewById. If a step looked up a view without
      // updating id first, a failure there would report the previous step's resource name.
      // findChildViewById searches the views below rootView, not rootView itself. That is why the
      // root is never fetched this way. The result type is inferred from the variable. If the view
      // carrying this id has an incompatible class, the assignment throws ClassCastException
      // rather than returning null, so a type mismatch never takes the missing-id path. If two
      // views share an id, the first match found in the search is the one bound.
      id = R.id.chart_view;
      // This is the first lookup, so a layout lacking chart_view fails here before any other id is
      // tried. Because only the first missing id is named, the order of the steps below decides
      // which id a broken layout reports when several are gone.
      ChartLineViewV2 chartView = ViewBindings.findChildViewById(rootView, id);
      if (chartView == null) {
        break missingId;
      }

      id = R.id.cl_ai_tuning;
      ConstraintLayout clAiTuning = ViewBindings.findChildViewById(rootView, id);
      if (clAiTuning == null) {
        break missingId;
      }

      id = R.id.cl_battery_box;
      ConstraintLayout clBatteryBox = ViewBindings.findChildViewById(rootView, id);
      if (clBatteryBox == null) {
        break missingId;
      }

      id = R.id.cl_battery_center;
      ConstraintLayout clBatteryCenter = ViewBindings.findChildViewById(rootView, id);
      if (clBatteryCenter == null) {
        break missingId;
      }

      id = R.id.cl_battery_left;
      ConstraintLayout clBatteryLeft = ViewBindings.findChildViewById(rootView, id);
      if (clBatteryLeft == null) {
        break missingId;
      }

      id = R.id.cl_battery_right;
      ConstraintLayout clBatteryRight = ViewBindings.findChildViewById(rootView, id);
      if (clBatteryRight == null) {
        break missingId;
      }

      id = R.id.cl_clean_selector;
      ConstraintLayout clCleanSelector = ViewBindings.findChildViewById(rootView, id);
      if (clCleanSelector == null) {
        break missingId;
      }

      id = R.id.cl_clean_type_1;
      ConstraintLayout clCleanType1 = ViewBindings.findChildViewById(rootView, id);
      if (clCleanType1 == null) {
        break missingId;
      }

      id = R.id.cl_clean_type_2;
      ConstraintLayout clCleanType2 = ViewBindings.findChildViewById(rootView, id);
      if (clCleanType2 == null) {
        break missingId;
      }

      id = R.id.cl_dynamic;
      ConstraintLayout clDynamic = ViewBindings.findChildViewById(rootView, id);
      if (clDynamic == null) {
        break missingId;
      }

      id = R.id.cl_dynamic_select;
      LinearLayout clDynamicSelect = ViewBindings.findChildViewById(rootView, id);
      if (clDynamicSelect == null) {
        break missingId;
      }

      id = R.id.cl_dynamic_sound;
      ConstraintLayout clDynamicSound = ViewBindings.findChildViewById(rootView, id);
      if (clDynamicSound == null) {
        break missingId;
      }

      // The root fills clEar directly instead of through a lookup. This cast runs after twelve
      // lookups. If the root is not a ConstraintLayout and one of those twelve ids is also
      // missing, the missing-id error wins. Otherwise ClassCastException is thrown here, before
      // cl_effects is tried.
      ConstraintLayout clEar = (ConstraintLayout) rootView;

      id = R.id.cl_effects;
      ConstraintLayout clEffects = ViewBindings.findChildViewById(rootView, id);
      if (clEffects == null) {
        break missingId;
      }

      id = R.id.cl_effects_select;
      LinearLayout clEffectsSelect = ViewBindings.findChildViewById(rootView, id);
      if (clEffectsSelect == null) {
        break missingId;
      }

      id = R.id.cl_jump_func;
      RelativeLayout clJumpFunc = ViewBindings.findChildViewById(rootView, id);
      if (clJumpFunc == null) {
        break missingId;
      }

      id = R.id.cl_noise_reduction_selector;
      ConstraintLayout clNoiseReductionSelector = ViewBindings.findChildViewById(rootView, id);
      if (clNoiseReductionSelector == null) {
        break missingId;
      }

      id = R.id.cl_noise_sound;
      LinearLayout clNoiseSound = ViewBindings.findChildViewById(rootView, id);
      if (clNoiseSound == null) {
        break missingId;
      }

      id = R.id.cl_signal;
      ConstraintLayout clSignal = ViewBindings.findChildViewById(rootView, id);
      if (clSignal == null) {
        break missingId;
      }

      id = R.id.cl_spatial_sound;
      ConstraintLayout clSpatialSound = ViewBindings.findChildViewById(rootView, id);
      if (clSpatialSound == null) {
        break missingId;
      }

      id = R.id.cl_tab_bar;
      ConstraintLayout clTabBar = ViewBindings.findChildViewById(rootView, id);
      if (clTabBar == null) {
        break missingId;
      }

      id = R.id.hp_recycle;
      RecyclerView hpRecycle = ViewBindings.findChildViewById(rootView, id);
      if (hpRecycle == null) {
        break missingId;
      }

      id = R.id.ic_effects_title;
      ImageView icEffectsTitle = ViewBindings.findChildViewById(rootView, id);
      if (icEffectsTitle == null) {
        break missingId;
      }

      id = R.id.iv_back;
      // Worked case: if the layout lacks iv_back, the 22 lookups before it succeed, id becomes
      // R.id.iv_back, and the null check breaks out. The thrown message then ends in id/iv_back.
      // Nothing after this step, such as sb_item_1 or tv_device_name, is checked, so a second
      // missing id only surfaces once this one is restored.
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_battery_box;
      ImageView ivBatteryBox = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryBox == null) {
        break missingId;
      }

      id = R.id.iv_battery_center;
      ImageView ivBatteryCenter = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryCenter == null) {
        break missingId;
      }

      id = R.id.iv_battery_left;
      ImageView ivBatteryLeft = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryLeft == null) {
        break missingId;
      }

      id = R.id.iv_battery_right;
      ImageView ivBatteryRight = ViewBindings.findChildViewById(rootView, id);
      if (ivBatteryRight == null) {
        break missingId;
      }

      id = R.id.iv_ble;
      ImageView ivBle = ViewBindings.findChildViewById(rootView, id);
      if (ivBle == null) {
        break missingId;
      }

      id = R.id.iv_ble_dot;
      ImageView ivBleDot = ViewBindings.findChildViewById(rootView, id);
      if (ivBleDot == null) {
        break missingId;
      }

      id = R.id.iv_bose;
      ImageView ivBose = ViewBindings.findChildViewById(rootView, id);
      if (ivBose == null) {
        break missingId;
      }

      id = R.id.iv_clean_choice_1;
      ImageView ivCleanChoice1 = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanChoice1 == null) {
        break missingId;
      }

      id = R.id.iv_clean_choice_2;
      ImageView ivCleanChoice2 = ViewBindings.findChildViewById(rootView, id);
      if (ivCleanChoice2 == null) {
        break missingId;
      }

      id = R.id.iv_ear_head_bg;
      ImageView ivEarHeadBg = ViewBindings.findChildViewById(rootView, id);
      if (ivEarHeadBg == null) {
        break missingId;
      }

      id = R.id.iv_ear_setting;
      ImageView ivEarSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivEarSetting == null) {
        break missingId;
      }

      id = R.id.iv_main_pic_animate;
      ImageView ivMainPicAnimate = ViewBindings.findChildViewById(rootView, id);
      if (ivMainPicAnimate == null) {
        break missingId;
      }

      id = R.id.iv_main_show;
      ImageView ivMainShow = ViewBindings.findChildViewById(rootView, id);
      if (ivMainShow == null) {
        break missingId;
      }

      id = R.id.iv_noise_reduction_choice_2;
      ImageView ivNoiseReductionChoice2 = ViewBindings.findChildViewById(rootView, id);
      if (ivNoiseReductionChoice2 == null) {
        break missingId;
      }

      id = R.id.iv_service;
      ImageView ivService = ViewBindings.findChildViewById(rootView, id);
      if (ivService == null) {
        break missingId;
      }

      id = R.id.iv_sound_item_1;
      ImageView ivSoundItem1 = ViewBindings.findChildViewById(rootView, id);
      if (ivSoundItem1 == null) {
        break missingId;
      }

      id = R.id.iv_sound_item_2;
      ImageView ivSoundItem2 = ViewBindings.findChildViewById(rootView, id);
      if (ivSoundItem2 == null) {
        break missingId;
      }

      id = R.id.iv_sound_item_3;
      ImageView ivSoundItem3 = ViewBindings.findChildViewById(rootView, id);
      if (ivSoundItem3 == null) {
        break missingId;
      }

      id = R.id.iv_title_bar_bg;
      ImageView ivTitleBarBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBarBg == null) {
        break missingId;
      }

      id = R.id.iv_tuning_gif;
      ImageView ivTuningGif = ViewBindings.findChildViewById(rootView, id);
      if (ivTuningGif == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.ll_device_info;
      LinearLayout llDeviceInfo = ViewBindings.findChildViewById(rootView, id);
      if (llDeviceInfo == null) {
        break missingId;
      }

      id = R.id.ll_ear_setting;
      LinearLayout llEarSetting = ViewBindings.findChildViewById(rootView, id);
      if (llEarSetting == null) {
        break missingId;
      }

      id = R.id.ll_music_setting;
      LinearLayout llMusicSetting = ViewBindings.findChildViewById(rootView, id);
      if (llMusicSetting == null) {
        break missingId;
      }

      id = R.id.ll_sound_item_1;
      LinearLayout llSoundItem1 = ViewBindings.findChildViewById(rootView, id);
      if (llSoundItem1 == null) {
        break missingId;
      }

      id = R.id.ll_sound_item_2;
      LinearLayout llSoundItem2 = ViewBindings.findChildViewById(rootView, id);
      if (llSoundItem2 == null) {
        break missingId;
      }

      id = R.id.ll_sound_item_3;
      LinearLayout llSoundItem3 = ViewBindings.findChildViewById(rootView, id);
      if (llSoundItem3 == null) {
        break missingId;
      }

      id = R.id.ll_sound_left;
      LinearLayout llSoundLeft = ViewBindings.findChildViewById(rootView, id);
      if (llSoundLeft == null) {
        break missingId;
      }

      id = R.id.ll_sound_right;
      LinearLayout llSoundRight = ViewBindings.findChildViewById(rootView, id);
      if (llSoundRight == null) {
        break missingId;
      }

      id = R.id.ly_noise_child;
      LinearLayout lyNoiseChild = ViewBindings.findChildViewById(rootView, id);
      if (lyNoiseChild == null) {
        break missingId;
      }

      id = R.id.rl_device_im;
      ConstraintLayout rlDeviceIm = ViewBindings.findChildViewById(rootView, id);
      if (rlDeviceIm == null) {
        break missingId;
      }

      id = R.id.rl_wind_noise;
      ConstraintLayout rlWindNoise = ViewBindings.findChildViewById(rootView, id);
      if (rlWindNoise == null) {
        break missingId;
      }

      id = R.id.rv_dynamic_item;
      // The RecyclerView lookups only fetch the views. This class sets no adapter or layout
      // manager on them, so the caller must supply whatever they need before they show items.
      RecyclerView rvDynamicItem = ViewBindings.findChildViewById(rootView, id);
      if (rvDynamicItem == null) {
        break missingId;
      }

      id = R.id.rv_dynamic_item_title;
      RecyclerView rvDynamicItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (rvDynamicItemTitle == null) {
        break missingId;
      }

      id = R.id.rv_effects_item;
      RecyclerView rvEffectsItem = ViewBindings.findChildViewById(rootView, id);
      if (rvEffectsItem == null) {
        break missingId;
      }

      id = R.id.rv_effects_item_title;
      RecyclerView rvEffectsItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (rvEffectsItemTitle == null) {
        break missingId;
      }

      id = R.id.rv_jump_func;
      RecyclerView rvJumpFunc = ViewBindings.findChildViewById(rootView, id);
      if (rvJumpFunc == null) {
        break missingId;
      }

      id = R.id.rv_noise_item_func;
      RecyclerView rvNoiseItemFunc = ViewBindings.findChildViewById(rootView, id);
      if (rvNoiseItemFunc == null) {
        break missingId;
      }

      id = R.id.rv_noise_item_title;
      RecyclerView rvNoiseItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (rvNoiseItemTitle == null) {
        break missingId;
      }

      id = R.id.sb_dynamic;
      // The switch lookups set no listener and no checked state. Each switch starts in whatever
      // state the layout and its own class give it until the caller changes it.
      SwitchButtonKotlin sbDynamic = ViewBindings.findChildViewById(rootView, id);
      if (sbDynamic == null) {
        break missingId;
      }

      id = R.id.sb_effects;
      SwitchButtonKotlin sbEffects = ViewBindings.findChildViewById(rootView, id);
      if (sbEffects == null) {
        break missingId;
      }

      id = R.id.sb_item_1;
      SwitchButtonKotlin sbItem1 = ViewBindings.findChildViewById(rootView, id);
      if (sbItem1 == null) {
        break missingId;
      }

      id = R.id.sb_item_2;
      SwitchButtonKotlin sbItem2 = ViewBindings.findChildViewById(rootView, id);
      if (sbItem2 == null) {
        break missingId;
      }

      id = R.id.sb_item_3;
      SwitchButtonKotlin sbItem3 = ViewBindings.findChildViewById(rootView, id);
      if (sbItem3 == null) {
        break missingId;
      }

      id = R.id.sb_wind_noise;
      SwitchButtonKotlin sbWindNoise = ViewBindings.findChildViewById(rootView, id);
      if (sbWindNoise == null) {
        break missingId;
      }

      id = R.id.stl_dynamic_item;
      // The three tab-layout lookups run back to back. bind fills in no tabs, so each one is
      // configured by the caller after binding.
      SegmentTabLayout stlDynamicItem = ViewBindings.findChildViewById(rootView, id);
      if (stlDynamicItem == null) {
        break missingId;
      }

      id = R.id.stl_effects_item;
      SegmentTabLayout stlEffectsItem = ViewBindings.findChildViewById(rootView, id);
      if (stlEffectsItem == null) {
        break missingId;
      }

      id = R.id.stl_noise_item;
      SegmentTabLayout stlNoiseItem = ViewBindings.findChildViewById(rootView, id);
      if (stlNoiseItem == null) {
        break missingId;
      }

      id = R.id.sv_ear_content;
      // Views nested inside svEarContent, if there are any, are still found by the other lookups.
      // The search covers descendants at any depth below the root, not only its direct children.
      ScrollView svEarContent = ViewBindings.findChildViewById(rootView, id);
      if (svEarContent == null) {
        break missingId;
      }

      id = R.id.tv_battery_box;
      TextView tvBatteryBox = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryBox == null) {
        break missingId;
      }

      id = R.id.tv_battery_center;
      TextView tvBatteryCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryCenter == null) {
        break missingId;
      }

      id = R.id.tv_battery_left;
      TextView tvBatteryLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryLeft == null) {
        break missingId;
      }

      id = R.id.tv_battery_right;
      TextView tvBatteryRight = ViewBindings.findChildViewById(rootView, id);
      if (tvBatteryRight == null) {
        break missingId;
      }

      id = R.id.tv_clean_type_1;
      TextView tvCleanType1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanType1 == null) {
        break missingId;
      }

      id = R.id.tv_clean_type_2;
      TextView tvCleanType2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCleanType2 == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_dynamic_title;
      TextView tvDynamicTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDynamicTitle == null) {
        break missingId;
      }

      id = R.id.tv_effects_title;
      TextView tvEffectsTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEffectsTitle == null) {
        break missingId;
      }

      id = R.id.tv_noise_reduction_mode;
      TextView tvNoiseReductionMode = ViewBindings.findChildViewById(rootView, id);
      if (tvNoiseReductionMode == null) {
        break missingId;
      }

      id = R.id.tv_noise_reduction_title;
      TextView tvNoiseReductionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoiseReductionTitle == null) {
        break missingId;
      }

      id = R.id.tv_rl_wind_noise;
      TextView tvRlWindNoise = ViewBindings.findChildViewById(rootView, id);
      if (tvRlWindNoise == null) {
        break missingId;
      }

      id = R.id.tv_sound_item_1;
      TextView tvSoundItem1 = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundItem1 == null) {
        break missingId;
      }

      id = R.id.tv_sound_item_1_sub;
      TextView tvSoundItem1Sub = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundItem1Sub == null) {
        break missingId;
      }

      id = R.id.tv_sound_item_2;
      TextView tvSoundItem2 = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundItem2 == null) {
        break missingId;
      }

      id = R.id.tv_sound_item_3;
      TextView tvSoundItem3 = ViewBindings.findChildViewById(rootView, id);
      if (tvSoundItem3 == null) {
        break missingId;
      }

      id = R.id.tv_tuning_content;
      TextView tvTuningContent = ViewBindings.findChildViewById(rootView, id);
      if (tvTuningContent == null) {
        break missingId;
      }

      id = R.id.tv_tuning_title;
      TextView tvTuningTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTuningTitle == null) {
        break missingId;
      }

      id = R.id.view_divider_ambient_sound;
      // Asks for plain View, so a missing id is the only way this step and the two after it can
      // fail.
      View viewDividerAmbientSound = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerAmbientSound == null) {
        break missingId;
      }

      id = R.id.view_divider_noise_reduction;
      View viewDividerNoiseReduction = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerNoiseReduction == null) {
        break missingId;
      }

      id = R.id.view_divider_wind_noise;
      View viewDividerWindNoise = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerWindNoise == null) {
        break missingId;
      }

      id = R.id.xmly_event_close;
      ImageView xmlyEventClose = ViewBindings.findChildViewById(rootView, id);
      if (xmlyEventClose == null) {
        break missingId;
      }

      id = R.id.xmly_event_enter;
      RoundImageView xmlyEventEnter = ViewBindings.findChildViewById(rootView, id);
      if (xmlyEventEnter == null) {
        break missingId;
      }

      id = R.id.xmly_event_linear;
      // The last lookup. A layout missing xmly_event_linear passes every earlier check and fails
      // only here, after all other views have been found.
      RoundRelativeLayout xmlyEventLinear = ViewBindings.findChildViewById(rootView, id);
      if (xmlyEventLinear == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. rootView is cast again for the first
      // argument, and the same object also arrives as clEar. The arguments must follow the
      // constructor's parameter order exactly. Many neighbouring parameters share a type, so a
      // swapped pair would still compile and bind the wrong view to a field.
      return new ActivityEarpodNewBinding((ConstraintLayout) rootView, chartView, clAiTuning,
          clBatteryBox, clBatteryCenter, clBatteryLeft, clBatteryRight, clCleanSelector,
          clCleanType1, clCleanType2, clDynamic, clDynamicSelect, clDynamicSound, clEar, clEffects,
          clEffectsSelect, clJumpFunc, clNoiseReductionSelector, clNoiseSound, clSignal,
          clSpatialSound, clTabBar, hpRecycle, icEffectsTitle, ivBack, ivBatteryBox,
          ivBatteryCenter, ivBatteryLeft, ivBatteryRight, ivBle, ivBleDot, ivBose, ivCleanChoice1,
          ivCleanChoice2, ivEarHeadBg, ivEarSetting, ivMainPicAnimate, ivMainShow,
          ivNoiseReductionChoice2, ivService, ivSoundItem1, ivSoundItem2, ivSoundItem3,
          ivTitleBarBg, ivTuningGif, ivVip, llDeviceInfo, llEarSetting, llMusicSetting,
          llSoundItem1, llSoundItem2, llSoundItem3, llSoundLeft, llSoundRight, lyNoiseChild,
          rlDeviceIm, rlWindNoise, rvDynamicItem, rvDynamicItemTitle, rvEffectsItem,
          rvEffectsItemTitle, rvJumpFunc, rvNoiseItemFunc, rvNoiseItemTitle, sbDynamic, sbEffects,
          sbItem1, sbItem2, sbItem3, sbWindNoise, stlDynamicItem, stlEffectsItem, stlNoiseItem,
          svEarContent, tvBatteryBox, tvBatteryCenter, tvBatteryLeft, tvBatteryRight, tvCleanType1,
          tvCleanType2, tvDeviceName, tvDynamicTitle, tvEffectsTitle, tvNoiseReductionMode,
          tvNoiseReductionTitle, tvRlWindNoise, tvSoundItem1, tvSoundItem1Sub, tvSoundItem2,
          tvSoundItem3, tvTuningContent, tvTuningTitle, viewDividerAmbientSound,
          viewDividerNoiseReduction, viewDividerWindNoise, xmlyEventClose, xmlyEventEnter,
          xmlyEventLinear);
    }
    // Turns the numeric id into its resource name, of the form package:id/entry, using the
    // Resources of rootView's context, so the message reads as a name rather than a number. The
    // local missingId and the label missingId live in separate namespaces, which is why reusing
    // the name compiles.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing id in lookup order. It is thrown as a NullPointerException,
    // so a caller that wraps inflate or bind must catch that type to handle a layout that lacks a
    // required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
