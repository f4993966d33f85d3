/*
 * Lets the user pick a birth year and submits it through EstimateHearingCardViewModel, showing a
 * progress indicator while the request runs. After the view is created, setupViews sets the
 * picker's range and the throttled click handler. A click switches the button to loading, submits
 * the year and records completion. A MimiCoreException is recorded and, if the view still exists,
 * the button comes back with an error dialog.
 */
package io.mimi.sdk.profile.cards

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zhuinden.fragmentviewbindingdelegatekt.viewBinding
import io.mimi.sdk.core.MimiCoreException
import io.mimi.sdk.profile.R
import io.mimi.sdk.profile.databinding.MimiFragmentEstimateHearingCardBinding
import io.mimi.sdk.profile.onboarding.EstimateHearingCardViewModel
import io.mimi.sdk.profile.showErrorDialog
import io.mimi.sdk.ux.util.ActivityIndicator
import io.mimi.sdk.ux.util.UiUtils.setDefaultThrottledClick
import java.util.Calendar
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class EstimateHearingCardFragment : Fragment(R.layout.mimi_fragment_estimate_hearing_card) {

    private object Years

    private val viewModel by viewModels<EstimateHearingCardViewModel>()

    private val yearRange = run {
        // start, typical, end
        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
        // Picker spans from 100 to 10 years before the current year and defaults to 30 years back,
        // so a user is between 10 and 100 years old.
        Triple(currentYear - 100, currentYear - 30, currentYear - 10)
    }

    private val binding: MimiFragmentEstimateHearingCardBinding by viewBinding(
        MimiFragmentEstimateHearingCardBinding::bind
    )

    /**
     * Must run only after the view exists, since the binding is bound from the fragment's view.
     */
    private fun setupViews() = with(binding) {
        yearPicker.apply {
            minValue = yearRange.first
            maxValue = yearRange.third
            value = yearRange.second
        }

        saveEstimateQuickly.setDefaultThrottledClick {
            performSaveEstimateQuickly()
        }
    }

    fun performSaveEstimateQuickly() {
        setLoading(true)
        lifecycleScope.launch {
            try {
                viewModel.submitYearOfBirth(binding.yearPicker.value)
                // Completion is recorded only when submitYearOfBirth returns without throwing.
                viewModel.trackOnboardingComplete()
            } catch (e: MimiCoreException) {
                viewModel.trackApiFailure(e)
                // isActive is false once the lifecycle scope is cancelled, and view is null once the
                // view is destroyed; skipping the UI reset then avoids touching the binding and
                // requireContext, which throw if the view is gone or the fragment is detached.
                if (isActive && view != null) {
                    setLoading(false)
                    showErrorDialog(requireContext(), R.string.mimi_profile_state_onboarding_error_estimate_message)
                }
            }
        }
    }

    private fun setLoading(loading: Boolean) = with(binding) {
        // INVISIBLE keeps the button's layout space while it is hidden, whereas GONE frees the
        // indicator's space when idle.
        saveEstimateQuickly.visibility = if (loading) View.INVISIBLE else View.VISIBLE
        estimateQuicklyProgressIndicator.apply {
            visibility = if (loading) View.VISIBLE else View.GONE

            if (loading) {
                ActivityIndicator(estimateQuicklyProgressIndicator)
                    .setState(ActivityIndicator.State.RUNNING, false)
            } else {
                // Removing the drawable leaves no running indicator image once loading ends.
                setImageDrawable(null)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }
}
