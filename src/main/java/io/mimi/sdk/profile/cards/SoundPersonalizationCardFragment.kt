/*
 * Runs a sound personalization card with an on/off toggle, an intensity seek bar, three preset
 * buttons (softer, recommended, richer) and an optional sound player. A processing view model
 * owned by this fragment fetches the presets when the fragment attaches and publishes a ui state.
 * The fragment collects that state to decide which preset buttons show and which one is selected.
 * A preset click selects its button locally and then asks the view model to apply that preset, so
 * the next ui state reports the same choice. A view model scoped to the host activity gets appear,
 * disappear and sample playback tracking calls.
 */
package io.mimi.sdk.profile.cards

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.databinding.MimiFragmentSoundPersonalizationCardBinding
import io.mimi.sdk.profile.launchOnLifecycle
import io.mimi.sdk.profile.personalizationErrorSnack
import io.mimi.sdk.profile.personalized.PersonalizedProfileViewModel
import io.mimi.sdk.profile.personalized.bindProcessingViewModel
import io.mimi.sdk.profile.personalized.setViewEnabled
import io.mimi.sdk.profile.processing.PresetType
import io.mimi.sdk.profile.processing.ProcessingViewModel
import io.mimi.sdk.ux.util.UiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

internal class SoundPersonalizationCardFragment : Fragment(R.layout.mimi_fragment_sound_personalization_card) {

