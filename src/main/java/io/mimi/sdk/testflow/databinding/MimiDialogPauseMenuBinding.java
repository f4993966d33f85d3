/*
 * Binds the pause menu layout's five option TextViews so callers can reach resume, practise again,
 * restart, skip and exit without searching the hierarchy. Each inflate overload inflates
 * unattached and calls bind. bind looks the five ids up in order and either returns a binding with
 * all of them or throws, naming the first it could not find.
 */
package io.mimi.sdk.testflow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.testflow.R;

/**
 * Binding for the pause menu: resume, practise again, restart, skip ear and exit.
 */
public final class MimiDialogPauseMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView resumeOption;

  @NonNull
  public final TextView practiceAgainOption;

  @NonNull
  public final TextView restartOption;

  @NonNull
  public final TextView skipOption;

  @NonNull
  public final TextView exitOption;

  private MimiDialogPauseMenuBinding(@NonNull LinearLayout rootView, @NonNull TextView resumeOption, @NonNull TextView practiceAgainOption, @NonNull TextView restartOption, @NonNull TextView skipOption, @NonNull TextView exitOption) {
    this.rootView = rootView;
    this.resumeOption = resumeOption;
    this.practiceAgainOption = practiceAgainOption;
    this.restartOption = restartOption;
    this.skipOption = skipOption;
    this.exitOption = exitOption;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiDialogPauseMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiDialogPauseMenuBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the menu's own root, which bind needs. Attaching
    // is done by hand afterwards and fails with NullPointerException when parent is null.
    View root = inflater.inflate(R.layout.mimi_dialog_pause_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiDialogPauseMenuBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run in the order resume, practice again, restart, skip, exit. If restartOption and
      // exitOption are both absent, the break happens at restartOption and only that view is
      // reported.
      id = R.id.resumeOption;
      TextView resumeOption = ViewBindings.findChildViewById(rootView, id);
      if (resumeOption == null) {
        break missingId;
      }

      id = R.id.practiceAgainOption;
      TextView practiceAgainOption = ViewBindings.findChildViewById(rootView, id);
      if (practiceAgainOption == null) {
        break missingId;
      }

      id = R.id.restartOption;
      TextView restartOption = ViewBindings.findChildViewById(rootView, id);
      if (restartOption == null) {
        break missingId;
      }

      id = R.id.skipOption;
      TextView skipOption = ViewBindings.findChildViewById(rootView, id);
      if (skipOption == null) {
        break missingId;
      }

      id = R.id.exitOption;
      TextView exitOption = ViewBindings.findChildViewById(rootView, id);
      if (exitOption == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, after all five lookups
      // have passed.
      return new MimiDialogPauseMenuBinding((LinearLayout) rootView, resumeOption, practiceAgainOption, restartOption, skipOption, exitOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
