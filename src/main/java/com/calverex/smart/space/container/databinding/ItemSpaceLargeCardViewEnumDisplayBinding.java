/*
 * Wraps the inflated item_space_large_card_view_enum_display layout, whose root is a
 * ConstraintLayout, and exposes its two TextView children as final fields. Both inflate overloads
 * end in bind, and bind either finds every required child or throws, so no instance exists with a
 * missing view. Callers fill tvIconFont and tvName and place getRoot in their list or container.
 */
package com.calverex.smart.space.container.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.calverex.smart.space.container.R;

public final class ItemSpaceLargeCardViewEnumDisplayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvIconFont;

  @NonNull
  public final TextView tvName;

  private ItemSpaceLargeCardViewEnumDisplayBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvIconFont, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.tvIconFont = tvIconFont;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSpaceLargeCardViewEnumDisplayBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSpaceLargeCardViewEnumDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses attachToRoot false while still passing parent, so the parent can
    // supply layout params without the view being added. Attaching is done by hand just below, and
    // a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_space_large_card_view_enum_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSpaceLargeCardViewEnumDisplayBinding bind(@NonNull View rootView) {
    int id;
    // On a failed lookup, the labeled block lets the code jump past the constructor to the throw.
    // Because id is assigned before each search, it still holds the id of the child that was not
    // found.
    missingId: {
      id = R.id.tv_icon_font;
      TextView tvIconFont = ViewBindings.findChildViewById(rootView, id);
      if (tvIconFont == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemSpaceLargeCardViewEnumDisplayBinding((ConstraintLayout) rootView, tvIconFont,
          tvName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
