/*
 * Wraps the warning card layout, whose root is a CardView holding a LinearLayout, an icon and a
 * text. Unlike the sibling bindings it offers only the three-argument inflate, so callers always
 * state a parent and whether to attach. bind then resolves the three children by id in the order
 * cardView, image, imageDescription, and stops at the first missing one.
 */
package io.mimi.sdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;

/**
 * Binding for the profile's warning card view: a card holding an icon and its description.
 */
public final class MimiViewProfileWarnCardBinding implements ViewBinding {
  /**
   * getRoot returns this typed as CardView, and bind's cast requires the layout root to be a
   * CardView.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final LinearLayout cardView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView imageDescription;

  private MimiViewProfileWarnCardBinding(@NonNull CardView rootView, @NonNull LinearLayout cardView,
      @NonNull ImageView image, @NonNull TextView imageDescription) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.image = image;
    this.imageDescription = imageDescription;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiViewProfileWarnCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_view_profile_warn_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiViewProfileWarnCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cardView;
      LinearLayout cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }
      id = R.id.image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }
      id = R.id.imageDescription;
      TextView imageDescription = ViewBindings.findChildViewById(rootView, id);
      if (imageDescription == null) {
        break missingId;
      }
      return new MimiViewProfileWarnCardBinding((CardView) rootView, cardView, image, imageDescription);
    }
    // Reached only by a break from the labeled block. getResourceName turns the numeric id into
    // its resource name, and the failure is thrown as a NullPointerException instead of returning
    // a binding with null fields.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
