/*
 * Collects the views of the pure-tone test results layout into one immutable object. inflate
 * creates the tree from R.layout.mimi_view_ptt_results and defers to bind. bind checks eleven ids
 * in field order (switch, player, ear switches, issues group, issues section, buttons, date texts,
 * plot) and throws for the first one not found. The issues section's root view is found like the
 * others, but it is then bound by MimiIncludePttIssuesSectionBinding, so callers reach its
 * children through a nested binding.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;
import io.mimi.sdk.profile.personalized.MimiPlayerView;
import io.mimi.sdk.profile.results.ptt.EarSwitchView;
import io.mimi.sdk.profile.results.ptt.audiogram.PTTAudiogramView;

/**
 * Binding for the pure-tone test results view: the audiogram, its ear switches, the test date, issues, sample player and personalization switch.
 */
public final class MimiViewPttResultsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchCompat personalizationSwitch;

  @NonNull
  public final MimiPlayerView soundPlayer;

  /**
   * The left and right ear switches share the EarSwitchView type; each is found by its own id, so
   * swapping the ids in the layout swaps the fields.
   */
  @NonNull
  public final EarSwitchView leftEarPlotSwitch;

  @NonNull
  public final EarSwitchView rightEarPlotSwitch;

  @NonNull
  public final LinearLayout pttIssuesGroup;

  /**
   * Holds the binding built from the section's root view rather than the view itself, so its
   * children are reached through this object.
   */
  @NonNull
  public final MimiIncludePttIssuesSectionBinding pttIssuesSection;

  @NonNull
  public final Button testAgainBtn;

  @NonNull
  public final TextView disclaimerBtn;

  @NonNull
  public final TextView testDateText;

  @NonNull
  public final TextView testDateTextSecondary;

  @NonNull
  public final PTTAudiogramView audiogramPlot;

  /**
   * Private: instances come only from bind, which has null-checked every argument before calling
   * it.
   */
  private MimiViewPttResultsBinding(@NonNull LinearLayout rootView, @NonNull SwitchCompat personalizationSwitch, @NonNull MimiPlayerView soundPlayer, @NonNull EarSwitchView leftEarPlotSwitch, @NonNull EarSwitchView rightEarPlotSwitch, @NonNull LinearLayout pttIssuesGroup, @NonNull MimiIncludePttIssuesSectionBinding pttIssuesSection, @NonNull Button testAgainBtn, @NonNull TextView disclaimerBtn, @NonNull TextView testDateText, @NonNull TextView testDateTextSecondary, @NonNull PTTAudiogramView audiogramPlot) {
    this.rootView = rootView;
    this.personalizationSwitch = personalizationSwitch;
    this.soundPlayer = soundPlayer;
    this.leftEarPlotSwitch = leftEarPlotSwitch;
    this.rightEarPlotSwitch = rightEarPlotSwitch;
    this.pttIssuesGroup = pttIssuesGroup;
    this.pttIssuesSection = pttIssuesSection;
    this.testAgainBtn = testAgainBtn;
    this.disclaimerBtn = disclaimerBtn;
    this.testDateText = testDateText;
    this.testDateTextSecondary = testDateTextSecondary;
    this.audiogramPlot = audiogramPlot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiViewPttResultsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MimiViewPttResultsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is given, it is used here only to build layout params. Attaching is done
    // below, so bind receives the inflated layout's own root rather than the parent; a true flag
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.mimi_view_ptt_results, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiViewPttResultsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.personalizationSwitch;
      SwitchCompat personalizationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (personalizationSwitch == null) {
        break missingId;
      }

      id = R.id.soundPlayer;
      MimiPlayerView soundPlayer = ViewBindings.findChildViewById(rootView, id);
      if (soundPlayer == null) {
        break missingId;
      }

      id = R.id.leftEarPlotSwitch;
      EarSwitchView leftEarPlotSwitch = ViewBindings.findChildViewById(rootView, id);
      if (leftEarPlotSwitch == null) {
        break missingId;
      }

      id = R.id.rightEarPlotSwitch;
      EarSwitchView rightEarPlotSwitch = ViewBindings.findChildViewById(rootView, id);
      if (rightEarPlotSwitch == null) {
        break missingId;
      }

      id = R.id.pttIssuesGroup;
      LinearLayout pttIssuesGroup = ViewBindings.findChildViewById(rootView, id);
      if (pttIssuesGroup == null) {
        break missingId;
      }

      id = R.id.pttIssuesSection;
      // Looked up as a plain View; only the null check happens here, and the view is then passed
      // to the nested binding's bind.
      View pttIssuesSection = ViewBindings.findChildViewById(rootView, id);
      if (pttIssuesSection == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so any exception from the nested bind surfaces ahead of
      // the checks for testAgainBtn and the later ids.
      MimiIncludePttIssuesSectionBinding binding_pttIssuesSection = MimiIncludePttIssuesSectionBinding.bind(pttIssuesSection);

      id = R.id.testAgainBtn;
      Button testAgainBtn = ViewBindings.findChildViewById(rootView, id);
      if (testAgainBtn == null) {
        break missingId;
      }

      id = R.id.disclaimerBtn;
      TextView disclaimerBtn = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerBtn == null) {
        break missingId;
      }

      id = R.id.testDateText;
      TextView testDateText = ViewBindings.findChildViewById(rootView, id);
      if (testDateText == null) {
        break missingId;
      }

      id = R.id.testDateTextSecondary;
      TextView testDateTextSecondary = ViewBindings.findChildViewById(rootView, id);
      if (testDateTextSecondary == null) {
        break missingId;
      }

      id = R.id.audiogramPlot;
      PTTAudiogramView audiogramPlot = ViewBindings.findChildViewById(rootView, id);
      if (audiogramPlot == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded. The argument order must match the
      // constructor's parameter list: several parameters share a type (two EarSwitchView, three
      // TextView), so a swap would compile without error.
      return new MimiViewPttResultsBinding((LinearLayout) rootView, personalizationSwitch, soundPlayer, leftEarPlotSwitch, rightEarPlotSwitch, pttIssuesGroup, binding_pttIssuesSection, testAgainBtn, disclaimerBtn, testDateText, testDateTextSecondary, audiogramPlot);
    }
    // id still holds the last id tried, which is the missing one; if audiogramPlot alone were
    // absent, the ten earlier checks would pass and the message would name audiogramPlot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