    private val binding by viewBinding(MimiFragmentSoundPersonalizationCardBinding::bind)
    /**
     * Scoped to the host activity, so other fragments in that activity get the same instance.
     */
    private val personalizedViewModel: PersonalizedProfileViewModel by activityViewModels()
    /**
     * Scoped to this fragment, so the toggle, intensity and preset state last only as long as this
     * fragment.
     */
    private val processingViewModel: ProcessingViewModel by viewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Starts the preset fetch before any view exists, so the ui state may already hold preset
        // availability when observeUiEvents starts collecting.
        processingViewModel.fetchUpDownPresets()
    }

    override fun onPause() {
        super.onPause()
        personalizedViewModel.trackProfileDisappear()
        // The view still exists in onPause, so the binding can be used here to stop playback while
        // the card is off screen.
        binding.soundPlayer.pause()
    }

    override fun onResume() {
        super.onResume()
        personalizedViewModel.trackProfileAppear()
        // Runs again on every resume, and the launched job is cancelled with the fragment's
        // lifecycle.
        lifecycleScope.launch(Dispatchers.Main) {
            personalizedViewModel.fetchTests()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val errorSnackbar = personalizationErrorSnack(binding.rootLayout, forCard = false)
        // This binding is launched against STARTED, while the ui state collection in
        // observeUiEvents uses CREATED.
        launchOnLifecycle(this, Lifecycle.State.STARTED) {
            bindProcessingViewModel(
                owner = this,
                processingViewModel,
                isEnabledToggleButton = binding.personalizationSwitch,
                intensitySeekBar = binding.mimiPersonalizationSeekBar,
                errorSnackbar = errorSnackbar,
                onIsEnabledChange = this@SoundPersonalizationCardFragment::handleIsEnabledChange,
                onIntensityProgressChange = this@SoundPersonalizationCardFragment::handleIntensitySliderChange,
            )
        }
        setupMediaPlayer()
        setupPresetButtons()
        observeUiEvents()
    }

    private fun setupMediaPlayer() {
        // When the player is hidden, no play listener is set, so no sample playback is tracked.
        if (personalizedViewModel.shouldShowSoundPlayer()) {
            binding.soundPlayer.setOnPlaySelected {
                personalizedViewModel.trackSamplePlayBack(it)
            }
        } else {
            binding.soundPlayer.setVisibility(View.GONE)
        }
    }

    private fun setupPresetButtons() {
        handlePresetButtons()
    }

    private fun handlePresetButtons() = with(binding) {
        val viewModel = processingViewModel

        // The button is marked selected before the view model call, so the highlight changes at
        // once, and the ui state collector applies the same selection again later.
        UiUtils.setOnClick(btnPresetSofter) {
            selectSofterPreset()
            viewModel.selectUpDownPreset(PresetType.SOFTER)
        }

        UiUtils.setOnClick(btnPresetRecommended) {
            selectRecommendedPreset()
            viewModel.selectUpDownPreset(PresetType.RECOMMENDED)
        }

        UiUtils.setOnClick(btnPresetRicher) {
            selectRicherPreset()
            viewModel.selectUpDownPreset(PresetType.RICHER)
        }
    }

    private fun handleIntensitySliderChange(value: Int) {
        // For example, a value of 40 shows the label text followed by " - 40%".
        binding.mimiIntensitySliderTitle.text =
            requireContext().getString(R.string.mimi_profile_finetuning_intensity_slider_label) + " - ${value}%"
    }

    /**
     * One switch value enables or disables the preset buttons, their labels, the slider and its
     * title together.
     */
    private fun handleIsEnabledChange(isEnabled: Boolean) {
        setPresetButtonsEnabled(isEnabled)
        setLabelsEnabled(isEnabled)
        setSliderEnabled(isEnabled)
    }

    private fun observeUiEvents() {
        launchOnLifecycle(this, Lifecycle.State.CREATED) {
            processingViewModel.uiState.collectLatest {
                with(binding) {
                    val availability = it.fineTuningState.presetAvailability
                    // When there are no alternatives, only the two group containers are hidden, so
                    // each button keeps the visibility it was last given.
                    if (availability.hasAlternatives()) {
                        presetBtnGroupBackground.isVisible = true
                        presetTextLabelGroup.isVisible = true

                        btnPresetSofter.isVisible = availability.softer
                        txtLabelSofter.isVisible = availability.softer

                        btnPresetRecommended.isVisible = availability.recommended
                        txtLabelRecommended.isVisible = availability.recommended

                        btnPresetRicher.isVisible = availability.richer
                        txtLabelRicher.isVisible = availability.richer
                    } else {
                        presetBtnGroupBackground.isVisible = false
                        presetTextLabelGroup.isVisible = false
                    }

                    // initial/last preset selection
                    when (it.fineTuningState.presetSelection) {
                        // Any other selection value, such as none, leaves the buttons' selected
                        // states as they were.
                        PresetType.SOFTER -> selectSofterPreset()
                        PresetType.RECOMMENDED -> selectRecommendedPreset()
                        PresetType.RICHER -> selectRicherPreset()
                        else -> {}
                    }
                }
            }
        }
    }

    private fun setSliderEnabled(isEnabled: Boolean) {
        // Besides the slider, the switch state also updates the sound player's description.
        binding.soundPlayer.updateDescription(isEnabled)
        setIntensityTitleEnabled(isEnabled)
    }

    private fun setPresetButtonsEnabled(isEnabled: Boolean) {
        with(binding) {
            btnPresetSofter.setViewEnabled(isEnabled)
            btnPresetRecommended.setViewEnabled(isEnabled)
            btnPresetRicher.setViewEnabled(isEnabled)
        }
    }

    /**
     * Each select function leaves exactly one of the three preset buttons selected.
     */
    private fun selectSofterPreset() {
        with(binding) {
            btnPresetSofter.isSelected = true
            btnPresetRecommended.isSelected = false
            btnPresetRicher.isSelected = false
        }
    }

    private fun selectRecommendedPreset() {
        with(binding) {
            btnPresetSofter.isSelected = false
            btnPresetRecommended.isSelected = true
            btnPresetRicher.isSelected = false
        }
    }

    private fun selectRicherPreset() {
        with(binding) {
            btnPresetSofter.isSelected = false
            btnPresetRecommended.isSelected = false
            btnPresetRicher.isSelected = true
        }
    }

    private fun setLabelsEnabled(isEnabled: Boolean) = with(binding) {
        txtLabelSofter.setViewEnabled(isEnabled)
        txtLabelRecommended.setViewEnabled(isEnabled)
        txtLabelRicher.setViewEnabled(isEnabled)
    }

    /**
     * Enables or disables the seek bar as well as its title.
     */
    private fun setIntensityTitleEnabled(isEnabled: Boolean) {
        binding.apply {
            mimiIntensitySliderTitle.setViewEnabled(isEnabled)
            mimiPersonalizationSeekBar.setViewEnabled(isEnabled)
        }
    }
}
