/*
 * Holds typed references to the views of a screen whose root is a ConstraintLayout, including a
 * ViewPager, a SegmentTabLayout, a GlbModelView and a ScrollView. bind takes the inflated root,
 * looks up 30 descendant ids in a fixed order, reuses the root as rootLayout, and passes
 * everything to the constructor, which only stores the references. Any missing id stops the
 * lookups and throws a NullPointerException naming that id, so a caller either gets every view or
 * none.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.base.baseus.widget.button.SwitchButtonKotlin;
import com.base.module_common.widget.RoundImageView;
import com.base.module_common.widget.SegmentTabLayout;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.energeek.widget.GlbModelView;

/**
 * All fields are public and final, so each holder is a read-only set of references into one view
 * tree; binding a new tree needs a new call to bind.
 */
public final class ActivityEnergeekMainBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; getRoot returns it unchanged.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clTabBar;

  @NonNull
  public final LinearLayout containerScreen;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RoundImageView ivCurTheme;

  @NonNull
  public final ImageView ivEarHeadBg;

  @NonNull
  public final ImageView ivMainShow;

  @NonNull
  public final ImageView ivMainShowGuide;

  @NonNull
  public final ImageView ivSetting;

  @NonNull
  public final ImageView ivTitleBarBg;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final LinearLayout layoutFunction;

  @NonNull
  public final LinearLayout layoutInterface;

  @NonNull
  public final LinearLayout layoutPort;

  @NonNull
  public final LinearLayout layoutScreen;

  @NonNull
  public final LinearLayout layoutSecurity;

  @NonNull
  public final LinearLayout layoutSetting;

  @NonNull
  public final SegmentTabLayout layoutTab;

  /**
   * pointOne, pointTwo and viewCustomLine are typed as plain View, so a view of any class with
   * those ids passes bind.
   */
  @NonNull
  public final View pointOne;

  @NonNull
  public final View pointTwo;

  @NonNull
  public final GlbModelView productShow;

  /**
   * Found by id among the descendants, unlike rootLayout, so it cannot be the root even though it
   * shares the ConstraintLayout type.
   */
  @NonNull
  public final ConstraintLayout rlDeviceIm;

  /**
   * Same object as rootView, because bind casts the root instead of searching for it.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final SwitchButtonKotlin sbSmartOff;

  @NonNull
  public final ScrollView svContent;

  @NonNull
  public final TextView tvChargingLevel;

  @NonNull
  public final TextView tvCustomName;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvPort;

  @NonNull
  public final TextView tvSafeCharging;

  @NonNull
  public final View viewCustomLine;

  @NonNull
  public final ViewPager viewpagePort;

  public ActivityEnergeekMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clTabBar, @NonNull LinearLayout containerScreen,
      @NonNull ImageView ivBack, @NonNull RoundImageView ivCurTheme, @NonNull ImageView ivEarHeadBg,
      @NonNull ImageView ivMainShow, @NonNull ImageView ivMainShowGuide,
      @NonNull ImageView ivSetting, @NonNull ImageView ivTitleBarBg,
      @NonNull LinearLayout layoutContent, @NonNull LinearLayout layoutFunction,
      @NonNull LinearLayout layoutInterface, @NonNull LinearLayout layoutPort,
      @NonNull LinearLayout layoutScreen, @NonNull LinearLayout layoutSecurity,
      @NonNull LinearLayout layoutSetting, @NonNull SegmentTabLayout layoutTab,
      @NonNull View pointOne, @NonNull View pointTwo, @NonNull GlbModelView productShow,
      @NonNull ConstraintLayout rlDeviceIm, @NonNull ConstraintLayout rootLayout,
      @NonNull SwitchButtonKotlin sbSmartOff, @NonNull ScrollView svContent,
      @NonNull TextView tvChargingLevel, @NonNull TextView tvCustomName,
      @NonNull TextView tvDeviceName, @NonNull TextView tvPort, @NonNull TextView tvSafeCharging,
      @NonNull View viewCustomLine, @NonNull ViewPager viewpagePort) {
    this.rootView = rootView;
    this.clTabBar = clTabBar;
    this.containerScreen = containerScreen;
    this.ivBack = ivBack;
    this.ivCurTheme = ivCurTheme;
    this.ivEarHeadBg = ivEarHeadBg;
    this.ivMainShow = ivMainShow;
    this.ivMainShowGuide = ivMainShowGuide;
    this.ivSetting = ivSetting;
    this.ivTitleBarBg = ivTitleBarBg;
    this.layoutContent = layoutContent;
    this.layoutFunction = layoutFunction;
    this.layoutInterface = layoutInterface;
    this.layoutPort = layoutPort;
    this.layoutScreen = layoutScreen;
    this.layoutSecurity = layoutSecurity;
    this.layoutSetting = layoutSetting;
    this.layoutTab = layoutTab;
    this.pointOne = pointOne;
    this.pointTwo = pointTwo;
    this.productShow = productShow;
    this.rlDeviceIm = rlDeviceIm;
    this.rootLayout = rootLayout;
    this.sbSmartOff = sbSmartOff;
    this.svContent = svContent;
    this.tvChargingLevel = tvChargingLevel;
    this.tvCustomName = tvCustomName;
    this.tvDeviceName = tvDeviceName;
    this.tvPort = tvPort;
    this.tvSafeCharging = tvSafeCharging;
    this.viewCustomLine = viewCustomLine;
    this.viewpagePort = viewpagePort;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout so callers can use constraint-specific
   * methods on the root without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Expects the root of an inflated layout containing all 30 looked-up ids; it returns a complete
   * holder or throws, never null.
   */
  @NonNull
  public static ActivityEnergeekMainBinding bind(@NonNull View rootView) {
    // Kept outside the labeled block so it survives the break and still names the lookup that
    // failed.
    int id;
    // A null lookup breaks to the throw below; the only normal exit is the return at the end of
    // the block.
    missingId: {
      id = R.id.cl_tab_bar;
      // findChildViewById searches only descendants of rootView and returns null when none carries
      // the id; the generic result is cast to ConstraintLayout on assignment, so a view of another
      // class with this id throws ClassCastException instead of failing the null check.
      ConstraintLayout clTabBar = ViewBindings.findChildViewById(rootView, id);
      if (clTabBar == null) {
        break missingId;
      }

      id = R.id.container_screen;
      LinearLayout containerScreen = ViewBindings.findChildViewById(rootView, id);
      if (containerScreen == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_cur_theme;
      RoundImageView ivCurTheme = ViewBindings.findChildViewById(rootView, id);
      if (ivCurTheme == null) {
        break missingId;
      }

      id = R.id.iv_ear_head_bg;
      ImageView ivEarHeadBg = ViewBindings.findChildViewById(rootView, id);
      if (ivEarHeadBg == null) {
        break missingId;
      }

      id = R.id.iv_main_show;
      ImageView ivMainShow = ViewBindings.findChildViewById(rootView, id);
      if (ivMainShow == null) {
        break missingId;
      }

      id = R.id.iv_main_show_guide;
      ImageView ivMainShowGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivMainShowGuide == null) {
        break missingId;
      }

      id = R.id.iv_setting;
      ImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.iv_title_bar_bg;
      ImageView ivTitleBarBg = ViewBindings.findChildViewById(rootView, id);
      if (ivTitleBarBg == null) {
        break missingId;
      }

      id = R.id.layout_content;
      LinearLayout layoutContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.layout_function;
      LinearLayout layoutFunction = ViewBindings.findChildViewById(rootView, id);
      if (layoutFunction == null) {
        break missingId;
      }

      id = R.id.layout_interface;
      LinearLayout layoutInterface = ViewBindings.findChildViewById(rootView, id);
      if (layoutInterface == null) {
        break missingId;
      }

      id = R.id.layout_port;
      LinearLayout layoutPort = ViewBindings.findChildViewById(rootView, id);
      if (layoutPort == null) {
        break missingId;
      }

      id = R.id.layout_screen;
      LinearLayout layoutScreen = ViewBindings.findChildViewById(rootView, id);
      if (layoutScreen == null) {
        break missingId;
      }

      id = R.id.layout_security;
      LinearLayout layoutSecurity = ViewBindings.findChildViewById(rootView, id);
      if (layoutSecurity == null) {
        break missingId;
      }

      id = R.id.layout_setting;
      LinearLayout layoutSetting = ViewBindings.findChildViewById(rootView, id);
      if (layoutSetting == null) {
        break missingId;
      }

      id = R.id.layout_tab;
      SegmentTabLayout layoutTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTab == null) {
        break missingId;
      }

      id = R.id.point_one;
      View pointOne = ViewBindings.findChildViewById(rootView, id);
      if (pointOne == null) {
        break missingId;
      }

      id = R.id.point_two;
      View pointTwo = ViewBindings.findChildViewById(rootView, id);
      if (pointTwo == null) {
        break missingId;
      }

      id = R.id.product_show;
      GlbModelView productShow = ViewBindings.findChildViewById(rootView, id);
      if (productShow == null) {
        break missingId;
      }

      id = R.id.rl_device_im;
      ConstraintLayout rlDeviceIm = ViewBindings.findChildViewById(rootView, id);
      if (rlDeviceIm == null) {
        break missingId;
      }

      // The root is cast, not looked up; if it is not a ConstraintLayout, ClassCastException is
      // thrown here, after the 21 earlier ids were found, so those missing-id errors take
      // precedence over a wrong root type.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.sb_smart_off;
      SwitchButtonKotlin sbSmartOff = ViewBindings.findChildViewById(rootView, id);
      if (sbSmartOff == null) {
        break missingId;
      }

      id = R.id.sv_content;
      ScrollView svContent = ViewBindings.findChildViewById(rootView, id);
      if (svContent == null) {
        break missingId;
      }

      id = R.id.tv_charging_level;
      TextView tvChargingLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvChargingLevel == null) {
        break missingId;
      }

      id = R.id.tv_custom_name;
      TextView tvCustomName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomName == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_port;
      TextView tvPort = ViewBindings.findChildViewById(rootView, id);
      if (tvPort == null) {
        break missingId;
      }

      id = R.id.tv_safe_charging;
      TextView tvSafeCharging = ViewBindings.findChildViewById(rootView, id);
      if (tvSafeCharging == null) {
        break missingId;
      }

      id = R.id.view_custom_line;
      View viewCustomLine = ViewBindings.findChildViewById(rootView, id);
      if (viewCustomLine == null) {
        break missingId;
      }

      // Last lookup; if it fails, id already equals R.id.viewpage_port, so that is the name
      // reported.
      id = R.id.viewpage_port;
      ViewPager viewpagePort = ViewBindings.findChildViewById(rootView, id);
      if (viewpagePort == null) {
        break missingId;
      }

      // Reached only when all 30 lookups returned non-null; the root is passed both as rootView
      // and as rootLayout.
      return new ActivityEnergeekMainBinding((ConstraintLayout) rootView, clTabBar, containerScreen,
          ivBack, ivCurTheme, ivEarHeadBg, ivMainShow, ivMainShowGuide, ivSetting, ivTitleBarBg,
          layoutContent, layoutFunction, layoutInterface, layoutPort, layoutScreen, layoutSecurity,
          layoutSetting, layoutTab, pointOne, pointTwo, productShow, rlDeviceIm, rootLayout,
          sbSmartOff, svContent, tvChargingLevel, tvCustomName, tvDeviceName, tvPort, tvSafeCharging,
          viewCustomLine, viewpagePort);
    }
    // Worked case: if iv_setting is missing, seven lookups succeed, id becomes R.id.iv_setting,
    // the null check breaks here, and getResourceName turns that id into the name used in the
    // message. This variable shares its spelling with the block label, which is legal because Java
    // keeps labels in a separate namespace.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports only the first missing id in lookup order; other missing ids later in the sequence
    // are not checked once this is thrown.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
