/*
 * Binds the headphone selection content: a recycler view of calibrated headphones, two placeholder
 * includes, and a row with a radio button for the uncalibrated choice. bind looks up five ids in
 * order and binds each placeholder include through MimiSkeletonHeadphoneItemBinding as it is
 * found. It throws a NullPointerException naming the first id it cannot resolve. The inflate
 * overloads feed a newly inflated root into the same bind.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the headphone selection: calibrated list, the uncalibrated choice and their loading placeholders.
 */
public final class MimiContentSelectHeadsetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Placeholder binding for the calibrated list; uncalibratedSkeletonView has the same type but is
   * bound from a separate view.
   */
  @NonNull
  public final MimiSkeletonHeadphoneItemBinding headphoneSkeletonView;

  /**
   * Only the RecyclerView itself is bound; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView calibratedHeadphonesRV;

  @NonNull
  public final MimiSkeletonHeadphoneItemBinding uncalibratedSkeletonView;

  @NonNull
  public final LinearLayout uncalibratedHeadphoneItemView;

  /**
   * Selector of the uncalibrated choice, held apart from uncalibratedHeadphoneItemView and found
   * by its own id under the root.
   */
  @NonNull
  public final RadioButton uncalibratedSelector;

  private MimiContentSelectHeadsetBinding(@NonNull LinearLayout rootView, @NonNull MimiSkeletonHeadphoneItemBinding headphoneSkeletonView, @NonNull RecyclerView calibratedHeadphonesRV, @NonNull MimiSkeletonHeadphoneItemBinding uncalibratedSkeletonView, @NonNull LinearLayout uncalibratedHeadphoneItemView, @NonNull RadioButton uncalibratedSelector) {
    this.rootView = rootView;
    this.headphoneSkeletonView = headphoneSkeletonView;
    this.calibratedHeadphonesRV = calibratedHeadphonesRV;
    this.uncalibratedSkeletonView = uncalibratedSkeletonView;
    this.uncalibratedHeadphoneItemView = uncalibratedHeadphoneItemView;
    this.uncalibratedSelector = uncalibratedSelector;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiContentSelectHeadsetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiContentSelectHeadsetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_content_select_headset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiContentSelectHeadsetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.headphoneSkeletonView;
      View headphoneSkeletonView = ViewBindings.findChildViewById(rootView, id);
      if (headphoneSkeletonView == null) {
        break missingId;
      }
      // Bound from this include's own view, so its children are searched only within that include.
      MimiSkeletonHeadphoneItemBinding binding_headphoneSkeletonView = MimiSkeletonHeadphoneItemBinding.bind(headphoneSkeletonView);

      id = R.id.calibratedHeadphonesRV;
      RecyclerView calibratedHeadphonesRV = ViewBindings.findChildViewById(rootView, id);
      if (calibratedHeadphonesRV == null) {
        break missingId;
      }

      id = R.id.uncalibratedSkeletonView;
      View uncalibratedSkeletonView = ViewBindings.findChildViewById(rootView, id);
      if (uncalibratedSkeletonView == null) {
        break missingId;
      }
      // Both placeholders go through the same binding class and so look up the same child ids;
      // binding from each include's own view keeps the second instance from picking up the first
      // include's children.
      MimiSkeletonHeadphoneItemBinding binding_uncalibratedSkeletonView = MimiSkeletonHeadphoneItemBinding.bind(uncalibratedSkeletonView);

      id = R.id.uncalibratedHeadphoneItemView;
      LinearLayout uncalibratedHeadphoneItemView = ViewBindings.findChildViewById(rootView, id);
      if (uncalibratedHeadphoneItemView == null) {
        break missingId;
      }

      id = R.id.uncalibratedSelector;
      RadioButton uncalibratedSelector = ViewBindings.findChildViewById(rootView, id);
      if (uncalibratedSelector == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new MimiContentSelectHeadsetBinding((LinearLayout) rootView, binding_headphoneSkeletonView, calibratedHeadphonesRV, binding_uncalibratedSkeletonView, uncalibratedHeadphoneItemView, uncalibratedSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
