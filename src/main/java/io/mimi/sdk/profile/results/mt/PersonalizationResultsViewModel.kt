/*
 * Forwards results-screen tracking events to use cases and tags the appear and disappear events
 * with TestType.MT. Because every constructor parameter has a default, Kotlin also emits a
 * no-argument constructor, which ViewModelProvider's default factory can call. Tests can pass
 * their own use cases.
 */
package io.mimi.sdk.profile.results.mt

import androidx.lifecycle.ViewModel
import io.mimi.sdk.profile.results.tracking.TrackResultDisclaimerAppearUseCase
import io.mimi.sdk.profile.results.tracking.TrackResultsAppearUseCase
import io.mimi.sdk.profile.results.tracking.TrackResultsAppearUseCaseImpl
import io.mimi.sdk.profile.results.tracking.TrackResultsDisappearUseCase
import io.mimi.sdk.profile.results.tracking.TrackResultsDisappearUseCaseImpl
import io.mimi.sdk.testflow.activity.TestType

internal class PersonalizationResultsViewModel(
  private val trackResultDisclaimerAppearUseCase: TrackResultDisclaimerAppearUseCase = TrackResultDisclaimerAppearUseCase(),
  private val trackResultsAppearUseCase: TrackResultsAppearUseCase = TrackResultsAppearUseCaseImpl(),
  private val trackResultsDisappearUseCase: TrackResultsDisappearUseCase = TrackResultsDisappearUseCaseImpl()
) : ViewModel() {

  /**
   * The disclaimer event carries no test type, unlike the other two events.
   */
  fun trackDisclaimerAppear() = trackResultDisclaimerAppearUseCase.trackDisclaimerAppear()

  fun trackResultsAppear() = trackResultsAppearUseCase.trackResultsAppear(TestType.MT)

  fun trackResultsDisappear() = trackResultsDisappearUseCase.trackResultsDisappear(TestType.MT)
}
