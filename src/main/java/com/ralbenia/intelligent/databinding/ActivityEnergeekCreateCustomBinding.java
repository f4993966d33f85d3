/*
 * Holds typed references to the views of one screen so callers can reach them without repeated
 * lookups. The static bind method takes an already inflated root, searches its descendants for
 * each required id in a fixed order, and passes the found views to the constructor. The instance
 * then only exposes them through public final fields and getRoot. The root must be a LinearLayout,
 * and it is stored twice, as rootView and rootLayout. If any required id is absent, bind throws
 * instead of returning a partial object, and the message names the first id that failed.
 */
package com.ralbenia.intelligent.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.base.baseus.widget.button.SwitchButtonKotlin;
import com.ralbenia.intelligent.R;
import com.ralbenia.intelligent.view.activity.energeek.widget.SimpleSliderLayoutV2;
import com.flyco.roundview.RoundLinearLayout;

/**
 * Every field is final and is set once by the constructor, so binding a new view tree means
 * calling bind again rather than changing this instance.
 */
public final class ActivityEnergeekCreateCustomBinding implements ViewBinding {
  /**
   * The view that bind received, cast to LinearLayout; getRoot returns exactly this reference.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final EditText etName;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivChoose;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final LinearLayout layoutLevel;

  @NonNull
  public final RoundLinearLayout layoutSpeed;

  /**
   * Not looked up by id: bind casts the root itself, so this always refers to the same object as
   * rootView.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final SwitchButtonKotlin sbSpeed;

  /**
   * All six slider fields are required; bind checks seekbar_a first, then seekbar_c1 through
   * seekbar_c5 in that order.
   */
  @NonNull
  public final SimpleSliderLayoutV2 seekbarA;

  @NonNull
  public final SimpleSliderLayoutV2 seekbarC1;

  @NonNull
  public final SimpleSliderLayoutV2 seekbarC2;

  @NonNull
  public final SimpleSliderLayoutV2 seekbarC3;

  @NonNull
  public final SimpleSliderLayoutV2 seekbarC4;

  @NonNull
  public final SimpleSliderLayoutV2 seekbarC5;

  @NonNull
  public final ScrollView svEarContent;

  /**
   * Six text views follow the same order as the sliders, tv_a_result then tv_c1_result to
   * tv_c5_result, and bind requires each of them.
   */
  @NonNull
  public final TextView tvAResult;

  @NonNull
  public final TextView tvAdaptive;

  @NonNull
  public final TextView tvC1Result;

  @NonNull
  public final TextView tvC2Result;

  @NonNull
  public final TextView tvC3Result;

  @NonNull
  public final TextView tvC4Result;

  @NonNull
  public final TextView tvC5Result;

  @NonNull
  public final TextView tvCurrent;

  @NonNull
  public final TextView tvHigh;

  @NonNull
  public final TextView tvLower;

  @NonNull
  public final TextView tvMax;

  @NonNull
  public final TextView tvMiddleTest;

  @NonNull
  public final TextView tvSlash;

  /**
   * Typed as a plain View, so a view of any class that carries the view_line id satisfies bind; it
   * is the last id checked.
   */
  @NonNull
  public final View viewLine;

  public ActivityEnergeekCreateCustomBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etName, @NonNull ImageView ivBack, @NonNull ImageView ivChoose,
      @NonNull ImageView ivHelp, @NonNull LinearLayout layoutLevel,
      @NonNull RoundLinearLayout layoutSpeed, @NonNull LinearLayout rootLayout,
      @NonNull SwitchButtonKotlin sbSpeed, @NonNull SimpleSliderLayoutV2 seekbarA,
      @NonNull SimpleSliderLayoutV2 seekbarC1, @NonNull SimpleSliderLayoutV2 seekbarC2,
      @NonNull SimpleSliderLayoutV2 seekbarC3, @NonNull SimpleSliderLayoutV2 seekbarC4,
      @NonNull SimpleSliderLayoutV2 seekbarC5, @NonNull ScrollView svEarContent,
      @NonNull TextView tvAResult, @NonNull TextView tvAdaptive, @NonNull TextView tvC1Result,
      @NonNull TextView tvC2Result, @NonNull TextView tvC3Result, @NonNull TextView tvC4Result,
      @NonNull TextView tvC5Result, @NonNull TextView tvCurrent, @NonNull TextView tvHigh,
      @NonNull TextView tvLower, @NonNull TextView tvMax, @NonNull TextView tvMiddleTest,
      @NonNull TextView tvSlash, @NonNull View viewLine) {
    this.rootView = rootView;
    this.etName = etName;
    this.ivBack = ivBack;
    this.ivChoose = ivChoose;
    this.ivHelp = ivHelp;
    this.layoutLevel = layoutLevel;
    this.layoutSpeed = layoutSpeed;
    this.rootLayout = rootLayout;
    this.sbSpeed = sbSpeed;
    this.seekbarA = seekbarA;
    this.seekbarC1 = seekbarC1;
    this.seekbarC2 = seekbarC2;
    this.seekbarC3 = seekbarC3;
    this.seekbarC4 = seekbarC4;
    this.seekbarC5 = seekbarC5;
    this.svEarContent = svEarContent;
    this.tvAResult = tvAResult;
    this.tvAdaptive = tvAdaptive;
    this.tvC1Result = tvC1Result;
    this.tvC2Result = tvC2Result;
    this.tvC3Result = tvC3Result;
    this.tvC4Result = tvC4Result;
    this.tvC5Result = tvC5Result;
    this.tvCurrent = tvCurrent;
    this.tvHigh = tvHigh;
    this.tvLower = tvLower;
    this.tvMax = tvMax;
    this.tvMiddleTest = tvMiddleTest;
    this.tvSlash = tvSlash;
    this.viewLine = viewLine;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, which lets callers use the root's
   * LinearLayout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Expects the root of an inflated layout that contains all 28 looked-up ids; it returns a fully
   * filled holder or throws, never null.
   */
  @NonNull
  public static ActivityEnergeekCreateCustomBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the id whose
    // lookup just failed.
    int id;
    // Any null lookup breaks out of this block to the throw below, while the success path leaves
    // through the return at its end.
    missingId: {
      id = R.id.et_name;
      // findChildViewById searches only the descendants of rootView and returns null when none has
      // the id, which is what each null check relies on; the generic result is cast to the
      // declared type on assignment.
      EditText etName = ViewBindings.findChildViewById(rootView, id);
      if (etName == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_choose;
      ImageView ivChoose = ViewBindings.findChildViewById(rootView, id);
      if (ivChoose == null) {
        break missingId;
      }

      id = R.id.iv_help;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.layout_level;
      LinearLayout layoutLevel = ViewBindings.findChildViewById(rootView, id);
      if (layoutLevel == null) {
        break missingId;
      }

      id = R.id.layout_speed;
      RoundLinearLayout layoutSpeed = ViewBindings.findChildViewById(rootView, id);
      if (layoutSpeed == null) {
        break missingId;
      }

      // The root is cast rather than searched for. A root that is not a LinearLayout throws
      // ClassCastException here, but only after the six earlier ids were found, so a missing
      // et_name is reported before a wrong root type.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.sb_speed;
      SwitchButtonKotlin sbSpeed = ViewBindings.findChildViewById(rootView, id);
      if (sbSpeed == null) {
        break missingId;
      }

      id = R.id.seekbar_a;
      SimpleSliderLayoutV2 seekbarA = ViewBindings.findChildViewById(rootView, id);
      if (seekbarA == null) {
        break missingId;
      }

      id = R.id.seekbar_c1;
      SimpleSliderLayoutV2 seekbarC1 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarC1 == null) {
        break missingId;
      }

      id = R.id.seekbar_c2;
      SimpleSliderLayoutV2 seekbarC2 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarC2 == null) {
        break missingId;
      }

      id = R.id.seekbar_c3;
      SimpleSliderLayoutV2 seekbarC3 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarC3 == null) {
        break missingId;
      }

      id = R.id.seekbar_c4;
      SimpleSliderLayoutV2 seekbarC4 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarC4 == null) {
        break missingId;
      }

      id = R.id.seekbar_c5;
      SimpleSliderLayoutV2 seekbarC5 = ViewBindings.findChildViewById(rootView, id);
      if (seekbarC5 == null) {
        break missingId;
      }

      id = R.id.sv_ear_content;
      ScrollView svEarContent = ViewBindings.findChildViewById(rootView, id);
      if (svEarContent == null) {
        break missingId;
      }

      id = R.id.tv_a_result;
      TextView tvAResult = ViewBindings.findChildViewById(rootView, id);
      if (tvAResult == null) {
        break missingId;
      }

      id = R.id.tv_adaptive;
      TextView tvAdaptive = ViewBindings.findChildViewById(rootView, id);
      if (tvAdaptive == null) {
        break missingId;
      }

      id = R.id.tv_c1_result;
      TextView tvC1Result = ViewBindings.findChildViewById(rootView, id);
      if (tvC1Result == null) {
        break missingId;
      }

      id = R.id.tv_c2_result;
      TextView tvC2Result = ViewBindings.findChildViewById(rootView, id);
      if (tvC2Result == null) {
        break missingId;
      }

      id = R.id.tv_c3_result;
      TextView tvC3Result = ViewBindings.findChildViewById(rootView, id);
      if (tvC3Result == null) {
        break missingId;
      }

      id = R.id.tv_c4_result;
      TextView tvC4Result = ViewBindings.findChildViewById(rootView, id);
      if (tvC4Result == null) {
        break missingId;
      }

      id = R.id.tv_c5_result;
      TextView tvC5Result = ViewBindings.findChildViewById(rootView, id);
      if (tvC5Result == null) {
        break missingId;
      }

      id = R.id.tv_current;
      TextView tvCurrent = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrent == null) {
        break missingId;
      }

      id = R.id.tv_high;
      TextView tvHigh = ViewBindings.findChildViewById(rootView, id);
      if (tvHigh == null) {
        break missingId;
      }

      id = R.id.tv_lower;
      TextView tvLower = ViewBindings.findChildViewById(rootView, id);
      if (tvLower == null) {
        break missingId;
      }

      id = R.id.tv_max;
      TextView tvMax = ViewBindings.findChildViewById(rootView, id);
      if (tvMax == null) {
        break missingId;
      }

      id = R.id.tv_middle_test;
      TextView tvMiddleTest = ViewBindings.findChildViewById(rootView, id);
      if (tvMiddleTest == null) {
        break missingId;
      }

      id = R.id.tv_slash;
      TextView tvSlash = ViewBindings.findChildViewById(rootView, id);
      if (tvSlash == null) {
        break missingId;
      }

      // Last check; a failure here still reports view_line, because id was reassigned just above.
      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      // Reached only when all 28 lookups succeeded, so every argument is non-null; the root is
      // passed once as rootView and again as rootLayout.
      return new ActivityEnergeekCreateCustomBinding((LinearLayout) rootView, etName, ivBack,
          ivChoose, ivHelp, layoutLevel, layoutSpeed, rootLayout, sbSpeed, seekbarA, seekbarC1,
          seekbarC2, seekbarC3, seekbarC4, seekbarC5, svEarContent, tvAResult, tvAdaptive,
          tvC1Result, tvC2Result, tvC3Result, tvC4Result, tvC5Result, tvCurrent, tvHigh, tvLower,
          tvMax, tvMiddleTest, tvSlash, viewLine);
    }
    // Worked case: if iv_help is absent, the first three lookups succeed, id is set to
    // R.id.iv_help, that lookup returns null and the break lands here, so the resolved name is
    // that of iv_help. This local variable shares its spelling with the label, but Java keeps
    // labels and variables apart, so they do not clash.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing id in lookup order is reported, even when several are absent; adding
    // that view may reveal the next missing one on the following call.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
