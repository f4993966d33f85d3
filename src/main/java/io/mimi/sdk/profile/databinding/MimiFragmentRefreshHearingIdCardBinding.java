/*
 * Binds the hearing ID reminder card: inflate loads mimi_fragment_refresh_hearing_id_card, and
 * bind finds tvHearingIdReminderMessage and then renewTestBtn below the root. Both must be
 * present; the first one not found is named in the NullPointerException thrown after the labeled
 * block.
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
 * Binding for the card that reminds to renew the hearing ID: its message and the test button.
 */
public final class MimiFragmentRefreshHearingIdCardBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHearingIdReminderMessage;

  @NonNull
  public final Button renewTestBtn;

  private MimiFragmentRefreshHearingIdCardBinding(@NonNull LinearLayout rootView, @NonNull TextView tvHearingIdReminderMessage, @NonNull Button renewTestBtn) {
    this.rootView = rootView;
    this.tvHearingIdReminderMessage = tvHearingIdReminderMessage;
    this.renewTestBtn = renewTestBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentRefreshHearingIdCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller adds getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiFragmentRefreshHearingIdCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mimi_fragment_refresh_hearing_id_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiFragmentRefreshHearingIdCardBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block skips the return and lands on the throw below, with id still set
    // to the lookup that failed.
    missingId: {
      id = R.id.tvHearingIdReminderMessage;
      TextView tvHearingIdReminderMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvHearingIdReminderMessage == null) {
        break missingId;
      }

      id = R.id.renewTestBtn;
      // renewTestBtn must be a Button or a subclass; another view type under this ID fails the
      // assignment with ClassCastException.
      Button renewTestBtn = ViewBindings.findChildViewById(rootView, id);
      if (renewTestBtn == null) {
        break missingId;
      }

      // The root itself is cast, not searched, so the layout's top element must be a LinearLayout.
      return new MimiFragmentRefreshHearingIdCardBinding((LinearLayout) rootView, tvHearingIdReminderMessage, renewTestBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
