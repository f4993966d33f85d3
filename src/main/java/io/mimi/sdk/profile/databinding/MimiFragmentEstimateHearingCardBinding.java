/*
 * Gives typed access to the estimate card's root LinearLayout, year picker, save button and Lottie
 * progress indicator. Both inflate overloads funnel into bind, which checks the three children in
 * that order and stops at the first one missing. A returned binding therefore always holds all
 * three.
 */
package io.mimi.sdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.airbnb.lottie.LottieAnimationView;
import io.mimi.sdk.profile.R;

/**
 * Binding for the estimate-hearing card: the year-of-birth picker, its save button and progress indicator.
 */
public final class MimiFragmentEstimateHearingCardBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the layout's root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final NumberPicker yearPicker;

  @NonNull
  public final Button saveEstimateQuickly;

  @NonNull
  public final LottieAnimationView estimateQuicklyProgressIndicator;

  private MimiFragmentEstimateHearingCardBinding(@NonNull LinearLayout rootView, @NonNull NumberPicker yearPicker, @NonNull Button saveEstimateQuickly, @NonNull LottieAnimationView estimateQuicklyProgressIndicator) {
    this.rootView = rootView;
    this.yearPicker = yearPicker;
    this.saveEstimateQuickly = saveEstimateQuickly;
    this.estimateQuicklyProgressIndicator = estimateQuicklyProgressIndicator;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * No parent is given, so the root's layout_ attributes are not turned into layout params.
   */
  @NonNull
  public static MimiFragmentEstimateHearingCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiFragmentEstimateHearingCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflation, so the view passed to bind is always the layout's
    // root, not parent. If parent is given, it only shapes the root's layout params.
    View root = inflater.inflate(R.layout.mimi_fragment_estimate_hearing_card, parent, false);
    // attachToParent true with a null parent fails at addView with NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiFragmentEstimateHearingCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.yearPicker;
      NumberPicker yearPicker = ViewBindings.findChildViewById(rootView, id);
      if (yearPicker == null) {
        break missingId;
      }

      id = R.id.saveEstimateQuickly;
      Button saveEstimateQuickly = ViewBindings.findChildViewById(rootView, id);
      if (saveEstimateQuickly == null) {
        break missingId;
      }

      id = R.id.estimateQuicklyProgressIndicator;
      // The progress indicator is required like the others. If only it is absent, id holds
      // R.id.estimateQuicklyProgressIndicator when the block breaks.
      LottieAnimationView estimateQuicklyProgressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (estimateQuicklyProgressIndicator == null) {
        break missingId;
      }

      return new MimiFragmentEstimateHearingCardBinding((LinearLayout) rootView, yearPicker, saveEstimateQuickly, estimateQuicklyProgressIndicator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
