/*
 * Connects the PTT results screen to one yes-or-no query and a set of analytics events, each
 * method forwarding to an injected use case. The sound-player check returns whatever its use case
 * answers. Every other method only records an event: appear, disappear and launch-test events are
 * tagged with TestType.PTT, and audiogram toggles are tagged with the ear's side string. The class
 * keeps no state of its own, so its methods may be called in any order and any number of times.
 */
package io.mimi.sdk.profile.results.ptt

import androidx.lifecycle.ViewModel
import io.mimi.sdk.profile.analytics.TrackProfileSamplePlayBackSetUseCase
import io.mimi.sdk.profile.analytics.TrackProfileShowAudiogramPerEarUseCase
import io.mimi.sdk.profile.results.tracking.TrackResultDetailsLaunchTestUseCase
import io.mimi.sdk.profile.results.tracking.TrackResultDetailsLaunchTestUseCaseImpl
import io.mimi.sdk.profile.results.tracking.TrackResultDisclaimerAppearUseCase
import io.mimi.sdk.profile.results.tracking.TrackResultsAppearUseCase
import io.mimi.sdk.profile.results.tracking.TrackResultsAppearUseCaseImpl
import io.mimi.sdk.profile.results.tracking.TrackResultsDisappearUseCase
import io.mimi.sdk.profile.results.tracking.TrackResultsDisappearUseCaseImpl
import io.mimi.sdk.profile.usecase.ShouldShowSoundPlayerUseCase
import io.mimi.sdk.profile.usecase.ShouldShowSoundPlayerUseCaseImpl
import io.mimi.sdk.testflow.activity.TestType

/**
 * Every collaborator has a default, so the constructor can be called with no arguments or with a
 * substitute for any single use case.
 */
internal class PttResultsViewModel(
    private val shouldShowSoundPlayer: ShouldShowSoundPlayerUseCase = ShouldShowSoundPlayerUseCaseImpl(),
    private val trackSamplePlayBackSet: TrackProfileSamplePlayBackSetUseCase = TrackProfileSamplePlayBackSetUseCase(),
    private val trackShowAudiogramPerEar: TrackProfileShowAudiogramPerEarUseCase = TrackProfileShowAudiogramPerEarUseCase(),
    private val trackDisclaimerAppear: TrackResultDisclaimerAppearUseCase = TrackResultDisclaimerAppearUseCase(),
    private val trackDetailsLaunchTest: TrackResultDetailsLaunchTestUseCase = TrackResultDetailsLaunchTestUseCaseImpl(),
    private val trackResultsAppear: TrackResultsAppearUseCase = TrackResultsAppearUseCaseImpl(),
    private val trackResultsDisappear: TrackResultsDisappearUseCase = TrackResultsDisappearUseCaseImpl(),
) : ViewModel() {

    fun shouldShowSoundPlayer(): Boolean {
        return shouldShowSoundPlayer.invoke()
    }

    fun setLeftAudiogramShown(isShown: Boolean) {
        // The left and right toggles share one tracker and differ only in the side string passed,
        // "left" here and "right" in setRightAudiogramShown.
        trackShowAudiogramPerEar.track("left", isShown)
    }

    fun setSamplePlayBackEnabled(enabled: Boolean) {
        trackSamplePlayBackSet.track(enabled)
    }

    fun trackDisclaimerAppear() {
        trackDisclaimerAppear.trackDisclaimerAppear()
    }

    fun trackResultsAppear() {
        // The test type is fixed here, so the view sees no type parameter, and appear and
        // disappear events always carry the same tag.
        trackResultsAppear.trackResultsAppear(TestType.PTT)
    }

    fun trackResultsDisappear() {
        trackResultsDisappear.trackResultsDisappear(TestType.PTT)
    }

    fun setRightAudiogramShown(isShown: Boolean) {
        trackShowAudiogramPerEar.track("right", isShown)
    }

    fun trackDetailsLaunchTest() {
        trackDetailsLaunchTest.trackDetailsLaunchTest(TestType.PTT)
    }
}
