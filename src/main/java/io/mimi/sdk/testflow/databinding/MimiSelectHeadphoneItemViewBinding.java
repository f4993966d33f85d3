/*
 * Resolves the five views of one headphone row in a single pass, so a binding handed out always
 * has every field set. inflate builds the tree from the layout resource, and bind does the lookups
 * by id before the constructor stores them. Callers then fill the texts and image and drive the
 * radio button through the public fields.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;

/**
 * Binding for one headphone row: image, manufacturer, model and its radio button.
 */
public final class MimiSelectHeadphoneItemViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A LinearLayout found below the root by its own id; it is distinct from rootView, even though
   * both are LinearLayouts.
   */
  @NonNull
  public final LinearLayout headphoneItemContainer;

  @NonNull
  public final ImageView headphoneImg;

  @NonNull
  public final TextView headphoneManufacturerName;

  @NonNull
  public final TextView headphoneModelName;

  /**
   * Public and final, so callers change the checked state on the view itself; the binding holds no
   * selection state of its own.
   */
  @NonNull
  public final RadioButton headphoneRB;

  private MimiSelectHeadphoneItemViewBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout headphoneItemContainer, @NonNull ImageView headphoneImg, @NonNull TextView headphoneManufacturerName, @NonNull TextView headphoneModelName, @NonNull RadioButton headphoneRB) {
    this.rootView = rootView;
    this.headphoneItemContainer = headphoneItemContainer;
    this.headphoneImg = headphoneImg;
    this.headphoneManufacturerName = headphoneManufacturerName;
    this.headphoneModelName = headphoneModelName;
    this.headphoneRB = headphoneRB;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiSelectHeadphoneItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiSelectHeadphoneItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false: with true, inflate would return the parent instead
    // of the row, and bind would search the wrong view. Attaching is done afterwards by addView.
    View root = inflater.inflate(R.layout.mimi_select_headphone_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiSelectHeadphoneItemViewBinding bind(@NonNull View rootView) {
    // Five lookups run in declaration order, and a break at any of them leaves id on that view.
    // For example, a row without headphoneModelName fails after three successful lookups and is
    // reported by that name.
    int id;
    missingId: {
      id = R.id.headphoneItemContainer;
      LinearLayout headphoneItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (headphoneItemContainer == null) {
        break missingId;
      }

      id = R.id.headphoneImg;
      ImageView headphoneImg = ViewBindings.findChildViewById(rootView, id);
      if (headphoneImg == null) {
        break missingId;
      }

      id = R.id.headphoneManufacturerName;
      TextView headphoneManufacturerName = ViewBindings.findChildViewById(rootView, id);
      if (headphoneManufacturerName == null) {
        break missingId;
      }

      id = R.id.headphoneModelName;
      TextView headphoneModelName = ViewBindings.findChildViewById(rootView, id);
      if (headphoneModelName == null) {
        break missingId;
      }

      id = R.id.headphoneRB;
      RadioButton headphoneRB = ViewBindings.findChildViewById(rootView, id);
      if (headphoneRB == null) {
        break missingId;
      }

      return new MimiSelectHeadphoneItemViewBinding((LinearLayout) rootView, headphoneItemContainer, headphoneImg, headphoneManufacturerName, headphoneModelName, headphoneRB);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
