/*
 * Binds the views of the consent-items layout that a caller has already inflated, looking each
 * required child up by id under the given root and keeping the results in public final fields.
 * Only bind creates an instance, and only when all ten children are found; otherwise it throws
 * with the resource name of the first missing id. The two details buttons take their ids from the
 * ux module's resources, and the other views take theirs from this module's.
 */
package io.mimi.sdk.authflow.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.authflow.R;
import io.mimi.sdk.ux.widget.StyledTextView;

/**
 * Binding for the sign-up consent items: the terms-of-use and the consent card, each with its
 * check box, texts and details button.
 */
public final class MimiIncludeConsentItemsBinding implements ViewBinding {
  /**
   * The view bind was given; getRoot returns it unchanged.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final Button consentDetailsButton;

  /**
   * Looked up under the yourConsentCheckBox id.
   */
  @NonNull
  public final CheckBox consentCheckBox;

  @NonNull
  public final Button termsDetailsButton;

  /**
   * Looked up under the termsOfUseCheckBox id.
   */
  @NonNull
  public final CheckBox termsCheckBox;

  /**
   * Declared as a plain View, so any view type under that id binds.
   */
  @NonNull
  public final View termsOfUseCard;

  @NonNull
  public final StyledTextView termsOfUseBodyTextView;

  @NonNull
  public final TextView termsOfUseCheckTextView;

  @NonNull
  public final View yourConsentCard;

  @NonNull
  public final StyledTextView yourConsentBodyTextView;

  @NonNull
  public final TextView yourConsentCheckTextView;

  /**
   * Private, so a caller gets an instance through bind only, with every argument already found.
   */
  private MimiIncludeConsentItemsBinding(@NonNull View rootView, @NonNull Button consentDetailsButton, @NonNull CheckBox consentCheckBox, @NonNull Button termsDetailsButton, @NonNull CheckBox termsCheckBox, @NonNull View termsOfUseCard, @NonNull StyledTextView termsOfUseBodyTextView, @NonNull TextView termsOfUseCheckTextView, @NonNull View yourConsentCard, @NonNull StyledTextView yourConsentBodyTextView, @NonNull TextView yourConsentCheckTextView) {
    this.rootView = rootView;
    this.consentDetailsButton = consentDetailsButton;
    this.consentCheckBox = consentCheckBox;
    this.termsDetailsButton = termsDetailsButton;
    this.termsCheckBox = termsCheckBox;
    this.termsOfUseCard = termsOfUseCard;
    this.termsOfUseBodyTextView = termsOfUseBodyTextView;
    this.termsOfUseCheckTextView = termsOfUseCheckTextView;
    this.yourConsentCard = yourConsentCard;
    this.yourConsentBodyTextView = yourConsentBodyTextView;
    this.yourConsentCheckTextView = yourConsentCheckTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiIncludeConsentItemsBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break out of this labelled block leaves id
    // holding the view that was missing; the checks run in field order and stop at the first gap.
    missingId: {
      id = io.mimi.sdk.ux.R.id.consentDetailsButton;
      // ViewBindings.findChildViewById searches the root's children rather than the root itself,
      // and a view of another type under the id fails with a ClassCastException at this
      // assignment.
      Button consentDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (consentDetailsButton == null) {
        break missingId;
      }

      id = R.id.yourConsentCheckBox;
      CheckBox consentCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (consentCheckBox == null) {
        break missingId;
      }

      id = io.mimi.sdk.ux.R.id.termsDetailsButton;
      Button termsDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (termsDetailsButton == null) {
        break missingId;
      }

      id = R.id.termsOfUseCheckBox;
      CheckBox termsCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (termsCheckBox == null) {
        break missingId;
      }

      id = R.id.termsOfUseCard;
      View termsOfUseCard = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseCard == null) {
        break missingId;
      }

      id = R.id.termsOfUseBodyTextView;
      StyledTextView termsOfUseBodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseBodyTextView == null) {
        break missingId;
      }

      id = R.id.termsOfUseCheckTextView;
      TextView termsOfUseCheckTextView = ViewBindings.findChildViewById(rootView, id);
      if (termsOfUseCheckTextView == null) {
        break missingId;
      }

      id = R.id.yourConsentCard;
      View yourConsentCard = ViewBindings.findChildViewById(rootView, id);
      if (yourConsentCard == null) {
        break missingId;
      }

      id = R.id.yourConsentBodyTextView;
      StyledTextView yourConsentBodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (yourConsentBodyTextView == null) {
        break missingId;
      }

      id = R.id.yourConsentCheckTextView;
      TextView yourConsentCheckTextView = ViewBindings.findChildViewById(rootView, id);
      if (yourConsentCheckTextView == null) {
        break missingId;
      }

      return new MimiIncludeConsentItemsBinding(rootView, consentDetailsButton, consentCheckBox, termsDetailsButton, termsCheckBox, termsOfUseCard, termsOfUseBodyTextView, termsOfUseCheckTextView, yourConsentCard, yourConsentBodyTextView, yourConsentCheckTextView);
    }
    // getResourceName gives the full package:type/entry name, e.g. one ending in
    // id/termsOfUseCard, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers that catch only other types do not handle a
    // layout that lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
