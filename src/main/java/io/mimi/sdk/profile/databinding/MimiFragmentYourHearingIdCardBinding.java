/*
 * Binds the hearing ID card: inflate loads mimi_fragment_your_hearing_id_card, and bind looks up
 * lastTestDateText, yearOfBirthGroup, yearOfBirthText and connectDeviceButton, stopping at the
 * first one not found. On success the four views and the root LinearLayout go into final fields of
 * one binding; on failure a NullPointerException names the missing ID.
 */
package io.mimi.sdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;

/**
 * Binding for the hearing ID card: the last test date, the year of birth and the connect-device button.
 */
public final class MimiFragmentYourHearingIdCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView lastTestDateText;

  /**
   * Looked up separately from yearOfBirthText; both are searched from the root, so bind succeeds
   * wherever the text sits under the root.
   */
  @NonNull
  public final LinearLayout yearOfBirthGroup;

  @NonNull
  public final TextView yearOfBirthText;

  @NonNull
  public final Button connectDeviceButton;

  private MimiFragmentYourHearingIdCardBinding(@NonNull LinearLayout rootView, @NonNull TextView lastTestDateText, @NonNull LinearLayout yearOfBirthGroup, @NonNull TextView yearOfBirthText, @NonNull Button connectDeviceButton) {
    this.rootView = rootView;
    this.lastTestDateText = lastTestDateText;
    this.yearOfBirthGroup = yearOfBirthGroup;
    this.yearOfBirthText = yearOfBirthText;
    this.connectDeviceButton = connectDeviceButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentYourHearingIdCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiFragmentYourHearingIdCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent lets the inflater build matching layout params even though attaching is
    // deferred to the check below; with attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.mimi_fragment_your_hearing_id_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiFragmentYourHearingIdCardBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so the throw below reports the first ID that was not
    // found, and later IDs are never searched.
    missingId: {
      id = R.id.lastTestDateText;
      TextView lastTestDateText = ViewBindings.findChildViewById(rootView, id);
      if (lastTestDateText == null) {
        break missingId;
      }

      id = R.id.yearOfBirthGroup;
      LinearLayout yearOfBirthGroup = ViewBindings.findChildViewById(rootView, id);
      if (yearOfBirthGroup == null) {
        break missingId;
      }

      id = R.id.yearOfBirthText;
      TextView yearOfBirthText = ViewBindings.findChildViewById(rootView, id);
      if (yearOfBirthText == null) {
        break missingId;
      }

      id = R.id.connectDeviceButton;
      Button connectDeviceButton = ViewBindings.findChildViewById(rootView, id);
      if (connectDeviceButton == null) {
        break missingId;
      }

      // The root is cast rather than searched; a root of another type throws ClassCastException
      // here, after all four lookups succeeded.
      return new MimiFragmentYourHearingIdCardBinding((LinearLayout) rootView, lastTestDateText, yearOfBirthGroup, yearOfBirthText, connectDeviceButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
