/*
 * Binds the sound personalization card: inflate loads mimi_fragment_sound_personalization_card,
 * and bind resolves twelve child views under the root in a fixed order. The order runs from the
 * switch through the slider title and slider, the preset button group and its three buttons, the
 * label group and its three labels, to the MimiPlayerView. Each lookup must succeed before the
 * next runs; the first that returns null ends the labeled block, and its ID is named in the
 * NullPointerException thrown afterwards. The root is stored twice, as rootView for getRoot() and
 * as the public rootLayout.
 */
package io.mimi.sdk.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import io.mimi.sdk.profile.R;
import io.mimi.sdk.profile.personalized.MimiPlayerView;

/**
 * Binding for the sound personalization card: the on/off switch, the intensity slider, the three
 * preset buttons with their labels, and the sample player.
 */
public final class MimiFragmentSoundPersonalizationCardBinding implements ViewBinding {
  /**
   * Returned by getRoot(); the same object as rootLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The root view exposed as a public field, set by casting rather than by an ID lookup, so it
   * cannot be missing.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final SwitchCompat personalizationSwitch;

  @NonNull
  public final TextView mimiIntensitySliderTitle;

  @NonNull
  public final SeekBar mimiPersonalizationSeekBar;

  /**
   * Container found by its own ID; the three preset buttons are still looked up from the root, not
   * from this group.
   */
  @NonNull
  public final LinearLayout presetBtnGroupBackground;

  @NonNull
  public final Button btnPresetSofter;

  @NonNull
  public final Button btnPresetRecommended;

  @NonNull
  public final Button btnPresetRicher;

  @NonNull
  public final LinearLayout presetTextLabelGroup;

  @NonNull
  public final TextView txtLabelSofter;

  @NonNull
  public final TextView txtLabelRecommended;

  @NonNull
  public final TextView txtLabelRicher;

  @NonNull
  public final MimiPlayerView soundPlayer;

  private MimiFragmentSoundPersonalizationCardBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout rootLayout, @NonNull SwitchCompat personalizationSwitch,
      @NonNull TextView mimiIntensitySliderTitle,
      @NonNull SeekBar mimiPersonalizationSeekBar,
      @NonNull LinearLayout presetBtnGroupBackground,
      @NonNull Button btnPresetSofter,
      @NonNull Button btnPresetRecommended,
      @NonNull Button btnPresetRicher,
      @NonNull LinearLayout presetTextLabelGroup,
      @NonNull TextView txtLabelSofter,
      @NonNull TextView txtLabelRecommended,
      @NonNull TextView txtLabelRicher,
      @NonNull MimiPlayerView soundPlayer) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.personalizationSwitch = personalizationSwitch;
    this.mimiIntensitySliderTitle = mimiIntensitySliderTitle;
    this.mimiPersonalizationSeekBar = mimiPersonalizationSeekBar;
    this.presetBtnGroupBackground = presetBtnGroupBackground;
    this.btnPresetSofter = btnPresetSofter;
    this.btnPresetRecommended = btnPresetRecommended;
    this.btnPresetRicher = btnPresetRicher;
    this.presetTextLabelGroup = presetTextLabelGroup;
    this.txtLabelSofter = txtLabelSofter;
    this.txtLabelRecommended = txtLabelRecommended;
    this.txtLabelRicher = txtLabelRicher;
    this.soundPlayer = soundPlayer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MimiFragmentSoundPersonalizationCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Callers pass parent and attachToParent explicitly; attachToParent true requires a non-null
    // parent, and the view is then appended by addView.
    View root = inflater.inflate(R.layout.mimi_fragment_sound_personalization_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MimiFragmentSoundPersonalizationCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Done before any lookup and outside the checks: a root that is not a LinearLayout throws
      // ClassCastException here, before any missing-ID message could be built.
      LinearLayout rootLayout = (LinearLayout) rootView;

      // From here each step sets id first, then searches, so after a break id names the failed
      // lookup. For example, if txtLabelRecommended is missing, the switch, title, slider, group,
      // three buttons, label group and txtLabelSofter are found first; the message names
      // R.id.txtLabelRecommended, and soundPlayer is never searched.
      id = R.id.personalizationSwitch;
      SwitchCompat personalizationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (personalizationSwitch == null) {
        break missingId;
      }
      id = R.id.mimiIntensitySliderTitle;
      TextView mimiIntensitySliderTitle = ViewBindings.findChildViewById(rootView, id);
      if (mimiIntensitySliderTitle == null) {
        break missingId;
      }
      id = R.id.mimiPersonalizationSeekBar;
      SeekBar mimiPersonalizationSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (mimiPersonalizationSeekBar == null) {
        break missingId;
      }
      id = R.id.presetBtnGroupBackground;
      LinearLayout presetBtnGroupBackground = ViewBindings.findChildViewById(rootView, id);
      if (presetBtnGroupBackground == null) {
        break missingId;
      }
      id = R.id.btnPresetSofter;
      Button btnPresetSofter = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetSofter == null) {
        break missingId;
      }
      id = R.id.btnPresetRecommended;
      Button btnPresetRecommended = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetRecommended == null) {
        break missingId;
      }
      id = R.id.btnPresetRicher;
      Button btnPresetRicher = ViewBindings.findChildViewById(rootView, id);
      if (btnPresetRicher == null) {
        break missingId;
      }
      id = R.id.presetTextLabelGroup;
      LinearLayout presetTextLabelGroup = ViewBindings.findChildViewById(rootView, id);
      if (presetTextLabelGroup == null) {
        break missingId;
      }
      id = R.id.txtLabelSofter;
      TextView txtLabelSofter = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelSofter == null) {
        break missingId;
      }
      id = R.id.txtLabelRecommended;
      TextView txtLabelRecommended = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelRecommended == null) {
        break missingId;
      }
      id = R.id.txtLabelRicher;
      TextView txtLabelRicher = ViewBindings.findChildViewById(rootView, id);
      if (txtLabelRicher == null) {
        break missingId;
      }
      id = R.id.soundPlayer;
      // The view under this ID must be a MimiPlayerView or a subclass; it comes last in the order,
      // so it is searched only after the other eleven are found.
      MimiPlayerView soundPlayer = ViewBindings.findChildViewById(rootView, id);
      if (soundPlayer == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned non-null; rootView and rootLayout receive
      // the same root object.
      return new MimiFragmentSoundPersonalizationCardBinding((LinearLayout) rootView, rootLayout, personalizationSwitch, mimiIntensitySliderTitle, mimiPersonalizationSeekBar, presetBtnGroupBackground, btnPresetSofter, btnPresetRecommended, btnPresetRicher, presetTextLabelGroup, txtLabelSofter, txtLabelRecommended, txtLabelRicher, soundPlayer);
    }
    // Resolved from the root's resources so the message carries the resource name rather than a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
